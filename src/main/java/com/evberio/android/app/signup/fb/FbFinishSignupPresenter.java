package com.evberio.android.app.signup.fb;

import android.os.Bundle;

import javax.inject.Inject;

/**
 * The last step of the Facebook sign-up. Joining needs the accepted terms; then the acceptance is
 * recorded and the sign-up goes on.
 */
public class FbFinishSignupPresenter {

    private static final String KEY_TERMS_ACCEPTED = "terms_accepted";

    private FbFinishSignupView view;
    private boolean termsAccepted;

    @Inject
    public FbFinishSignupPresenter() {
    }

    public void attachView(FbFinishSignupView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /** The terms switch changed. */
    void setTermsAccepted(boolean accepted) {
        termsAccepted = accepted;
        if (accepted && view != null) {
            view.hideTerms();
        }
    }

    public void join() {
        if (view == null) {
            return;
        }
        if (!termsAccepted) {
            view.showTerms();
            return;
        }
        view.logBundle(saveState());
        view.showLoading();
    }

    public Bundle saveState() {
        Bundle state = new Bundle();
        state.putBoolean(KEY_TERMS_ACCEPTED, termsAccepted);
        return state;
    }

    public void restoreState(Bundle state) {
        if (state != null) {
            termsAccepted = state.getBoolean(KEY_TERMS_ACCEPTED);
        }
    }
}
