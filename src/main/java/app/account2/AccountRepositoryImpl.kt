/*
 * Routes account operations to two remote services and hands back their RxJava streams as they
 * are, except for one update whose session reply is merged into an account object. Four of the
 * eight calls go through accountService.updateAccount, each building an UpdateAccountRequest with
 * different fields filled and passing a password or null as the second argument. The rest forward
 * their arguments directly. No state is kept between calls, so they can be made in any order.
 */
package app.account2

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.authentication.account.data.remote.AccountService
import com.evberio.android.app.authentication.account.data.remote.OnlineStatusService
import com.evberio.android.app.authentication.account.data.remote.model.ValidatePasswordResponse
import com.evberio.android.app.authentication.core.data.model.SessionResponse
import com.evberio.android.app.authentication.signup.data.model.UpdateAccountRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import javax.inject.Inject

class AccountRepositoryImpl @Inject constructor(
    private val accountService: AccountService,
    private val onlineStatusService: OnlineStatusService
) : AuthRepository {

    /**
     * Sends only the new password, with isActivated set to true and name and email left null; the
     * password parameter goes as the separate second argument.
     */
    override fun login(newPassword: String, password: String): Single<SessionResponse> =
        accountService.updateAccount(
            UpdateAccountRequest(
                name = null,
                email = null,
                password = newPassword,
                isActivated = true
            ),
            password
        )

    /**
     * Builds the request from the username alone and sends no password. AccountSessionMapper then
     * combines the returned session with the caller's account, so the emitted PRAccount is built
     * from both.
     */
    override fun updateAccount(
        username: String,
        account: PRAccount
    ): Single<PRAccount> =
        accountService.updateAccount(UpdateAccountRequest(username), null)
            .map(AccountSessionMapper(account))

    /**
     * Uses the same request shape as login, but with every field null, isActivated false and no
     * password argument.
     */
    fun refreshAccount(): Single<SessionResponse> =
        accountService.updateAccount(
            UpdateAccountRequest(
                name = null,
                email = null,
                password = null,
                isActivated = false
            ),
            null
        )

    fun deleteAccount(password: String): Completable =
        accountService.deleteAccount(password)

    /**
     * Unlike login, this fills email instead of the new password; both set isActivated to true and
     * pass the password as the second argument.
     */
    override fun createSession(email: String, password: String): Single<SessionResponse> =
        accountService.updateAccount(
            UpdateAccountRequest(
                name = null,
                email = email,
                password = null,
                isActivated = true
            ),
            password
        )

    /**
     * Sends the enum constant's declared name as a string, not its ordinal.
     */
    override fun updateOnlineStatus(onlineStatus: OnlineStatus): Completable =
        onlineStatusService.updateOnlineStatus(onlineStatus.name)


    override fun resendVerificationEmail(): Completable =
        accountService.resendVerificationEmail()

    override fun validatePassword(
        newPassword: String,
        username: String
    ): Single<ValidatePasswordResponse> = accountService.validatePassword(
        newPassword,
        username
    )

    /**
     * A named Function gives map an object that holds the caller's account; each apply creates a
     * new PRAccount from the emitted session plus that account.
     */
    private class AccountSessionMapper(private val account: PRAccount) :
        Function<SessionResponse, PRAccount> {

        override fun apply(session: SessionResponse): PRAccount =
            PRAccount(session, account)
    }
}
