package com.evberio.android.app.resetpassword

import android.util.Patterns
import app.authentication.password.ResetPasswordApi
import app.util.extensions.applyCompletableSchedulers
import com.evberio.android.app.core.network.ErrorMessageMapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

/**
 * Presenter of the reset-password e-mail form: an address that is no e-mail address is marked on
 * the form; a valid one is sent to the server, after which the view shows the confirmation, or the
 * error message for the failure.
 */
class ResetPasswordPresenter @Inject constructor(
    private val view: ResetPasswordView,
    private val resetPasswordApi: ResetPasswordApi,
    private val errorMessageMapper: ErrorMessageMapper
) {
    private val compositeDisposable = CompositeDisposable()

    fun requestPasswordReset(email: String) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view.showEmailError()
            return
        }
        view.clearEmailError()
        resetPasswordApi.resetPasswordByEmail(email)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { view.showError(errorMessageMapper.getErrorStringId(it)) },
                onComplete = { view.reset() }
            )
            .addTo(compositeDisposable)
    }

    fun dispose() {
        compositeDisposable.dispose()
    }
}
