/*
 * Static navigation helpers that build and start intents for the profile, billing, login,
 * footprints and web screens. Web pages open in a Custom Tab when one can be bound, and otherwise
 * in an in-app web view. The class also registers local broadcast receivers and checks quick-share
 * album access. Profile screens go through createProfileIntent, which puts the ProfileDom under
 * EXTRA_USER along with optional extras such as EXTRA_TAB_ID. The three openBillingDialog variants
 * all reach startBillingActivity, which sends the analytics event before starting the screen.
 * Quick-share status is fetched on an IO thread and handled on the main thread, where a limit
 * error leads to billing instead of an error message.
 */
package app.core.support;

import app.account.db.AccountProvider;
import logging.Logger;
import app.imageformat.DateFormatter;
import app.imageformat.StringUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.content.res.AppCompatResources;
import response.ResponseHandler;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableKt;
import androidx.fragment.app.Fragment;

import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.authentication.account_list.ui.AccountListActivity;
import com.evberio.android.app.authentication.login.ui.LoginActivity;
import com.evberio.android.app.billing.ui.BillingActivity;
import com.evberio.android.app.contacts.ui.edit_contact.ui.EditContactActivity;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.core.analytics.AnalyticsReceiver;
import com.evberio.android.app.core.analytics.AnalyticsSender;
import com.evberio.android.app.core.analytics.TrackingSource;
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences;
import com.evberio.android.app.core.network.ApiException;
import com.evberio.android.app.core.ui.RomeoWebViewActivity;
import com.evberio.android.app.footprints.ui.FootprintsActivity;
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum;
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor;
import com.evberio.android.app.profile.data.model.ProfileDom;
import com.evberio.android.app.profile.edit.ui.EditProfileActivity;
import com.evberio.android.app.profile.ui.ViewProfileActivity;
import com.evberio.android.app.travel.travel_overview.ui.SpartacusWebViewActivity;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;

public final class Navigator2 {
    /**
     * Tag for the log lines written when receivers are registered and unregistered.
     */
    private static final String logTag = "i";

    public static void openViewProfile(@NonNull Context context, @NonNull ProfileDom user) {
        final Bundle extras = new Bundle(1);
        // Tab 0 is used here, while openOwnOrOtherProfile and createEditProfileIntent pass tab 1.
        extras.putInt("EXTRA_TAB_ID", 0);

        startProfileActivity(context, user, ViewProfileActivity.class, extras);
    }

    private static void openCustomTab(@NonNull Context context, @NonNull String url) {
        // The toolbar and navigation colors, the close icon and the start animations all come from
        // compiled resource ids.
        final int toolbarColor = ContextCompat.getColor(context, 2131099753);
        final int navigationBarColor = ContextCompat.getColor(context, 2131099724);
        final CustomTabColorSchemeParams colorSchemeParams = new CustomTabColorSchemeParams.Builder()
                .setToolbarColor(toolbarColor)
                .setNavigationBarColor(navigationBarColor)
                .build();

        final Drawable closeIcon = AppCompatResources.getDrawable(context, 2131231350);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setStartAnimations(context, 2130772001, 2130772003)
                .setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_LIGHT, colorSchemeParams);

        // getDrawable can return null. In that case no close icon is set and the Custom Tab keeps
        // its default close button.
        if (closeIcon != null) {
            builder.setCloseButtonIcon(DrawableKt.toBitmap(closeIcon, closeIcon.getIntrinsicWidth(), closeIcon.getIntrinsicHeight(), null));
        }

        // The scheme is fixed to light whatever the system theme, which matches the light params
        // registered above.
        final CustomTabsIntent customTabsIntent = builder.setColorScheme(CustomTabsIntent.COLOR_SCHEME_LIGHT).build();

        // The headers travel under com.android.browser.headers so the browser can send them with
        // the request. X-APP-VERSION is an empty string when the preference was never written.
        Bundle headers = new Bundle();
        headers.putString("X-APP-AGENT", "android");
        headers.putString("X-APP-VERSION", EvbeRioPreferences.getString("PREF_LAST_WHATS_NEW_VERSION_NAME", ""));
        headers.putString("X-APP-PARTNER", "ROMEO");

        customTabsIntent.intent.putExtra("com.android.browser.headers", headers);
        // An exception thrown from launching is not caught here. It reaches openExternalWebView
        // and openCustomTabOrRomeoWebView, which catch it and open a web view instead.
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }

    public static void openWebView(@NonNull Context context, @NonNull String url, @Nullable String title, @Nullable Boolean useCustomTitle) {
        // JavaScript is always enabled for this screen. The title and useCustomTitle are nullable
        // and are passed through as they are.
        context.startActivity(new Intent(context, RomeoWebViewActivity.class)
                .putExtra("EXTRA_URL", url)
                .putExtra("EXTRA_TITLE", title)
                .putExtra("EXTRA_ENABLE_JAVASCRIPT", true)
                .putExtra("USE_CUSTOM_TITLE", useCustomTitle));
    }

    private static void openSpartacusWebView(@NonNull Context context, @NonNull String url, @NonNull String title) {
        // Fallback target of openExternalWebView. Unlike openWebView, it sets no JavaScript or
        // custom-title extras.
        context.startActivity(new Intent(context, SpartacusWebViewActivity.class)
                .putExtra("EXTRA_URL", url)
                .putExtra("EXTRA_TITLE", title));
    }

    // -----------------------------------------------------------------------------------------------------------------
    // private static methods
    // -----------------------------------------------------------------------------------------------------------------

    private static boolean startProfileActivity(@NonNull Context context, @NonNull ProfileDom user, @NonNull Class<?> clazz, @Nullable Bundle extras) {
        // The @NonNull annotations don't stop nulls at runtime. A null context or user returns
        // false without starting anything, and the shown callers ignore that result.
        if (context == null || user == null) {
            return false;
        }

        context.startActivity(createProfileIntent(context, user, clazz, extras));
        return true;
    }

    private static boolean startProfileActivityForResult(@NonNull Fragment fragment, @NonNull ProfileDom user, @NonNull Class<?> clazz, @Nullable Bundle extras, int requestCode) {
        if (fragment == null || user == null) {
            return false;
        }

        // getActivity() returns null once the fragment is detached, so call this only while it is
        // attached. The result is delivered to the fragment's onActivityResult under requestCode.
        fragment.startActivityForResult(createProfileIntent(fragment.getActivity(), user, clazz, extras), requestCode);
        return true;
    }

    // -----------------------------------------------------------------------------------------------------------------
    // public static methods / functions
    // -----------------------------------------------------------------------------------------------------------------

    public static void trackValdaZoEvent(@NonNull TrackingSource source, @NonNull String eventLabel, @NonNull String screenName) {
        // The sender comes from the analyticsManager provider that was injected into the
        // application instance.
        AnalyticsSender analytics = EvbeRioApplication.getInstance().analyticsManager.get();

        HashMap parameters = new HashMap<>();
        parameters.put("source", source.getSource());
        parameters.put("event_category", "valdaZo");
        parameters.put("event_label", eventLabel);
        parameters.put("screen_name", screenName);
        // Sent only to the Firebase receiver, always under the event name plusProductListLoaded.
        // Only the source, label and screen name vary between calls.
        analytics.sendEvent("plusProductListLoaded", Collections.singletonList(AnalyticsReceiver.Firebase), parameters);
    }

    public static void unregisterReceiver(@NonNull Context context, @NonNull BroadcastReceiver receiver) {
        Logger.tag(logTag).log("Deregistering local broadcast receiver %s", receiver.toString());
        // LocalBroadcastManager removes every filter registered for this receiver, so one call
        // undoes all the actions given to registerReceiver.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static boolean isAlbumExpired(PRAlbum album) {
        // A missing album counts as expired, the same as missing sharing access.
        if (album == null) {
            return true;
        }

        QuickSharingAccessDescriptor sharingAccess = album.getSharingAccess();
        return isQuickShareExpired(sharingAccess);
    }

    public static boolean isQuickShareExpired(QuickSharingAccessDescriptor sharingAccess) {
        if (sharingAccess == null) {
            // no access to album
            return true;
        }

        if (sharingAccess.getStatus() == QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.REQUESTED) {
            // a pending request never counts as expired
            return false;
        }

        String begin = sharingAccess.getDate_accessed();
        int minutes = sharingAccess.getRequest_waiting_time();

        // The expiry time is date_accessed plus request_waiting_time minutes, compared with the
        // device clock. For example, an access at 10:00 with a 30-minute wait is expired from
        // 10:30 on.
        long end = DateFormatter.addMinutes(begin, minutes);
        long now = System.currentTimeMillis();

        // expired now?
        return end < now;
    }

    // adds the given extras, if any
    @NonNull
    public static Intent createProfileIntent(@NonNull Context context, @NonNull ProfileDom user, @NonNull Class<?> clazz, @Nullable Bundle extras) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("EXTRA_USER", user);

        // Empty bundles are skipped. Extras are merged after EXTRA_USER, so an extras entry with
        // that same key would replace the user.
        if (extras != null && extras.size() > 0) {
            intent.putExtras(extras);
        }

        return intent;
    }

    public static void openEditContact(@NonNull Fragment fragment, @NonNull ProfileDom user, int requestCode) {
        // No extras are added. The success flag returned by startProfileActivityForResult is
        // discarded.
        Navigator2.startProfileActivityForResult(fragment, user, EditContactActivity.class, null, requestCode);
    }

    public static void openAccountEntry(@NonNull Activity activity) {
        // A null username always leads to the account list.
        openLoginOrAccountList(activity, null);
    }

    public static void openLoginOrAccountList(@NonNull Activity activity, @Nullable String username) {
        Intent intent;

        // Both null and empty usernames fall through to the account list. Only a non-empty name
        // opens login, with that name prefilled through EXTRA_USERNAME.
        if (!StringUtils.isNullOrEmpty(username)) {
            // login
            intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("EXTRA_USERNAME", username);
        } else {
            // account list
            intent = new Intent(activity, AccountListActivity.class);
        }

        // CLEAR_TASK together with NEW_TASK empties the task, so the login or account list screen
        // becomes its only activity. finish() then closes the calling activity as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @NonNull
    public static Intent createEditProfileIntent(@NonNull Context context, @NonNull ProfileDom profile) {
        final Bundle extras = new Bundle(1);
        // The edit screen opens on tab 1, the same tab openOwnOrOtherProfile uses.
        extras.putInt("EXTRA_TAB_ID", 1);

        return createProfileIntent(context, profile, EditProfileActivity.class, extras);
    }

    @NonNull
    public static Intent createBillingIntent(@NonNull Context context, @NonNull TrackingSource trackingSource, @NonNull String label) {
        return new Intent(context, BillingActivity.class)
                .putExtra("source", trackingSource)
                .putExtra("event_label", label);
    }

    public static void openBillingDialog(@NonNull Context context, @NonNull TrackingSource location) {
        // Uses an empty label, request code -1 and isFromValdaZoDialog false, so no result is
        // expected.
        Navigator2.startBillingActivity(context, location, "", -1, false);
    }

    public static void openBillingDialogWithLabel(@NonNull Context context, @NonNull TrackingSource trackingSource, @NonNull String label) {
        Navigator2.startBillingActivity(context, trackingSource, label, -1, false);
    }

    // a request code of -1 starts the billing screen without expecting a result
    private static void startBillingActivity(@NonNull Context context, @NonNull TrackingSource location, @NonNull String label, int requestCode, Boolean isFromValdaZoDialog) {
        // Every path into billing logs the buy-plus event first, with the screen name "valdaZo".
        Navigator2.trackValdaZoEvent(location, label, "valdaZo");
        Intent intent = Navigator2.createBillingIntent(context, location, label);
        intent.putExtra("isFromValdaZoDialog", isFromValdaZoDialog);
        // NEW_TASK allows a non-Activity context to start the screen. CLEAR_TOP closes any
        // activities above an existing billing screen instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Only the MESSAGE source starts with the default transition. Every other source uses the
        // custom animation pair.
        Bundle options = location == TrackingSource.MESSAGE ? null : ActivityOptionsCompat.makeCustomAnimation(context, 2130772031, 2130772026).toBundle();

        // Any request code other than -1 casts context to Activity, so that path requires an
        // Activity context. All shown callers pass -1.
        if (requestCode == -1) {
            ContextCompat.startActivity(context, intent, options);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode, options);
        }
    }

    public static void openBillingDialogFlagged(@NonNull Context context, @NonNull TrackingSource location, @NonNull String label, Boolean isFromValdaZoDialog) {
        Navigator2.startBillingActivity(context, location, label, -1, isFromValdaZoDialog);
    }

    public static void requestQuickShareAccess(@NonNull Context context,
                                               @NonNull String albumId,
                                               @NonNull AlbumDataSource albumRepository,
                                               @NonNull ResponseHandler responseHandler) {
        // The CompositeDisposable is local and disposes itself in doFinally after either success
        // or error. No other code holds a reference to it.
        final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        disposables.add(albumRepository.getQuickSharingStatus(albumId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(disposables::dispose)
                .subscribe(
                        quickSharingAccessDescriptor -> Navigator2.onQuickShareAccess(context, responseHandler, quickSharingAccessDescriptor),
                        throwable -> Navigator2.onQuickShareError(context, responseHandler, throwable)));
    }

    private static boolean isCustomTabsAvailable(@NonNull Context context) {
        // Probes only the com.android.chrome package for a Custom Tabs service. Other browsers
        // that offer Custom Tabs are not checked.
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        intent.setPackage("com.android.chrome");
        CustomTabsServiceConnection connection = new CustomTabsServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Nothing to do here.
            }

            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                // Nothing to do here
            }
        };
        // Binds and immediately unbinds just to learn whether binding succeeds. The connection
        // callbacks are never relied on.
        boolean ok = context.bindService(intent, connection, 545);
        context.unbindService(connection);
        return ok;
    }

    private static boolean isOwnProfile(@Nullable ProfileDom profile) {
        PRAccount account = AccountProvider.getInstance().getCurrentAccount();
        // Returns false when there is no current account, no user id or no profile. Otherwise it
        // compares the account's user id with the profile id using equals.
        return account != null && account.getUserId() != null && profile != null && account.getUserId().equals(profile.getId());
    }

    /**
     * This method and onQuickShareError have the shape of RxJava Consumer callbacks, which are
     * allowed to throw Throwable.
     */
    private static void onQuickShareAccess(@NonNull Context context,
                                           @NonNull ResponseHandler responseHandler,
                                           @NonNull QuickSharingAccessDescriptor quickShareAccessDescriptor) throws Throwable {
        showQuickShareGranted(context, responseHandler, quickShareAccessDescriptor);
    }

    @SuppressLint("UnknownNullness")
    private static void onQuickShareError(@NonNull Context context,
                                          @NonNull ResponseHandler responseHandler,
                                          Throwable throwable) throws Throwable {
        handleQuickShareError(context, responseHandler, throwable);
    }

    private static void handleQuickShareError(@NonNull Context context,
                                              @NonNull ResponseHandler responseHandler,
                                              @NonNull Throwable throwable) {
        // A PrException whose isLimitExceeded is true opens billing with source QUICKSHARE. Any
        // other throwable is shown as an error through responseHandler.
        if (throwable instanceof ApiException.PrException && ((ApiException.PrException) throwable).isLimitExceeded()) {
            Navigator2.openBillingDialog(context, TrackingSource.QUICKSHARE);
        } else {
            responseHandler.showError(throwable, 2132017714);
        }
    }

    private static void showQuickShareGranted(@NonNull Context context,
                                              @NonNull ResponseHandler responseHandler, @NonNull QuickSharingAccessDescriptor quickShareAccessDescriptor) {
        // The access duration is formatted into a string resource and shown as a message.
        responseHandler.showMessage(context.getString(2132019400, quickShareAccessDescriptor.getDuration()));
    }

    public static void openExternalWebView(@NonNull Context context, @NonNull String url, @NonNull String title) {
        // A Custom Tab is attempted only when the probe succeeds. Both a failed probe and any
        // exception while launching fall back to the Spartacus web view with the given title.
        if (isCustomTabsAvailable(context)) {
            try {
                openCustomTab(context, url);
            } catch (Exception e) {
                openSpartacusWebView(context, url, title);
            }
        } else {
            openSpartacusWebView(context, url, title);
        }
    }

    public static void openCustomTabOrRomeoWebView(@NonNull Context context, @NonNull String url, @Nullable String title) {
        // Follows the same decision as openExternalWebView, but falls back to openWebView with
        // useCustomTitle set to false.
        if (isCustomTabsAvailable(context)) {
            try {
                openCustomTab(context, url);
            } catch (Exception e) {
                openWebView(context, url, title, false);
            }
        } else {
            openWebView(context, url, title, false);
        }
    }

    public static void registerReceiver(@NonNull Context context, @NonNull BroadcastReceiver receiver, @NonNull String... actions) {
        // A null or empty action list returns without registering anything.
        if (actions == null || actions.length <= 0) {
            return;
        }

        final LocalBroadcastManager broadcastHelper = LocalBroadcastManager.getInstance(context);

        for (String action : actions) {
            Logger.tag(logTag).log("Registering broadcast receiver %s with %s", receiver.toString(), action);
            // One IntentFilter per action, so the receiver gets every listed action, and
            // unregisterReceiver removes them all together.
            broadcastHelper.registerReceiver(receiver, new IntentFilter(action));
        }
    }

    public static void openFootprints(@NonNull Context context, @NonNull ProfileDom user) {
        // Passes the user's name and id as separate extras rather than the whole ProfileDom.
        context.startActivity(new Intent(context, FootprintsActivity.class)
                .putExtra("ARG_USER_NAME", user.getName())
                .putExtra("ARG_USER_ID", user.getId())
        );
    }

    public static void openOwnOrOtherProfile(@NonNull Context context, @NonNull ProfileDom user) {
        Bundle extras = new Bundle(1);
        extras.putInt("EXTRA_TAB_ID", 1);

        // The signed-in user's own profile opens in EditProfileActivity and any other profile in
        // ViewProfileActivity, both on tab 1.
        startProfileActivity(context, user, isOwnProfile(user) ? EditProfileActivity.class : ViewProfileActivity.class, extras);
    }
}
