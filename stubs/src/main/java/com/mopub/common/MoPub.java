// Stand-in for the MoPub ad SDK's com.mopub.common.MoPub (the SDK is not served): the lifecycle
// calls a screen with ads forwards to the SDK. No ads are loaded, so there is nothing to pause,
// start or stop.
package com.mopub.common;

import android.app.Activity;

public final class MoPub {

    private MoPub() {
    }

    public static void onStart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
