package com.evberio.android.app.signup.fb;

import android.os.Bundle;

import com.evberio.android.app.signup.ServiceError;

/**
 * The user name step of the Facebook sign-up as its presenter sees it.
 */
public interface UserNameView {

    void logBundle(Bundle b);

    void showInvalidUsername();

    void hideLoading();

    void showUnknownError();

    void clearError();

    void showErrorDialog(ServiceError validationError);

    void showFieldError(ServiceError validationError);
}
