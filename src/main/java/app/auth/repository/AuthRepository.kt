package app.auth.repository

import com.evberio.android.app.authentication.account.data.local.model.Credentials
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.profile.data.model.ProfileDom
import io.reactivex.rxjava3.core.Single

/**
 * Logs accounts in and finds the account behind a session.
 */
interface AuthRepository {
    /**
     * Logs in with the credentials and stores the account. Emits the account and its profile,
     * which is null when the server sent none.
     */
    fun login(credentials: Credentials): Single<Pair<PRAccount, ProfileDom?>>

    /**
     * The account in use, logged in again when it still holds the given session id; null when
     * there is no account or the new login failed.
     */
    fun findAccount(sessionId: String?): PRAccount?
}
