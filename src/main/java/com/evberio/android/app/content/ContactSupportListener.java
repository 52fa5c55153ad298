package com.evberio.android.app.content;

import android.util.Log;

import com.evberio.android.app.R;
import com.evberio.android.app.utils.WidgetHelper;

import app.imageformat.AppInfo;
import app.imageformat.AppUtils2;

/**
 * Used by its caller (ImportBroadcastReceiver hands it to the
 * dialog that reports a failed data transfer, whose second button is "Support"): on that button a
 * mail to support opens, with the failure and the app's info.
 */
class ContactSupportListener implements WidgetHelper.BooleanCallback {

    private final ImportBroadcastReceiver receiver;
    private final Exception exception;

    ContactSupportListener(ImportBroadcastReceiver receiver, Exception exception) {
        this.receiver = receiver;
        this.exception = exception;
    }

    @Override
    public void onResult(boolean result) {
        if (!result) {
            String body = Log.getStackTraceString(exception) + "\n\n" + AppInfo.appInfo;
            AppUtils2.sendEmail(receiver.activity,
                    receiver.activity.getString(R.string.send_feedback_email),
                    receiver.activity.getString(R.string.send_feedback_email_address),
                    receiver.activity.getString(R.string.transfer_data_support_subject),
                    body, null);
        }
    }
}
