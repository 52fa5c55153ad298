/*
 * Declares what the sign-up form presenter asks of its screen: a date picker opened at a given
 * date, the continue toggle, prefilled fields, a loading state, and three kinds of error, from
 * validation, from the service or from any Throwable.
 */
package com.evberio.android.app.signup.form;

import android.os.Bundle;

import com.evberio.android.app.signup.ServiceError;
import com.evberio.android.app.signup.ValidationError;

import java.util.Date;

/**
 * The sign-up form step as its presenter sees it.
 */
public interface DataFormView {

    void showDatePicker(Date date);

    void setContinueEnabled(boolean enabled);

    void logBundle(Bundle b);

    void showLoading();

    void clearAllErrors();

    void fillFields(String name, String email, String password, String dateOfBirth);

    void clearFieldError(ValidationError error);

    void showThrowableError(Throwable throwable);

    void showFieldError(ServiceError serviceError);

    void showFieldValidationError(ValidationError error);
}
