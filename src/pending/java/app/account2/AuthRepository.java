package app.account2;

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.authentication.account.data.remote.model.ValidatePasswordResponse;
import com.evberio.android.app.authentication.core.data.model.SessionResponse;

import e7.a_2;
import e7.y_2;

/**
 * Client-side authentication repository.
 */
public interface AuthRepository {
    /**
     * The session id is passed explicitly here and to validatePassword, while updateOnlineStatus
     * and resendVerificationEmail take none.
     */
    y_2<PRAccount> updateAccount(String sessionId, PRAccount accountRequest);

    a_2 updateOnlineStatus(OnlineStatus status);

    y_2<SessionResponse> login(String username, String password);

    /**
     * Unlike login, this takes a raw JSON string plus a captcha value instead of separate
     * credentials.
     */
    y_2<SessionResponse> createSession(String json, String captcha);

    a_2 resendVerificationEmail();

    y_2<ValidatePasswordResponse> validatePassword(String sessionId, String password);
}
