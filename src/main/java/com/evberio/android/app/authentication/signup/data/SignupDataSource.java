package com.evberio.android.app.authentication.signup.data;

import com.evberio.android.app.authentication.signup.data.model.SignupModel;
import com.evberio.android.app.authentication.signup.data.model.SignupScreenName;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * updateSignupModel, checkUsername and submitSignup yield a Completable; the two getters yield a Single holding a
 * value.
 */
public interface SignupDataSource {
    Completable saveSignupModel(SignupModel newSignupModel);
    Completable saveScreenName(String screenName);
    Completable deleteSignupModel();
    Single<SignupModel> loadSignupModel();
    Single<SignupScreenName> loadScreenName();
}
