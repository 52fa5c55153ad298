package com.evberio.android.app.advertisement;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Hears the app events after which an
 * interstitial ad may be shown ({@link Event}: log-out, profile closed, ...) and releases the ad
 * when the screen goes. The ad SDK is a stand-in here (stubs/com/mopub) that serves no ads, so an
 * event shows nothing; it is only logged.
 */
@Singleton
public class AdController {

    private static final String LOG_TAG = "AdController";

    @Inject
    public AdController() {
    }

    /** An app event happened on the given screen. */
    public void onEvent(Activity activity, Event event) {
        Timber.tag(LOG_TAG).d("No interstitial for %s: no ad network is present", event);
    }

    /** The same as {@link #onEvent}, as the application component hands it out. */
    public void trackEvent(Activity activity, Event event) {
        onEvent(activity, event);
    }

    /** Releases the ad of the screen that goes away; there is none to release. */
    public void destroy() {
    }
}
