/*
 * Declares the calls for signing in, signing up and validating sign-up input. Both login methods
 * send a LoginRequest to the same session path and differ only in the expand list that goes with
 * it. Their $default helpers fill in that list when bit 2 of mask is set. Sign-up comes in a plain
 * form and an OAuth form, and each takes a security token and its provider.
 */
package com.evberio.android.app.network.api.services;

import validation.ValidationRequest;

import com.evberio.android.app.authentication.models.SignUpData;
import com.evberio.android.app.authentication.models.response.SignupResponse;
import com.evberio.android.app.authentication.models.response.ValidationResponse;
import com.evberio.android.app.content.model.SessionResponse;
import com.evberio.android.app.content.model.login.LoginRequest;

import j7.o_2;
import j7.t_2;

import r6.y_2;

public interface AuthService {
    @o_2("v4/session")
    y_2<SessionResponse> loginWithExtendedProfileInfo(@j7.a_2 LoginRequest loginRequest, @t_2("expand") String expand);

    @o_2("v4/session")
    y_2<SessionResponse> loginWithProfile(@j7.a_2 LoginRequest loginRequest, @t_2("expand") String expand);

    @o_2("v4/account")
    y_2<SignupResponse> signup(@j7.a_2 SignUpData signUpData, @t_2("security_token") String securityToken, @t_2("token_provider") String tokenProvider);

    @o_2("v4/account/oauth")
    y_2<SignupResponse> signupViaOauth(@j7.a_2 SignUpData signUpData, @t_2("security_token") String securityToken, @t_2("token_provider") String tokenProvider);

    /**
     * validate is overloaded: the same path takes either a full SignUpData or a ValidationRequest,
     * and the declared type at the call site picks the overload.
     */
    @o_2("v4/account/validation")
    y_2<ValidationResponse> validate(@j7.a_2 SignUpData signUpData);

    @o_2("v4/account/validation")
    y_2<ValidationResponse> validate(@j7.a_2 ValidationRequest validationRequest);

    // Uses the default expand value when bit 2 of mask is set.
    public static y_2 loginWithExtendedProfileInfo$default(AuthService authService, LoginRequest loginRequest, String expand, int mask, Object handler) {
        // A non-null handler makes the helper throw before any request is built.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loginWithExtendedProfileInfo");
        }
        // Bit 2 stands for the second parameter, expand; bit 1 is never checked, so the caller's
        // loginRequest is always passed on. Example: mask 2 sends this seven-item list.
        if ((mask & 2) != 0) {
            expand = "account,profile,albums,capabilities,profile_location,travel_locations,interface";
        }
        return authService.loginWithExtendedProfileInfo(loginRequest, expand);
    }

    // Uses the default expand value when bit 2 of mask is set.
    public static y_2 loginWithProfile$default(AuthService authService, LoginRequest loginRequest, String expand, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loginWithProfile");
        }
        // This five-item list drops albums and profile_location from the extended login's list.
        if ((mask & 2) != 0) {
            expand = "account,profile,capabilities,travel_locations,interface";
        }
        return authService.loginWithProfile(loginRequest, expand);
    }
}
