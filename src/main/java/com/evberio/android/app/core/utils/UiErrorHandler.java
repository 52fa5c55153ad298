/*
 * Turns app messages and errors into local broadcasts and shows them on screen. The static senders
 * put a LEVEL and either a string resource id or a ready text into an ACTION_ERROR_RECEIVED
 * intent. One ErrorReceiver is registered on the application through registerReceiver. It resolves
 * the text and shows a snackbar or dialog on the current activity. The same receiver handles
 * account restart and email-confirmation actions, permission requests and duplicate picture
 * uploads. Broadcasts sent before registerReceiver has run reach no receiver. The other static
 * helpers build error texts from string resources named after server error codes.
 */
package com.evberio.android.app.core.utils;

import app.imageformat.PermissionUtils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.evberio.android.app.R;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.profile.ui.ViewProfileActivity;
import com.evberio.android.app.splash.ui.SplashActivity;

import app.core.support.Navigator2;

import timber.log.Timber;

import app.account.db.AccountProvider;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class UiErrorHandler {
    /**
     * Int extra read by handlePermissionResult; 123 is the only value it acts on, any other is
     * only logged.
     */
    public static final String EXTRA_PERMISSION = "EXTRA_PERMISSION";

    /**
     * Stored in each intent as a Serializable extra and switched on in dispatchLevel; OFFLINE has
     * no case there, so an OFFLINE intent shows nothing.
     */
    public enum LEVEL {
        REGULAR,
        ERROR,
        ERROR_RETRY,
        OFFLINE,
        SSL,
        CONFIRM;
    }

    public static final String ACTION_ERROR_RECEIVED = "com.evberio.android.app.action.error_received";
    private static final String EXTRA_LEVEL = "EXTRA_LEVEL";
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_RETRY_INTENT = "EXTRA_RETRY_INTENT";
    private static final String EXTRA_MESSAGE_ID = "EXTRA_MESSAGE_ID";

    /**
     * Base of every level-based broadcast; the receiver sends it to dispatchLevel only when this
     * LEVEL extra is present.
     */
    private static Intent createIntent(LEVEL level) {
        Intent intent = new Intent(ACTION_ERROR_RECEIVED);
        intent.putExtra(EXTRA_LEVEL, level);
        return intent;
    }

    /**
     * dispatchLevel reads a non-zero id before any text, so passing resId 0 makes the receiver
     * look for EXTRA_MESSAGE instead.
     */
    private static Intent createMessageIntent(LEVEL level, int resId) {
        Intent intent = createIntent(level);
        intent.putExtra(EXTRA_MESSAGE_ID, resId);
        return intent;
    }

    /**
     * The log line is written only when both debugTag and logMessage are non-null; the broadcast
     * is sent either way.
     */
    public static void showError(Context context, int resId, final String debugTag, String logMessage) {
        logDebug(debugTag, logMessage);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(createMessageIntent(LEVEL.ERROR, resId));
    }

    public static void showError(Context context, int resId) {
        showError(context, resId, null, null);
    }

    /**
     * Shows a text that is already resolved. The throwable, when given, is logged under debugTag
     * with logMessage.
     */
    public static void showErrorMessage(Context context, String message, final String debugTag, Throwable throwable, String logMessage) {
        // With a throwable only the tag and logMessage reach the log, because logErrorDetails does
        // not write the throwable itself.
        if (throwable != null) {
            logErrorDetails(debugTag, logMessage, throwable);
        } else {
            logDebug(debugTag, logMessage);
        }
        // No message id is set, so dispatchLevel shows this text; a null message makes the
        // receiver drop the broadcast.
        Intent intent = createIntent(LEVEL.ERROR);
        intent.putExtra(EXTRA_MESSAGE, message);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * The error offers a retry that starts retryIntent.
     */
    public static void showRetryableError(Context context, int resId, final String debugTag, String logMessage, Intent retryIntent) {
        logDebug(debugTag, logMessage);
        Intent intent = createMessageIntent(LEVEL.ERROR_RETRY, resId);
        // The receiver hands this intent unchanged to the snackbar as the action behind its
        // "Retry" button.
        intent.putExtra(EXTRA_RETRY_INTENT, retryIntent);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * For the older ImportBroadcastReceiver: a backup could not be read or written because
     * the app may not use the shared storage, so the activity asks for it (request code 124, as the
     * transfer service reports it).
     */
    public static void handlePermissionNotGranted(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124);
    }

    /**
     * For the older sign-up steps: the string resource that a server error code has
     * ("error_" and the code in lower case, as ErrorMessageMapper names them), or 0 when
     * there is none.
     */
    public static int getErrorMessageResId(Context context, String code) {
        // A null code has no resource, reported as 0 like a missing one.
        if (code == null) {
            return 0;
        }
        // Example: code "INVALID_EMAIL" looks up "error_invalid_email"; getIdentifier returns 0
        // when no such string exists. Locale.US keeps the lower-casing the same on every device
        // language.
        return context.getResources().getIdentifier("error_" + code.toLowerCase(java.util.Locale.US),
                "string", context.getPackageName());
    }

    /**
     * Sent at REGULAR level, which the receiver shows as a plain text snackbar.
     */
    public static void showMessage(Context context, int resId) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(createMessageIntent(LEVEL.REGULAR, resId));
    }

    public static void showMessage(Context context, String message) {
        Intent intent = createIntent(LEVEL.REGULAR);
        intent.putExtra(EXTRA_MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * For the older sign-up screens: the text of a backend error. It is the app's string
     * named for the error's context and code (error_&lt;context&gt;_&lt;code&gt;, as
     * ErrorMessageMapper names them), else the server's own message, else the given string
     * (none when 0: then null).
     */
    public static String getErrorMessage(Context context, com.evberio.android.app.business.net.BackendException exception, int defaultResId) {
        // Only a non-null error code can name a resource; the context part is optional and its
        // dashes become underscores.
        if (exception != null && exception.getErrorCode() != null) {
            String name = "error_" + (exception.getErrorContext() != null
                    ? exception.getErrorContext().replace('-', '_') + "_" : "") + exception.getErrorCode();
            // The whole name is lower-cased after joining: context "sign-up" and code
            // "EMAIL_TAKEN" give "error_sign_up_email_taken"; without a context the lookup is
            // "error_email_taken".
            int resId = context.getResources().getIdentifier(name.toLowerCase(java.util.Locale.US), "string", context.getPackageName());
            if (resId != 0) {
                return context.getString(resId);
            }
        }
        // Reached when there is no code or no matching string; the server's text is used as it is.
        if (exception != null && exception.getErrorMessage() != null) {
            return exception.getErrorMessage();
        }
        return defaultResId != 0 ? context.getString(defaultResId) : null;
    }

    public static void logError(final String TAG, String description, Throwable e) {
        logErrorDetails(TAG, description, e);
    }

    private static void logDebug(String debugTag, String logMessage) {
        if (debugTag != null && logMessage != null) {
            Timber.tag(debugTag).d(logMessage);
        }
    }

    /**
     * Writes logMessage at debug level under the tag; e is not passed to Timber.
     */
    private static void logErrorDetails(String debugTag, String logMessage, Throwable e) {
        if (debugTag != null) {
            Timber.tag(debugTag).d("error: %s", logMessage);
        }
    }

    /**
     * Each call registers a new ErrorReceiver, so two calls would show each broadcast twice. Only
     * local broadcasts reach it, because it is registered with LocalBroadcastManager.
     */
    public static void registerReceiver(EvbeRioApplication context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ERROR_RECEIVED);
        intentFilter.addAction(AccountProvider.ACTION_SHOW_RESTART_DIALOG);
        intentFilter.addAction(AccountProvider.ACTION_SHOW_EMAIL_CONFIRMATION);
        intentFilter.addAction(AccountProvider.ACTION_RESTART_APP);
        intentFilter.addAction("ACTION_SYSTEM_PERMISSION_NOT_GRANTED");
        intentFilter.addAction("com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action.PICTURE_DUPLICATE");

        ErrorReceiver errorReceiver = new ErrorReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(errorReceiver, intentFilter);
    }

    /**
     * All of its display helpers target whatever activity the application reports as current; the
     * only per-instance state is dialogShown.
     */
    public static class ErrorReceiver extends BroadcastReceiver {

        private static EvbeRioApplication getApp() {
            return EvbeRioApplication.getInstance();
        }

        /**
         * Keeps a second SSL dialog from opening over the first; set when the dialog is created
         * and cleared in handleSslResult.
         */
        private boolean dialogShown;

        /**
         * Falls back to the application context when no activity is current. Callers that need an
         * Activity test instanceof first, except dismissAndRestart, which casts directly.
         */
        private static Context getActivityContext() {
            Context activityContext = getApp().getCurrentActivity();
            if (activityContext == null) {
                activityContext = getApp().getApplicationContext();
            }
            return activityContext;
        }

        /**
         * Click handler for the blocking restart error: it dismisses the dialog, calls start() on
         * the settings provider, then opens the account entry screen.
         */
        private static void dismissAndRestart(DialogInterface dialog, int which) {
            dialog.dismiss();
            getApp().settingsProvider.get().start();
            Navigator2.openAccountEntry((Activity)getActivityContext());
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // The named actions are tested first; the LEVEL extra is read only for intents
            // matching none of them.
            if (AccountProvider.ACTION_SHOW_RESTART_DIALOG.equals(action)) {
                showRestartDialog();
            } else if (AccountProvider.ACTION_SHOW_EMAIL_CONFIRMATION.equals(action)) {
                showPermissionDialog();
            } else if ("ACTION_SYSTEM_PERMISSION_NOT_GRANTED".equals(action)) {
                handlePermissionResult(intent);
            } else if ("com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action.PICTURE_DUPLICATE".equals(action)
                    && !(getActivityContext() instanceof ViewProfileActivity)) {
                showErrorDialog(context.getString(R.string.alert_message_photo_upload_duplicate));
            } else if (AccountProvider.ACTION_RESTART_APP.equals(action)) {
                restartApp();
            } else {
                final LEVEL level = (LEVEL) intent.getSerializableExtra(EXTRA_LEVEL);
                // An intent without a LEVEL extra is ignored.
                if (level != null) {
                    dispatchLevel(context, level, intent);
                }
            }
        }

        private static void showConfirm(String message) {
            UiMessageHelper.showSnackbarWithCallback(getActivityContext(), message, null);
        }

        private static void showErrorDialog(String message) {
            UiMessageHelper.showErrorSnackbarWithIntent(getActivityContext(), message, null, null);
        }

        private static void showRetryDialog(final String message, final Intent retryIntent) {
            // Same snackbar as showErrorDialog, plus a "Retry" action that starts retryIntent.
            UiMessageHelper.showErrorSnackbarWithIntent(getActivityContext(), message, "Retry", retryIntent);
        }

        private static void showRestartDialog() {
            UiMessageHelper.showBlockingErrorByResId(getActivityContext(), R.string.alert_play_store_title,
                    ErrorReceiver::dismissAndRestart);
        }

        private static void showRegularDialog(final String message) {
            UiMessageHelper.showSnackbarByText(getActivityContext(), message, false);
        }

        private void showSslDialog() {
            // Does nothing while a dialog is already up, or when there is no current activity to
            // host one.
            if (dialogShown) return;

            Context context = getActivityContext();
            if (!(context instanceof Activity)) return;

            Dialog dialog = UiMessageHelper.showConfirmDialog(
                    context,
                    context.getString(R.string.alert_title_ssl),
                    context.getString(R.string.alert_message_ssl),
                    context.getString(R.string.alert_button_ssl),
                    startNewApp -> handleSslResult(context, startNewApp)
            );

            if (dialog != null) {
                // Not cancelable, so the dialog can only be left through one of its two choices.
                // dialogShown is set only when the helper actually returned a dialog.
                dialog.setCancelable(false);
                dialogShown = true;
            }
        }

        /**
         * Both choices write a line to the crashlytics log and then end the process with status 0.
         * The restart choice first starts SplashActivity in a new task and finishes the current
         * activity.
         */
        private void handleSslResult(Context context, boolean startNewApp) {
            if (startNewApp) {
                getApp().crashlytics.log("SSL handshake exception shown. Restart selected.");
                context.startActivity(new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                ((Activity) context).finish();
            } else {
                getApp().crashlytics.log("SSL handshake exception shown. Close selected.");
            }
            Runtime.getRuntime().exit(0);
            dialogShown = false;
        }

        private static void showPermissionDialog() {
            // Shows the email-confirmation snackbar with the current account's email; needs an
            // activity, otherwise nothing is shown.
            Context context = getActivityContext();
            if (!(context instanceof Activity)) return;

            UiMessageHelper.showVerificationSnackbar((Activity) context, R.string.register_join_from_email_confirm_message,
                    AccountProvider.getInstance().getAccount().getEmail());
        }

        private void handlePermissionResult(Intent intent) {
            // Requests are acted on only for a live activity that is not finishing; the permission
            // code decides which request is made.
            if (intent.getExtras().containsKey(EXTRA_PERMISSION)) {
                Context context = getActivityContext();
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    Timber.tag("UiErrorHandler").w("No activity for permission request");
                    return;
                }
                int permission = intent.getExtras().getInt(EXTRA_PERMISSION);
                switch (permission) {
                    case 123:
                        PermissionUtils.requestLocationPermission((Activity) context);
                        break;
                    default:
                        Timber.tag("UiErrorHandler").w("Unknown permission");
                        break;
                }
            } else {
                Timber.tag("UiErrorHandler").w("Unknown permission missing");
            }
        }

        private static void restartApp() {
            // start() runs even when no activity is current; only the navigation to the account
            // entry needs one.
            getApp().settingsProvider.get().start();
            Context context = getActivityContext();
            if (context instanceof Activity) {
                Navigator2.openAccountEntry((Activity) context);
            }
        }

        private void dispatchLevel(Context context, LEVEL level, Intent intent) {
            int messageId = intent.getIntExtra(EXTRA_MESSAGE_ID, 0);
            // Example: showError(context, id) sets a non-zero id, so the string comes from
            // resources; showErrorMessage sets no id, so EXTRA_MESSAGE is used.
            final String message = (messageId == 0) ? intent.getStringExtra(EXTRA_MESSAGE) : context.getString(messageId);
            // A missing text drops the broadcast for every level except SSL, whose dialog uses
            // fixed strings.
            if (message == null && !LEVEL.SSL.equals(level)) {
                return;
            }

            switch (level) {
                case REGULAR:
                    showRegularDialog(message);
                    break;
                case ERROR:
                    showErrorDialog(message);
                    break;
                case ERROR_RETRY:
                    // Null when the sender put no retry intent in the extras.
                    showRetryDialog(message, (Intent) intent.getParcelableExtra(EXTRA_RETRY_INTENT));
                    break;
                case SSL:
                    showSslDialog();
                    break;
                case CONFIRM:
                    showConfirm(message);
                    break;
            }
        }
    }
}
