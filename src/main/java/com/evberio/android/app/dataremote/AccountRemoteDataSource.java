/*
 * Declares the remote account operations as RxJava types. Calls that return data (login, session
 * refresh, account update, password check) emit one result, while the online status and
 * verification email calls only signal completion or an error. Several calls take a CSRF token
 * next to their other arguments.
 */
package com.evberio.android.app.dataremote;

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.authentication.core.data.model.SessionResponse;
import com.evberio.android.app.authentication.account.data.remote.model.ValidatePasswordResponse;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface AccountRemoteDataSource {
    Single<PRAccount> updateAccount(String csrfToken, PRAccount prAccount);

    Single<SessionResponse> login(String email, String password);

    Single<SessionResponse> refreshSession(String id, String csrfToken);

    Completable updateOnlineStatus(OnlineStatus onlineStatus);

    Completable resendVerificationEmail();

    Single<ValidatePasswordResponse> validatePassword(String csrfToken, String password);
}
