package com.evberio.android.app.signup.fb;

import android.os.Bundle;

/**
 * The last step of the Facebook sign-up (accepting the terms) as its presenter sees it.
 */
public interface FbFinishSignupView {

    void showTerms();

    void hideTerms();

    void logBundle(Bundle b);

    void showLoading();
}
