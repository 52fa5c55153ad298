package com.evberio.android.app.resetpassword

/** The reset-password e-mail form as its presenter sees it. */
interface ResetPasswordView {
    fun showEmailError()

    fun clearEmailError()

    /** Shows the error message with the given string resource. */
    fun showError(message: Int)

    /** The request went out: the form gives way to the confirmation and the resend button. */
    fun reset()
}
