package com.evberio.android.app.activities;

import com.evberio.android.app.R;
import com.evberio.android.app.business.BusinessRequest;
import com.evberio.android.app.business.ResponseCallback;
import com.evberio.android.app.content.model.PRSignUpSession;

/**
 * Used by SignUpFormActivity.sendSignUp: the answer
 * to the captcha check. A right answer goes on to create the account with the validated form; a
 * wrong one (or a failure) says so and loads a new captcha.
 */
final class CaptchaCheckCallback implements ResponseCallback<String> {

    private final SignUpFormActivity activity;
    private final PRSignUpSession session;

    CaptchaCheckCallback(SignUpFormActivity activity, PRSignUpSession session) {
        this.activity = activity;
        this.session = session;
    }

    @Override
    public void onSuccess(BusinessRequest<?> request, String result) {
        activity.createAccount(session);
    }

    @Override
    public void onError(BusinessRequest<?> request, Throwable t) {
        if (!activity.isFinishing()) {
            SignUpFormActivity.showErrorDialog(activity, R.string.error_enter_captcha);
            activity.refreshCaptcha();
        }
    }
}
