/*
 * Retrofit declarations of the account endpoints under v4/account: reading and updating the
 * account, checking a password against a username, requesting a password reset, resending the
 * verification email and deleting the account. Calls that return data yield an RxJava Single,
 * while calls that only succeed or fail yield a Completable. Both reset methods hit the same path
 * and differ only in which query parameter they send.
 */
package com.evberio.android.app.authentication.account.data.remote;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import com.evberio.android.app.authentication.account.data.remote.model.AccountResponse;
import com.evberio.android.app.authentication.account.data.remote.model.ValidatePasswordResponse;
import com.evberio.android.app.authentication.core.data.model.SessionResponse;
import com.evberio.android.app.authentication.signup.data.model.UpdateAccountRequest;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface AccountService {
    /**
     * get Account information
     *
     * @return {@link AccountResponse}
     */
    @GET("v4/account/")
    Single<AccountResponse> getAccount();

    /**
     * updates an Account
     *
     * @param model    {@link UpdateAccountRequest}
     * @param password password
     * @return {@link SessionResponse}
     */
    @PUT("v4/account/")
    Single<SessionResponse> updateAccount(@Body UpdateAccountRequest model, @Query("password") String password);

    /**
     * validates a password
     */
    @GET("v4/account/password-validation")
    Single<ValidatePasswordResponse> validatePassword(@Query("password") String password, @Query("username") String userName);

    /**
     * reset password by email
     */
    @GET("v4/account/password-reset")
    Completable resetPasswordByEmail(@Query("email") String email);

    /**
     * reset password by username
     */
    @GET("v4/account/password-reset")
    Completable resetPasswordByUsername(@Query("username") String username);

    /**
     * Resend the verification email for an account.
     */
    @POST("v4/account/email-verification/re-send")
    Completable resendVerificationEmail();

    /**
     * Deletes a password-based account. The password goes in as a query parameter, and the
     * Completable carries no response body.
     */
    @DELETE("v4/account")
    Completable deleteAccount(@Query("password") String password);

    /**
     * Deletes an account signed in through an external provider. The security token and the
     * provider name take the place of the password, and both are sent as query parameters.
     */
    @DELETE("v4/account/oauth")
    Completable deleteOauthAccount(@Query("security_token") String securityToken, @Query("token_provider") String serviceProvider);
}
