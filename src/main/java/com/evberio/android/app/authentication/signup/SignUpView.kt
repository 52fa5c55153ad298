package com.evberio.android.app.authentication.signup

import android.net.Uri
import android.os.Parcelable

/**
 * What the sign-up flow asks of its host screen (implemented by SignUpActivity).
 */
interface SignUpView {
    fun showError(throwable: Throwable)

    fun navigateToTour()

    fun showFragment(fragmentClassName: String)

    fun trackSignupStarted()

    fun trackSignupFinished(successful: Boolean)

    fun replaceFragment(fragmentClassName: String, data: Parcelable?)

    fun uploadPicture(uri: Uri?)

    fun showCreatingProfile()
}
