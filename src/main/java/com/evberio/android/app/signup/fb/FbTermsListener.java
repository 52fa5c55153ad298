package com.evberio.android.app.signup.fb;

import com.evberio.android.app.signup.TermsView;

/**
 * The terms switch of the last Facebook step goes to its presenter; opening the terms or the
 * privacy page needs nothing more here (the terms view opens the page itself).
 */
class FbTermsListener implements TermsView.TermsListener {

    private final FbFinishSginupFragment fragment;

    FbTermsListener(FbFinishSginupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTermsCheckedChanged(boolean isChecked) {
        fragment.presenter.setTermsAccepted(isChecked);
    }

    @Override
    public void onTermsOfUseClicked() {
    }

    @Override
    public void onPrivacyClicked() {
    }
}
