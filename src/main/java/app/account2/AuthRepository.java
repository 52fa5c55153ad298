/*
 * Declares the account and session operations as deferred RxJava calls. Calls that produce a value
 * return a Single, which emits one result or an error. The rest return a Completable, which only
 * signals completion or failure.
 */
package app.account2;

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.authentication.account.data.remote.model.ValidatePasswordResponse;
import com.evberio.android.app.authentication.core.data.model.SessionResponse;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * Client-side authentication repository.
 */
public interface AuthRepository {
    Single<PRAccount> updateAccount(String sessionId, PRAccount accountRequest);

    Completable updateOnlineStatus(OnlineStatus status);

    /**
     * Both login and createSession emit a SessionResponse. Of all the methods, only updateAccount
     * and validatePassword take a session id explicitly.
     */
    Single<SessionResponse> login(String username, String password);

    Single<SessionResponse> createSession(String json, String captcha);

    Completable resendVerificationEmail();

    Single<ValidatePasswordResponse> validatePassword(String sessionId, String password);
}
