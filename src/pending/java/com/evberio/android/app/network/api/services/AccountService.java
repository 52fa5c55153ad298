/*
 * Declares the remote calls for the account. It can remove the account with a password or with an
 * external security token, read and update it, resend email verification, ask for a password reset
 * and check a password. Every argument carries the name it is sent under.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.authentication.models.UpdateAccountRequest;
import com.evberio.android.app.content.model.AccountResponse;
import com.evberio.android.app.content.model.SessionResponse;
import com.evberio.android.app.content.model.ValidatePasswordResponse;

import j7.b_2;
import j7.f_2;
import j7.o_2;
import j7.p_2;
import j7.t_2;

import r6.a_2;
import r6.y_2;

public interface AccountService {
    @b_2("v4/account")
    a_2 deleteAccount(@t_2("password") String password);

    @b_2("v4/account/oauth")
    a_2 deleteOauthAccount(@t_2("security_token") String securityToken, @t_2("token_provider") String tokenProvider);

    @f_2("v4/account/")
    y_2<AccountResponse> getAccount();

    @o_2("v4/account/email-verification/re-send")
    a_2 resendVerificationEmail();

    /**
     * Both reset methods share one path and differ only in sending email or username, so the
     * caller picks the one that matches the identifier it holds.
     */
    @f_2("v4/account/password-reset")
    a_2 resetPasswordByEmail(@t_2("email") String email);

    @f_2("v4/account/password-reset")
    a_2 resetPasswordByUsername(@t_2("username") String username);

    /**
     * Sends UpdateAccountRequest together with the password, and answers with a SessionResponse,
     * not an AccountResponse.
     */
    @p_2("v4/account/")
    y_2<SessionResponse> updateAccount(@j7.a_2 UpdateAccountRequest updateAccountRequest, @t_2("password") String password);

    @f_2("v4/account/password-validation")
    y_2<ValidatePasswordResponse> validatePassword(@t_2("password") String password, @t_2("username") String username);
}
