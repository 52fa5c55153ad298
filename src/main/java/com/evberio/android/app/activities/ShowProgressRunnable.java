package com.evberio.android.app.activities;

import android.app.ProgressDialog;

import com.evberio.android.app.R;

/**
 * Used by SignUpFormActivity.createAccount: shows
 * the progress of the account being created, in the screen's progressDialog (which onPause
 * dismisses).
 */
final class ShowProgressRunnable implements Runnable {

    private final SignUpFormActivity activity;

    ShowProgressRunnable(SignUpFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.progressDialog = ProgressDialog.show(activity, null,
                    activity.getString(R.string.sign_up_creating_profile), true, false);
        }
    }
}
