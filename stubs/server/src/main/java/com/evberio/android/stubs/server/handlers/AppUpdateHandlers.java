// Stand-in replacement for the app's REST server (tests and the starter): app updates outside the
// store (AppUpdateService). Answers the newest release in Store.appReleases that the device's SDK
// version can install; 404 when there is none.
package com.evberio.android.stubs.server.handlers;

import com.evberio.android.stubs.server.ApiCall;
import com.evberio.android.stubs.server.ApiError;
import com.evberio.android.stubs.server.Router;
import com.evberio.android.stubs.server.Store;
import com.google.gson.JsonObject;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public final class AppUpdateHandlers {
    private final Store store;

    public AppUpdateHandlers(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.auth("GET", "v4/apps/update", this::update);
    }

    /** Publishes a release (what the update server is given when a build goes out). */
    public static JsonObject publish(Store store, String downloadUrl, int version, String shortVersion, String title,
                                     boolean mandatory, int minSdk) {
        JsonObject o = new JsonObject();
        o.addProperty("download_url", downloadUrl);
        o.addProperty("is_mandatory", mandatory);
        o.addProperty("version", version);
        o.addProperty("short_version", shortVersion);
        o.addProperty("apk_size", 0);
        // release time with an RFC 822 offset (+0000), the form the app's update prompt parses
        o.addProperty("timestamp", OffsetDateTime.now(ZoneOffset.UTC).withNano(0)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")));
        o.addProperty("title", title);
        o.addProperty("min_sdk_version", minSdk);
        store.appReleases.add(o);
        return o;
    }

    private JsonObject update(ApiCall c) {
        int sdk = c.qInt("device_sdk_version", Integer.MAX_VALUE);
        JsonObject best = null;
        for (JsonObject release : store.appReleases) {
            if (release.get("min_sdk_version").getAsInt() > sdk) continue;
            if (best == null || release.get("version").getAsInt() > best.get("version").getAsInt()) best = release;
        }
        if (best == null) throw ApiError.notFound("update");
        return best.deepCopy();
    }
}
