package com.evberio.android.app.activities;

import com.evberio.android.app.business.BusinessRequest;
import com.evberio.android.app.content.model.PRSignUpSession;

/**
 * Used by SignUpFormActivity.createAccount: the
 * answer to the account creation. Either way the progress of the form closes; then, as for every
 * sign-up step (SignUpFormState), a created account is logged in and a failure is shown. The
 * captcha answer (referralCode) was checked before; the account request does not carry it.
 */
final class CreateAccountCallback extends SignUpFormActivity.SignUpFormState {

    private final SignUpFormActivity form;

    CreateAccountCallback(SignUpFormActivity form, PRSignUpSession session, String referralCode) {
        super(form, session);
        this.form = form;
    }

    @Override
    public void onSuccess(BusinessRequest<?> request, String response) {
        dismissProgress();
        super.onSuccess(request, response);
    }

    @Override
    public void onError(BusinessRequest<?> request, Throwable error) {
        dismissProgress();
        super.onError(request, error);
    }

    private void dismissProgress() {
        if (form.progressDialog != null && form.progressDialog.isShowing()) {
            form.progressDialog.dismiss();
        }
    }
}
