/*
 * Checks a user name in two stages: first locally by trimmed length, then by the server's
 * validation call, whose response reaches onValidated on the main thread. The view must be
 * attached before submitUsername. setFbData must come before a success, or the recorded bundle
 * lacks the Facebook data. saveState and restoreState carry only the trimmed name across
 * recreation, and detachView drops any pending request.
 */
package com.evberio.android.app.signup.fb;

import android.os.Bundle;

import com.evberio.android.app.authentication.core.data.AuthService;
import com.evberio.android.app.authentication.core.data.model.ApiValidationError;
import com.evberio.android.app.authentication.core.data.model.ValidationResponse;
import com.evberio.android.app.authentication.signup.data.model.SignupValidationRequest;
import com.evberio.android.app.signup.ServiceError;

import javax.inject.Inject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The user name step of the Facebook sign-up. The chosen name is checked by the server (POST
 * v4/account/validation, as the other sign-up does); a free name is recorded with the Facebook data
 * and the step hands on.
 */
public class UserNamePresenter {

    private static final String KEY_USERNAME = "username";
    private static final int MIN_LENGTH = 5;
    private static final int MAX_LENGTH = 20;

    private final AuthService authService;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private UserNameView view;
    private FbData fbData;
    private String username;

    @Inject
    public UserNamePresenter(AuthService authService) {
        this.authService = authService;
    }

    public void attachView(UserNameView view) {
        this.view = view;
    }

    public void detachView() {
        // Clearing disposes a validation still in flight, so no late result reaches a later view.
        disposables.clear();
        view = null;
    }

    public void setFbData(FbData fbData) {
        this.fbData = fbData;
    }

    public void submitUsername(String name) {
        if (view == null) {
            return;
        }
        view.clearError();
        // Length counts after trimming, so "  abcd " (4 characters) fails and "abcde" passes. A
        // null name also fails.
        if (name == null || name.trim().length() < MIN_LENGTH || name.trim().length() > MAX_LENGTH) {
            view.showInvalidUsername();
            return;
        }
        username = name.trim();
        // Only the user name and the fixed value are sent. The other request fields stay null, so
        // the server checks just the name.
        disposables.add(authService.validate(new SignupValidationRequest(null, null, null, username, "ROMEO", null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onValidated, error -> {
                    // The view may have been detached before the error arrives.
                    if (view != null) {
                        view.showUnknownError();
                    }
                }));
    }

    private void onValidated(ValidationResponse response) {
        if (view == null) {
            return;
        }
        if (!response.isEmpty()) {
            for (ApiValidationError error : response.getErrors()) {
                ServiceError serviceError = new ServiceError(error.getCode(), error.getParameter());
                if ("name".equals(error.getParameter())) {
                    view.showFieldError(serviceError);
                } else {
                    view.showErrorDialog(serviceError);
                }
                // Because this return sits inside the loop, only the first error is shown: a
                // "name" error goes on the field, and any other goes in a dialog.
                return;
            }
        }
        Bundle data = saveState();
        // Without setFbData the bundle carries the name alone.
        if (fbData != null) {
            data.putParcelable("DATA_EXTRA", fbData);
        }
        view.logBundle(data);
        view.hideLoading();
    }

    public Bundle saveState() {
        Bundle state = new Bundle();
        state.putString(KEY_USERNAME, username);
        return state;
    }

    public void restoreState(Bundle state) {
        if (state != null) {
            username = state.getString(KEY_USERNAME);
        }
    }
}
