package com.evberio.android.app.authentication.signup

import android.os.Bundle
import android.os.Parcelable

/**
 * The flow behind the older sign-up host (used by SignUpActivity): it is attached
 * to the host, started with the launch data, moved on and back, saved and disposed with it.
 */
interface SignUpContract {
    fun attachView(view: SignUpView)

    fun start(data: Parcelable?)

    fun next()

    fun handleBack()

    fun saveState(outState: Bundle)

    fun dispose()
}
