/*
 * Receives import-related broadcasts for one activity and turns each recognized action into UI: a
 * success dialog, a failure dialog, or a permission-error handler. The activity is fixed at
 * construction and must be non-null. Every broadcast is ignored once that activity is finishing.
 * The dialog listeners built here are handed this receiver, and openAccountList opens the account
 * list screen from the held activity.
 */
package com.evberio.android.app.content;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.evberio.android.app.R;
import com.evberio.android.app.authentication.account_list.ui.AccountListActivity;
import com.evberio.android.app.utils.DrawableUtils;
import com.evberio.android.app.core.utils.UiErrorHandler;
import com.evberio.android.app.utils.WidgetHelper;

/**
 * Helper to deal with broadcast message if imports have been run
 */
public class ImportBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = ImportBroadcastReceiver.class.getSimpleName();
    Activity activity;

    /**
     * Null is rejected up front because onReceive dereferences the activity for every broadcast
     * without checking it again.
     */
    public ImportBroadcastReceiver(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null!");
        }

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // No dialog is built for an activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }

        if ("ACTION_IMPORT_COMPLETED".equals(intent.getAction())) {
            final String completeMsg = intent.getStringExtra("EXTRA_COMPLETE_MESSAGE");
            // A missing or empty extra yields only the success string; otherwise the extra follows
            // after a blank line, e.g. the success text, then "\n\n", then "3 items".
            String message = TextUtils.isEmpty(completeMsg) ? activity.getString(R.string.info_import_success)
                    : activity.getString(R.string.info_import_success) + "\n\n" + completeMsg;

            WidgetHelper.showConfirmDialog(activity, message, new ImportCompleteListener(this)).show();

        } else if ("ACTION_TRANSFER_FAILED".equals(intent.getAction())) {
            // The generic internal-error string is used unless the intent carries a fail-message
            // extra, which replaces it.
            String message = activity.getString(R.string.error_unknown_internal);
            if (intent.hasExtra("EXTRA_FAIL_MESSAGE")) {
                message = intent.getStringExtra("EXTRA_FAIL_MESSAGE");
            }
            // The exception picks the dialog: without one a plain untitled message is shown; with
            // one a dialog with OK and support buttons is shown, and its listener receives the
            // exception.
            Exception mException = (Exception) intent.getSerializableExtra("EXTRA_FAIL_EXCEPTION");
            if (mException == null) {
                WidgetHelper.createTitledMessageDialog(activity, null, message).show();
            } else {
                WidgetHelper.createConfirmDialog(
                        activity,
                        message,
                        activity.getString(R.string.btn_ok),
                        activity.getString(R.string.btn_support),
                        new ContactSupportListener(this, mException)
                ).show();
            }

        } else if ("ACTION_SYSTEM_PERMISSION_NOT_GRANTED".equals(intent.getAction())) {
            // The handler is reached only on Android M and later, and only when the permission
            // extra equals 124; other codes are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Bundle extras = intent.getExtras();
                if (extras.getInt("EXTRA_PERMISSION") == 124) {
                    UiErrorHandler.handlePermissionNotGranted(activity);
                }
            }
        }
    }

    /**
     * Package-private, so other classes in this package can call it; it starts AccountListActivity
     * through DrawableUtils using the held activity.
     */
    final void openAccountList() {
        DrawableUtils.startActivity(activity, new Intent(activity, AccountListActivity.class));

    }

}
