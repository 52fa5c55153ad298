/*
 * Process-wide static settings plus lazily built shared objects for loading animations. Trace
 * sections are kept per thread and recorded only while systraceEnabled is true. The network cache
 * and the network fetcher are each built once, using double-checked locking on volatile fields.
 * The fetcher is built on top of the cache.
 */
package lottie;

import android.content.Context;

import com.airbnb.lottie.AsyncUpdates;

import java.io.File;

import w1.e_2;
import w1.f_2;
import w1.g_2;

public class LottieGlobals {

    public static boolean enabled;

    private static boolean systraceEnabled;

    private static boolean networkCacheEnabled = true;

    private static boolean asyncUpdatesSupported = true;

    private static AsyncUpdates asyncUpdates = AsyncUpdates.AUTOMATIC;


    public static void beginSection(String section) {
        if (!systraceEnabled) {
            return;
        }

        // The begin and end of a section go to the same per-thread y1.f_2, so both calls must run
        // on the same thread.
        currentTraceSections().a(section);
    }

    public static float endSection(String section) {
        if (!systraceEnabled) {
            // With tracing off, endSection reports 0 and never touches the per-thread state.
            return 0f;
        }

        return currentTraceSections().b(section);
    }


    /**
     *
     * By default this is {@link AsyncUpdates#AUTOMATIC}.
     *
     */
    public static AsyncUpdates getAsyncUpdates() {
        return asyncUpdates;
    }

    public static boolean isAsyncUpdatesSupported() {
        return asyncUpdatesSupported;
    }

    private static ThreadLocal<y1.f_2> traceSections;

    /**
     * Creates one y1.f_2 per thread on first use and stores it in the ThreadLocal for later calls
     * on that thread.
     */
    private static y1.f_2 currentTraceSections() {
        y1.f_2 value = traceSections.get();
        if (value == null) {
            value = new y1.f_2();
            traceSections.set(value);
        }
        return value;
    }

    public static boolean isSystraceEnabled() {
        return systraceEnabled;
    }

    private static File networkCacheDir(Context context) {
        // Places the cache in a "lottie_network_cache" folder inside the app's cache directory.
        return new File(context.getCacheDir(), "lottie_network_cache");
    }

    private static w1.d_2 cacheDirProvider;

    private static volatile w1.f_2 networkCache;

    public static w1.f_2 getNetworkCache(final Context context) {
        if (!networkCacheEnabled) {
            return null;
        }
        // The application context is captured because it lives as long as the process, unlike the
        // context passed in.
        final Context appContext = context.getApplicationContext();
        // Double-checked locking: read the volatile field once and, if it is empty, lock and read
        // it again, so only one cache is ever created.
        w1.f_2 value = networkCache;
        if (value == null) {
            synchronized (w1.f_2.class) {
                value = networkCache;
                if (value == null) {
                    w1.d_2 provider = cacheDirProvider;
                    // Without a custom cacheDirProvider, the default cache directory is used.
                    if (provider == null) {
                        provider = () -> networkCacheDir(appContext);
                    }
                    value = new w1.f_2(provider);
                    networkCache = value;
                }
            }
        }
        return value;
    }

    private static e_2 networkFetcherFactory;

    private static volatile g_2 networkFetcher;

    public static g_2 getNetworkFetcher(final Context context) {
        g_2 value = networkFetcher;
        if (value == null) {
            synchronized (g_2.class) {
                value = networkFetcher;
                if (value == null) {
                    e_2 factory = networkFetcherFactory;
                    if (factory == null) {
                        factory = new w1.b_2();
                    }
                    // When the network cache is disabled, getNetworkCache returns null, and the
                    // fetcher is given null as its cache.
                    value = new g_2(getNetworkCache(context), factory);
                    networkFetcher = value;
                }
            }
        }
        return value;
    }
}
