package app.authentication.password

import async.Completion
import com.evberio.android.app.authentication.account.data.remote.AccountService
import javax.inject.Inject

/**
 * Both calls hand the input unchanged to the account service; nothing is validated or trimmed
 * here.
 */
class PasswordResetRepository @Inject constructor(
    private val accountService: AccountService
) : ResetPasswordApi {

    override fun resetPasswordByEmail(email: String): Completion {
        return accountService.resetPasswordByEmail(email)
    }

    override fun resetPasswordByUsername(username: String): Completion {
        return accountService.resetPasswordByUsername(username)
    }
}
