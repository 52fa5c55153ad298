package com.evberio.android.app.signup.fb;

import android.os.Bundle;

/**
 * Written from its callers (the interface stands in no tree): the last step of the Facebook
 * sign-up (accepting the terms) as its presenter sees it.
 */
public interface FbFinishSignupView {

    void showTerms();

    void hideTerms();

    void logBundle(Bundle b);

    void showLoading();
}
