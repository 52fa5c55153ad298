package com.evberio.android.app.authentication.core.data;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.evberio.android.app.authentication.core.data.model.LoginRequest;
import com.evberio.android.app.authentication.core.data.model.SessionResponse;
import com.evberio.android.app.authentication.core.data.model.ValidationResponse;
import com.evberio.android.app.authentication.signup.data.model.SignUpData;
import com.evberio.android.app.authentication.signup.data.model.SignupResponse;
import com.evberio.android.app.authentication.signup.data.model.SignupValidationRequest;

import e7.y_2;

public interface AuthService {
    // Uses the default expand value when bit 2 of the mask is set
    static y_2 loginWithProfile$default(AuthService service, LoginRequest loginRequest, String expand, int mask, Object handler) {
        // A non-null handler means a super call, which cannot use defaults, so it fails at once.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loginWithProfile");
        }
        // Bit 2 stands for expand, the second parameter. loginRequest has no default, so bit 1 is
        // never checked.
        return service.loginWithProfile(loginRequest,
                (mask & 2) != 0 ? "account,profile,capabilities,travel_locations,interface" : expand);
    }

    // Uses the default expand value when bit 2 of the mask is set
    static y_2 loginWithExtendedProfileInfo$default(AuthService service, LoginRequest loginRequest, String expand, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loginWithExtendedProfileInfo");
        }
        // The default list is the plain login list plus albums and profile_location.
        return service.loginWithExtendedProfileInfo(loginRequest,
                (mask & 2) != 0 ? "account,profile,albums,capabilities,profile_location,travel_locations,interface" : expand);
    }

    @POST("v4/session")
    y_2<SessionResponse> loginWithProfile(
        @Body LoginRequest loginRequest,
        @Query("expand") String expand);

    /**
     * Same endpoint as loginWithProfile; only the default expand list of its helper differs.
     */
    @POST("v4/session")
    y_2<SessionResponse> loginWithExtendedProfileInfo(
        @Body LoginRequest loginRequest,
        @Query("expand") String expand);

    @POST("v4/account")
    y_2<SignupResponse> signup(
        @Body SignUpData signUpData,
        @Query("security_token") String securityToken,
        @Query("token_provider") String serviceProvider);

    /**
     * Same parameters as signup; only the path differs.
     */
    @POST("v4/account/oauth")
    y_2<SignupResponse> signupViaOauth(
        @Body SignUpData signUpData,
        @Query("security_token") String securityToken,
        @Query("token_provider") String serviceProvider);

    @POST("v4/account/validation")
    y_2<ValidationResponse> validate(@Body SignUpData signUpData);

    /**
     * Overload of the same endpoint; the server gets whichever body type is passed.
     */
    @POST("v4/account/validation")
    y_2<ValidationResponse> validate(@Body SignupValidationRequest bdStartRequest);

}
