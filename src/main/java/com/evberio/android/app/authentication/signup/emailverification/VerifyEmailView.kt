package com.evberio.android.app.authentication.signup.emailverification

/**
 * The e-mail verification step as its presenter sees it (used by
 * VerifyEmailFragment, which implements it).
 */
interface VerifyEmailView {
    fun showCaptcha()

    fun showCaptchaError(e: Throwable?)

    fun onNextStep()
}
