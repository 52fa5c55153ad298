/*
 * Holds the form's four values, fed by the setters, and keeps the view in step: every change
 * recomputes whether Continue is enabled, and each validate method shows or clears its field's
 * error. submit runs all four checks and then the server's validation off the main thread.
 * onValidated then either shows the server's field errors or records the form and shows loading.
 * attachView must come before start, which uses the view unchecked. stop clears pending requests
 * and detaches the view.
 */
package com.evberio.android.app.signup.form;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.evberio.android.app.authentication.core.data.AuthService;
import com.evberio.android.app.authentication.core.data.model.ApiValidationError;
import com.evberio.android.app.authentication.core.data.model.ValidationResponse;
import com.evberio.android.app.authentication.signup.data.model.SignupValidationRequest;
import com.evberio.android.app.signup.ServiceError;
import com.evberio.android.app.signup.ValidationError;
import com.evberio.android.app.utils.DateFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The sign-up form step (name, e-mail, password, birthday). Each field is checked when it loses the
 * focus; on Continue all are checked here and then by the server (POST v4/account/validation, as
 * the other sign-up does); a valid form is recorded and the sign-up goes on.
 */
public class DataFormPresenter {

    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final int MIN_PASSWORD_LENGTH = 8;
    private static final int MIN_NAME_LENGTH = 5;
    private static final int MAX_NAME_LENGTH = 20;
    /**
     * Used twice: as the default picker date and as the latest birthday that validates.
     */
    private static final int MIN_AGE_YEARS = 18;

    private final AuthService authService;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private DataFormView view;
    private String name = "";
    private String email = "";
    private String password = "";
    private Date birthday;

    @Inject
    public DataFormPresenter(AuthService authService) {
        this.authService = authService;
    }

    public void attachView(DataFormView view) {
        this.view = view;
    }

    public void start() {
        view.fillFields(name, email, password, birthday != null ? DateFormatUtils.formatDate(birthday) : "");
        updateContinue();
    }

    public void stop() {
        disposables.clear();
        view = null;
    }

    public void setName(String name) {
        this.name = name;
        updateContinue();
    }

    public void setEmail(String email) {
        this.email = email;
        updateContinue();
    }

    public void setPassword(String password) {
        this.password = password;
        updateContinue();
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
        updateContinue();
    }

    public void onBirthdayClicked() {
        if (birthday != null) {
            view.showDatePicker(birthday);
        } else {
            Calendar calendar = Calendar.getInstance();
            // With no birthday yet, the picker opens at today minus 18 years, the latest date
            // validateBirthday accepts.
            calendar.add(Calendar.YEAR, -MIN_AGE_YEARS);
            view.showDatePicker(calendar.getTime());
        }
    }

    public boolean validateName() {
        // A trimmed length from 5 to 20 inclusive passes, so " bob " (3 characters) fails.
        int length = name.trim().length();
        return check(length >= MIN_NAME_LENGTH && length <= MAX_NAME_LENGTH, ValidationError.NAME);
    }

    public boolean validateEmail() {
        return check(Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches(), ValidationError.EMAIL);
    }

    public boolean validatePassword() {
        return check(password.length() >= MIN_PASSWORD_LENGTH, ValidationError.PASSWORD);
    }

    public boolean validateBirthday() {
        Calendar latest = Calendar.getInstance();
        latest.add(Calendar.YEAR, -MIN_AGE_YEARS);
        // The cutoff is now minus 18 years, time of day included, so a user who turns 18 today
        // passes. A missing birthday fails.
        return check(birthday != null && !birthday.after(latest.getTime()), ValidationError.BIRTHDAY);
    }

    public void submit() {
        if (view == null) {
            return;
        }
        view.clearAllErrors();
        // Non-short-circuit & runs all four checks, so every bad field shows its error at once.
        // With && the check would stop at the first failure.
        boolean valid = validateName() & validateEmail() & validatePassword() & validateBirthday();
        if (!valid) {
            return;
        }
        // The server date is yyyy-MM-dd, and Locale.US keeps its digits ASCII whatever the device
        // language.
        String birthdate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday);
        // Name and e-mail are sent trimmed and the password as typed, together with the device's
        // language code.
        disposables.add(authService.validate(new SignupValidationRequest(birthdate, email.trim(), password, name.trim(),
                        "ROMEO", Locale.getDefault().getLanguage()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onValidated, error -> {
                    if (view != null) {
                        view.showThrowableError(error);
                    }
                }));
    }

    private void onValidated(ValidationResponse response) {
        if (view == null) {
            return;
        }
        // Every server error goes to its field, unlike the user name step, which shows only the
        // first.
        if (!response.isEmpty()) {
            for (ApiValidationError error : response.getErrors()) {
                view.showFieldError(new ServiceError(error.getCode(), error.getParameter()));
            }
            return;
        }
        view.logBundle(saveState());
        view.showLoading();
    }

    public Bundle saveState() {
        Bundle state = new Bundle();
        state.putString(KEY_NAME, name);
        state.putString(KEY_EMAIL, email);
        state.putString(KEY_PASSWORD, password);
        if (birthday != null) {
            // Stored as epoch milliseconds, and only when set. restoreState recognises an unset
            // birthday by the missing key.
            state.putLong(KEY_BIRTHDAY, birthday.getTime());
        }
        return state;
    }

    public void restoreState(Bundle state) {
        if (state == null) {
            return;
        }
        // Missing keys fall back to empty strings, so the validators can trim the restored values
        // without null checks.
        name = state.getString(KEY_NAME, "");
        email = state.getString(KEY_EMAIL, "");
        password = state.getString(KEY_PASSWORD, "");
        birthday = state.containsKey(KEY_BIRTHDAY) ? new Date(state.getLong(KEY_BIRTHDAY)) : null;
        updateContinue();
    }

    /**
     * Shows or clears the field's error only when a view is attached. The result is returned
     * either way, so submit still stops on an invalid form.
     */
    private boolean check(boolean valid, ValidationError error) {
        if (view != null) {
            if (valid) {
                view.clearFieldError(error);
            } else {
                view.showFieldValidationError(error);
            }
        }
        return valid;
    }

    private void updateContinue() {
        if (view != null) {
            // Continue needs only non-empty values, not valid ones: a name "ab" enables it, and
            // submit then shows the name error.
            view.setContinueEnabled(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(email)
                    && !TextUtils.isEmpty(password) && birthday != null);
        }
    }
}
