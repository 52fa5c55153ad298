package com.evberio.android.app.activities;

import android.app.Activity;

import com.evberio.android.app.business.BusinessRequest;
import com.evberio.android.app.content.model.PRSignUpSession;

/**
 * Used by DalvaNixActivity.createProfile: the answer
 * to the creation of the profile at the chosen location. Either way the location step's progress
 * closes; then, as for every sign-up step (SignUpFormState), the new account is logged in or the
 * failure is shown on the given activity.
 */
final class ProfileCreationCallback extends SignUpFormActivity.SignUpFormState {

    private final DalvaNixActivity step;

    ProfileCreationCallback(DalvaNixActivity step, Activity activity, PRSignUpSession session) {
        super(activity, session);
        this.step = step;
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
        if (step.progressDialog != null && step.progressDialog.isShowing()) {
            step.progressDialog.dismiss();
        }
    }
}
