package com.evberio.android.app.authentication.signup

/**
 * The presenter type of the older sign-up host (used by SignUpActivity, which
 * only names it as its MvpView presenter).
 */
interface SignupPresenter
