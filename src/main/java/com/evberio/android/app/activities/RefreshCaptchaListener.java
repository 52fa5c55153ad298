package com.evberio.android.app.activities;

import android.view.View;

/**
 * Used by SignUpFormActivity: the captcha's refresh
 * button loads a new captcha.
 */
final class RefreshCaptchaListener implements View.OnClickListener {

    private final SignUpFormActivity activity;

    RefreshCaptchaListener(SignUpFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshCaptcha();
    }
}
