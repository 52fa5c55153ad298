package com.evberio.android.app.activities;

import android.view.View;

import com.evberio.android.app.R;

/**
 * Used by SignUpFormActivity.refreshCaptcha: loads a
 * new captcha on the UI thread: a load still running is cancelled, the spinner shows until the new
 * one is there.
 */
final class CaptchaLoadRunnable implements Runnable {

    private final SignUpFormActivity activity;

    CaptchaLoadRunnable(SignUpFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.captchaTask != null) {
            activity.captchaTask.cancel(true);
        }
        activity.findViewById(R.id.sign_up_activity_captcha_spinner).setVisibility(View.VISIBLE);
        activity.captchaTask = activity.new CaptchaLoadTask();
        activity.captchaTask.execute();
    }
}
