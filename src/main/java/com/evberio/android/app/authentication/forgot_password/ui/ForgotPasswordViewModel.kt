/*
 * Drives the password-reset request and reports its outcome as ApiResult values on a single
 * LiveData exposed by getState. sendLink checks the input, picks the e-mail or username call of
 * ResetPasswordApi, and subscribes with the io and main-thread schedulers. Subscriptions join the
 * injected CompositeDisposable, which is disposed in onCleared, so pending requests stop
 * delivering once the view model is gone. Errors split into a wrong-API-key case and all others,
 * which ErrorMessageMapper maps to a string resource. On success a message can also be shown
 * through ResponseHandler.
 */
package com.evberio.android.app.authentication.forgot_password.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.network.ApiException
import android.util.Patterns
import app.util.extensions.applyCompletableSchedulers
import com.evberio.android.app.core.network.ErrorMessageMapper
import response.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import app.authentication.password.ResetPasswordApi
import app.core.ui.ApiResult

/**
 * [ForgotPasswordViewModel] sends password reset requests and exposes their outcome
 * (wrong API key, other error or success) as [ApiResult] state.
 */
class ForgotPasswordViewModel @Inject constructor(
    private val forgotPasswordDataSource: ResetPasswordApi,
    private val errorConverter: ErrorMessageMapper,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler
) : ViewModel() {
    companion object

    /**
     * Holds only the latest outcome. postValue may be called from any thread, and if several posts
     * land before the main thread runs, observers see only the last one.
     */
    private val state: MutableLiveData<ApiResult<Unit>> = MutableLiveData()

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    fun getState(): LiveData<ApiResult<Unit>> = state

    /**
     * Requests a password reset link for [inputValue], treated as an e-mail address
     * or else as a username.
     */
    fun sendLink(inputValue: String, showSuccessMessage: Boolean = false) {
        // Empty input never reaches the network. Input that is only whitespace, such as " ", is
        // not empty and falls through to the username call.
        if (inputValue.isEmpty()) {
            val apiResult = ApiResult.Error(resId = R.string.fill_username_first)
            state.postValue(apiResult)
        } else {
            val observable = when {
                Patterns.EMAIL_ADDRESS.matcher(inputValue).matches() -> forgotPasswordDataSource.resetPasswordByEmail(inputValue)
                else -> forgotPasswordDataSource.resetPasswordByUsername(inputValue)
            }

            // Completion and errors are routed to the two handlers below.
            observable.applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = ::onResetError,
                    onComplete = { onResetSuccess(showSuccessMessage) }
                )
                .addTo(compositeDisposable)
        }
    }

    private fun onResetError(throwable: Throwable) {
        when (throwable) {
            is ApiException.WrongApiKeyException -> {
                // This case carries an errorType string instead of a resId, which lets observers
                // tell it apart from ordinary errors.
                state.postValue(ApiResult.Error(errorType = "wrong_api_key_exception"))
            }
            else -> {
                state.postValue(ApiResult.Error(resId = errorConverter.getErrorStringId(throwable)))
            }
        }
    }

    private fun onResetSuccess(showSuccessMessage: Boolean) {
        // showSuccessMessage defaults to false, so the extra message appears only when the caller
        // asks for it.
        if (showSuccessMessage) {
            responseHandler.showMessage(R.string.forgot_password_success)
        }
        // Success is posted whether or not the message was shown.
        state.postValue(ApiResult.Success())
    }
}
