package com.evberio.android.app.authentication.signup.emailverification

import com.evberio.android.app.authentication.signup.data.model.SignUpData
import com.evberio.android.app.core.EvbeRioApplication
import errors.ErrorMessageResolver
import javax.inject.Inject

/**
 * The e-mail verification step (used by VerifyEmailFragment): verifying asks for
 * a captcha, whose solution goes into the sign-up data before the flow moves on; errors become the
 * app's error texts.
 */
class VerifyEmailPresenter @Inject constructor(
    private val view: VerifyEmailView,
    private val signUpData: SignUpData,
    private val errorMessageResolver: ErrorMessageResolver,
    private val application: EvbeRioApplication
) {
    fun verify() {
        view.showCaptcha()
    }

    fun verifyCaptcha(token: String) {
        signUpData.captchaSolution = token
        view.onNextStep()
    }

    fun getErrorMessage(e: Throwable): String =
        application.getString(errorMessageResolver.getErrorStringId(e))
}
