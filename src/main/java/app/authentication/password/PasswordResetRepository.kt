/*
 * Implements ResetPasswordApi by passing each reset request, keyed by email or by username,
 * straight to the injected AccountService and returning its Completable unchanged.
 */
package app.authentication.password

import io.reactivex.rxjava3.core.Completable
import com.evberio.android.app.authentication.account.data.remote.AccountService
import javax.inject.Inject

class PasswordResetRepository @Inject constructor(
    private val accountService: AccountService
) : ResetPasswordApi {

    override fun resetPasswordByEmail(email: String): Completable {
        return accountService.resetPasswordByEmail(email)
    }

    override fun resetPasswordByUsername(username: String): Completable {
        return accountService.resetPasswordByUsername(username)
    }
}
