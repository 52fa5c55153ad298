package com.evberio.android.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.core.analytics.TrackingSource;
import com.evberio.android.app.profile.data.model.ProfileDom;
import com.evberio.android.app.profile.ui.ViewProfileActivity;
import com.evberio.android.app.tracking.TrackingConstants;

import app.core.support.Navigator2;
import io.reactivex.rxjava3.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The older screens' ways to other
 * screens. Each hands on to the navigation ({@link Navigator2}): profiles open in the
 * profile screen (tab 0 is the chat, tab 1 the profile), Plus offers in the billing screen,
 * the log-out runs through the logout handler.
 */
public final class NavigationHelper {

    private static final String LOG_TAG = "NavigationHelper";

    private NavigationHelper() {
    }

    /** Opens the Plus offers, reported as coming from the given place. */
    public static void showPlusScreen(Activity activity, TrackingConstants.SOURCE source) {
        Navigator2.openBillingDialog(activity, toTrackingSource(source));
    }

    /** Opens the Plus offers from a context that need not be an activity. */
    public static void openPlusPurchase(Context context, TrackingConstants.SOURCE source) {
        Navigator2.openBillingDialog(context, toTrackingSource(source));
    }

    /** Opens the Plus offers and hands their result back to the activity under the request code. */
    public static void openPlusUpgrade(Activity activity, int requestCode, TrackingConstants.SOURCE source) {
        activity.startActivityForResult(
                Navigator2.createBillingIntent(activity, toTrackingSource(source), ""), requestCode);
    }

    /** Ends the session of the account in use, at the server and on this device. */
    public static void logout(Activity activity) {
        EvbeRioApplication.getInstance().getSettingsProvider().get().logout()
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, error -> Timber.tag(LOG_TAG).w(error, "Logout failed"));
    }

    /** Opens the entry screen (the account list) and closes the calling screen. */
    public static void showLoginScreen(Activity activity) {
        Navigator2.openAccountEntry(activity);
    }

    /** Opens the profile of the user (own profile to edit, else the profile tab). */
    public static void openProfile(Activity activity, PRUser user) {
        Navigator2.openOwnOrOtherProfile(activity, toProfile(user));
    }

    /** Opens the user's profile screen on the given tab. */
    public static void openProfile(Activity activity, PRUser user, int tabId) {
        Bundle extras = new Bundle(1);
        extras.putInt("EXTRA_TAB_ID", tabId);
        activity.startActivity(Navigator2.createProfileIntent(activity, toProfile(user), ViewProfileActivity.class, extras));
    }

    /** Opens the chat with the user (the first tab of the profile screen). */
    public static void openChatProfile(Activity activity, PRUser user) {
        Navigator2.openViewProfile(activity, toProfile(user));
    }

    /** Opens the user's profile in its own screen, on the profile tab. */
    public static void openProfileInActivity(Activity activity, PRUser user) {
        openProfile(activity, user, 1);
    }

    /** Opens the user's profile tab; its result goes to the fragment under the request code. */
    public static void openProfileForResult(Fragment fragment, PRUser user, int requestCode) {
        Bundle extras = new Bundle(1);
        extras.putInt("EXTRA_TAB_ID", 1);
        fragment.startActivityForResult(Navigator2.createProfileIntent(fragment.requireContext(), toProfile(user),
                ViewProfileActivity.class, extras), requestCode);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        Navigator2.registerReceiver(context, receiver, actions);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        Navigator2.unregisterReceiver(context, receiver);
    }

    private static ProfileDom toProfile(PRUser user) {
        return ProfileDom.Companion.fromId(user.getId());
    }

    /** The source of the same reported value ("cta_…"); SETTINGS when none matches. */
    private static TrackingSource toTrackingSource(TrackingConstants.SOURCE source) {
        for (TrackingSource candidate : TrackingSource.values()) {
            if (candidate.getSource().equals(source.getSourceAttribute())) {
                return candidate;
            }
        }
        return TrackingSource.SETTINGS;
    }
}
