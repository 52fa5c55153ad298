/*
 * Retrofit declarations of the auth endpoints: session login, account creation (plain or OAuth)
 * and sign-up validation. Each returns an RxJava Single that carries the parsed response. Callers
 * can override each login's expand query, and the sign-up calls pass a security token and its
 * provider as query parameters.
 */
package com.evberio.android.app.authentication.core.data

import com.evberio.android.app.authentication.core.data.model.LoginRequest
import com.evberio.android.app.authentication.core.data.model.SessionResponse
import com.evberio.android.app.authentication.core.data.model.ValidationResponse
import com.evberio.android.app.authentication.signup.data.model.SignUpData
import com.evberio.android.app.authentication.signup.data.model.SignupResponse
import com.evberio.android.app.authentication.signup.data.model.SignupValidationRequest
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthService {

    /**
     * The default expand asks the server to embed account, profile, capabilities, travel locations
     * and interface data in the session answer; passing another string replaces the whole list.
     */
    @POST("v4/session")
    fun loginWithProfile(
        @Body loginRequest: LoginRequest,
        @Query("expand") expand: String = "account,profile,capabilities,travel_locations,interface"
    ): Single<SessionResponse>

    /**
     * Same endpoint as loginWithProfile; only the default expand list differs: the plain login
     * list plus albums and profile_location.
     */
    @POST("v4/session")
    fun loginWithExtendedProfileInfo(
        @Body loginRequest: LoginRequest,
        @Query("expand") expand: String = "account,profile,albums,capabilities,profile_location,travel_locations,interface"
    ): Single<SessionResponse>

    /**
     * Both query parameters are required, and the sign-up data travels as the request body.
     */
    @POST("v4/account")
    fun signup(
        @Body signUpData: SignUpData,
        @Query("security_token") securityToken: String,
        @Query("token_provider") serviceProvider: String
    ): Single<SignupResponse>

    /**
     * Same parameters as signup; only the path differs.
     */
    @POST("v4/account/oauth")
    fun signupViaOauth(
        @Body signUpData: SignUpData,
        @Query("security_token") securityToken: String,
        @Query("token_provider") serviceProvider: String
    ): Single<SignupResponse>

    @POST("v4/account/validation")
    fun validate(@Body signUpData: SignUpData): Single<ValidationResponse>

    /**
     * Overload of the same endpoint; the server gets whichever body type is passed.
     */
    @POST("v4/account/validation")
    fun validate(@Body bdStartRequest: SignupValidationRequest): Single<ValidationResponse>
}
