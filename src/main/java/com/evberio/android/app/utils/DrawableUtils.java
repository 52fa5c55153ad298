package com.evberio.android.app.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Written from its callers (the class stands in no tree; EvbeRioHelper and ImportBroadcastReceiver
 * use these members): starting a screen of the app from an activity.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * Readies an intent that carries the app's own parcelable extras (an account, say) for the
     * screen it starts: they are read back with the app's class loader.
     */
    public static void prepareIntent(Activity activity, Intent intent) {
        intent.setExtrasClassLoader(activity.getClassLoader());
    }

    /**
     * Starts the screen of the intent from the activity.
     */
    public static void startActivity(Activity activity, Intent intent) {
        prepareIntent(activity, intent);
        activity.startActivity(intent);
    }
}
