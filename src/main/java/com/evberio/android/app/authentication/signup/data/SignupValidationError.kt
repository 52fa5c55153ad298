package com.evberio.android.app.authentication.signup.data

/**
 * One server validation error of the sign-up form: the text to show and the field it belongs to.
 */
data class SignupValidationError(
    val message: String?,
    val type: SignupValidationErrorType
)
