/*
 * Turns backend signup validation errors into SignupValidationError values the UI can show, each
 * pairing a message with a type that marks the field it belongs to. Known codes get localized
 * messages from string resources through the injected Context. The two age codes instead reuse the
 * message text the backend sent. Any other code becomes a general error with a fixed English
 * message.
 */
package com.evberio.android.app.authentication.signup.data

import android.content.Context
import com.evberio.android.app.R
import com.evberio.android.app.authentication.core.data.model.ApiValidationError
import javax.inject.Inject

/**
 * Maps the validation errors from the backend to displayable error messages
 */
internal class SignupValidationErrorMapper @Inject constructor(
    private val context: Context
) {
    /**
     * Keeps the size and order of the input, and an empty list gives an empty list; for example
     * [ACCOUNT_USERNAME_TOO_SHORT, an unknown code] gives [a USERNAME_ERROR, a GENERAL_ERROR].
     */
    fun mapErrors(validationErrors: List<ApiValidationError>): List<SignupValidationError> = validationErrors.map(::toValidationError)

    /**
     * Codes are matched as exact, case-sensitive strings. A username already in use gets its own
     * type, ACCOUNT_USERNAME_IN_USE, and is kept apart from the USERNAME_ERROR format problems.
     * Password codes map to PASSWORD_ERROR and both age codes map to BIRTHDATE_ERROR.
     */
    private fun toValidationError(apiValidationError: ApiValidationError) = when (apiValidationError.code) {
        "ACCOUNT_USERNAME_IN_USE" -> SignupValidationError(context.getString(R.string.signup_error_username_in_use), SignupValidationErrorType.ACCOUNT_USERNAME_IN_USE)
        "ACCOUNT_PASSWORD_MARKED_HACKED" -> SignupValidationError(context.getString(R.string.signup_error_password_hacked), SignupValidationErrorType.PASSWORD_ERROR)
        "ACCOUNT_AGE_INVALID" -> SignupValidationError(apiValidationError.message, SignupValidationErrorType.BIRTHDATE_ERROR)
        "ACCOUNT_AGE_BELOW_18" -> SignupValidationError(apiValidationError.message, SignupValidationErrorType.BIRTHDATE_ERROR)
        "ACCOUNT_PASSWORD_TOO_SHORT" -> SignupValidationError(context.getString(R.string.signup_error_password_too_short), SignupValidationErrorType.PASSWORD_ERROR)
        "ACCOUNT_PASSWORD_TOO_SIMPLE" -> SignupValidationError(context.getString(R.string.signup_error_password_too_simple), SignupValidationErrorType.PASSWORD_ERROR)
        "ACCOUNT_PASSWORD_BIRTHDATE" -> SignupValidationError(context.getString(R.string.signup_error_password_birthdate), SignupValidationErrorType.PASSWORD_ERROR)
        "ACCOUNT_PASSWORD_NICKNAME" -> SignupValidationError(context.getString(R.string.signup_error_password_nickname), SignupValidationErrorType.PASSWORD_ERROR)
        "ACCOUNT_PASSWORD_KEYBOARD_ROW" -> SignupValidationError(context.getString(R.string.signup_error_password_keyboardrow), SignupValidationErrorType.PASSWORD_ERROR)
        "ACCOUNT_PASSWORD_ALPHA_ROW" -> SignupValidationError(context.getString(R.string.signup_error_passwort_alpharow), SignupValidationErrorType.PASSWORD_ERROR)
        "ACCOUNT_PASSWORD_NO_DIGITS" -> SignupValidationError(context.getString(R.string.signup_error_password_nodigits), SignupValidationErrorType.PASSWORD_ERROR)
        "ACCOUNT_PASSWORD_NO_SPECIAL_CHARS" -> SignupValidationError(context.getString(R.string.signup_error_password_nospecialchars), SignupValidationErrorType.PASSWORD_ERROR)
        "ACCOUNT_USERNAME_INVALID_CHAR" -> SignupValidationError(context.getString(R.string.signup_error_username_invalid_char), SignupValidationErrorType.USERNAME_ERROR)
        "ACCOUNT_USERNAME_TOO_LONG" -> SignupValidationError(context.getString(R.string.signup_error_username_too_long), SignupValidationErrorType.USERNAME_ERROR)
        "ACCOUNT_USERNAME_TOO_SHORT" -> SignupValidationError(context.getString(R.string.signup_error_username_too_short), SignupValidationErrorType.USERNAME_ERROR)
        "ACCOUNT_USERNAME_ABUSIVE" -> SignupValidationError(context.getString(R.string.signup_error_username_abusive), SignupValidationErrorType.USERNAME_ERROR)
        else -> SignupValidationError("Something went wrong", SignupValidationErrorType.GENERAL_ERROR)
    }
}
