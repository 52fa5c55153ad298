/*
 * Checks the user's reset input and asks the data source to reset the password either by email or
 * by username, then reports the outcome to the view. The request is passed the io and main-thread
 * schedulers through applySchedulers. Completion resets the view, and errors are turned into a
 * message by the error converter. Each subscription is kept in one CompositeDisposable, which
 * dispose() ends.
 */
package com.evberio.android.app.forgotpassword.usecase

import contract.ForgotPasswordContract
import datasource.ResetPasswordDataSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import errors.ErrorConverter
import extensions.isValidEmail
import extensions.applySchedulers
import javax.inject.Inject

internal class ForgotPasswordPresenter @Inject constructor(
    private val resetPasswordDataSource: ResetPasswordDataSource,
    private val view: ForgotPasswordContract.View,
    private val errorConverter: ErrorConverter
) : ForgotPasswordContract.Presenter {
    private val disposables = CompositeDisposable()

    override fun resetPassword(input: String) {

        // Empty input returns before any request is made. Input that passes isValidEmail is sent
        // by email, and any other non-empty text, such as a plain name, is sent by username.
        when {
            input.isEmpty() -> {
                view.showEmptyInputError()
                return
            }
            input.isValidEmail() -> resetPasswordDataSource.resetPasswordByEmail(input)
            else -> resetPasswordDataSource.resetPasswordByUsername(input)
        }.applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::onResetError,
                onComplete = ::onResetComplete
            )
            .addTo(disposables)
    }

    private fun onResetComplete() = view.reset()

    private fun onResetError(throwable: Throwable) = view.showErrorMessage(errorConverter.convert(throwable))

    /**
     * After this call, the CompositeDisposable disposes any subscription added later as soon as it
     * is added.
     */
    override fun dispose() = disposables.dispose()
}
