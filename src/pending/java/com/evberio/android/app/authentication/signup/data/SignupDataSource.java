package com.evberio.android.app.authentication.signup.data;

import com.evberio.android.app.authentication.signup.data.model.SignupModel;
import com.evberio.android.app.authentication.signup.data.model.SignupScreenName;

import e7.a_2;
import e7.y_2;

/**
 * updateSignupModel, checkUsername and submitSignup yield a_2; the two getters yield y_2 holding a
 * value.
 */
public interface SignupDataSource {
    a_2 updateSignupModel(SignupModel newSignupModel);
    a_2 checkUsername(String username);
    a_2 submitSignup();
    y_2<SignupModel> getSignupModel();
    y_2<SignupScreenName> getScreenName();
}
