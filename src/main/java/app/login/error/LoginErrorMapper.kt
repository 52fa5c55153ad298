/*
 * Turns any throwable raised during login into one LoginError value by matching on its type.
 * Branches are tried top to bottom and the first match wins, so any IOException subtype gets
 * NO_INTERNET before the ApiException branches are checked.
 */
package app.login.error

import com.evberio.android.app.authentication.core.data.exception.IllegalAccountException
import com.evberio.android.app.authentication.core.data.exception.IllegalCredentialsException
import com.evberio.android.app.authentication.login.utils.LoginError
import com.evberio.android.app.core.network.ApiException
import java.io.IOException

object LoginErrorMapper {

    fun toLoginError(throwable: Throwable): LoginError {
        // Three exception types end up as INVALID_CREDENTIALS. A PrException gives
        // ACCOUNT_NOT_CONFIRMED only when accountNotConfirmed() is true, else API_ERROR, and
        // anything unmatched becomes UNKNOWN_ERROR.
        return when (throwable) {
            is IllegalCredentialsException -> LoginError.INVALID_CREDENTIALS
            is IllegalAccountException -> LoginError.INVALID_CREDENTIALS
            is IOException -> LoginError.NO_INTERNET
            is ApiException.SslHandshakeException -> LoginError.NO_SECURE_CONNECTION
            is ApiException.ServiceUnavailableException -> LoginError.SERVICE_UNAVAILABLE
            is ApiException.InvalidCredentialsException -> LoginError.INVALID_CREDENTIALS
            is ApiException.PrException ->
                if (throwable.accountNotConfirmed()) LoginError.ACCOUNT_NOT_CONFIRMED
                else LoginError.API_ERROR
            is ApiException.WrongApiKeyException -> LoginError.WRONG_API_KEY_ERROR
            is ApiException.ProfileBannedException -> LoginError.ACCOUNT_BANNED
            else -> LoginError.UNKNOWN_ERROR
        }
    }
}
