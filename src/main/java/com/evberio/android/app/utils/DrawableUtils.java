package com.evberio.android.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Used by EvbeRioHelper and ImportBroadcastReceiver: starting a screen of the app from an activity;
 * for the older screens (DisplaySectionedPicturesActivity, LocationActivity) a drawable as a view's
 * background and a drawable of the app by its id.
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

    /**
     * Puts the drawable behind the view's content.
     */
    public static void applyBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * The app's drawable of the given id, in the context's theme.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
