package errors

import androidx.annotation.StringRes

/**
 * Picks the string resource that explains an error to the user.
 */
interface ErrorMessageResolver {
    @StringRes
    fun getErrorStringId(throwable: Throwable): Int
}
