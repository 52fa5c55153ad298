/*
 * Validates the change-email form and sends the new address and password to the account data
 * source, showing progress and results on the view. submit checks the input locally before
 * saveEmail runs the request on the io scheduler and handles the result on the main thread. On
 * success the locally held account gets the new address before the view is told. Subscriptions go
 * into the shared CompositeDisposable, so dispose must be called when the view goes away; RxJava
 * disposes anything added after that at once.
 */
package com.evberio.android.app.settings

import androidx.annotation.StringRes
import com.evberio.android.app.R
import com.evberio.android.app.content.provider.AccountProvider
import com.evberio.android.app.data.account.AccountDataSource
import com.evberio.android.app.network.api.ResponseHandler
import com.evberio.android.app.utils.extensions.applySchedulers
import com.evberio.android.app.utils.extensions.isValidEmail
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class ChangeEmailPresenter @Inject constructor(
    private val view: ChangeEmailView,
    private val accountDataSource: AccountDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val accountProvider: AccountProvider
) : ChangeEmailContract {

    /**
     * Used only for local validation errors; request errors go through the response handler
     * instead.
     */
    private fun showError(@StringRes message: Int) {
        view.hideKeyboard()
        view.showError(message)
    }

    private fun saveEmail(email: String, password: String) {
        view.showLoading()
        view.hideKeyboard()

        accountDataSource.changeEmail(
            email,
            password
        )
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    view.hideLoading()
                    responseHandler.handleError(
                        it,
                        R.string.error_unknown_internal
                    )
                },
                onComplete = {
                    accountProvider.getAccount()?.let { account ->
                        account.setEmail(email)
                        // The new address counts as unconfirmed until confirmed again; with no
                        // locally held account this step is skipped, but onEmailChanged still
                        // runs.
                        account.setEmailConfirmed(false)
                    }

                    view.onEmailChanged()
                }
            )
            .addTo(compositeDisposable)
    }

    override fun submit(email: String, emailConfirmation: String, password: String) {
        // Format is checked before the match, so "a" with confirmation "b" reports an invalid
        // email, not a mismatch.
        if (!email.isValidEmail()) showError(R.string.error_invalid_email)
        else if (email != emailConfirmation) showError(R.string.email_confirmation_no_match)
        else saveEmail(email, password)
    }

    override fun prefillEmail(email: String) = view.setEmail(email)

    override fun updateSubmitEnabled(email: String, emailConfirmation: String, password: String) {
        // Only checks that the fields are filled; format and matching are left to submit.
        if (email.isNotEmpty() && emailConfirmation.isNotEmpty() && password.isNotEmpty()) {
            view.enableSubmitButton()
        } else {
            view.disableSubmitButton()
        }
    }

    override fun dispose() {
        compositeDisposable.dispose()
    }
}
