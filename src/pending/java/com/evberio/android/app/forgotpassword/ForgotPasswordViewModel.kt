/*
 * Checks a reset-password input, sends the matching reset request and publishes the outcome
 * through resetState. sendLink rejects empty input at once. Otherwise it picks the email or
 * username request by the input's format, runs it on the io scheduler and observes it on the main
 * thread. It then turns errors into ErrorState values or completion into success. Each
 * subscription joins compositeDisposable, which onCleared disposes.
 */
package com.evberio.android.app.forgotpassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.model.data.DataResource
import com.evberio.android.app.network.api.ApiException
import datasource.ResetPasswordDataSource
import errorhandling.ErrorConverter
import errorhandling.ResponseHandler
import extensions.applySchedulers
import extensions.isEmail
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class ForgotPasswordViewModel @Inject constructor(
    private val resetPasswordDataSource: ResetPasswordDataSource,
    private val errorConverter: ErrorConverter,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler
) : ViewModel() {
    /**
     * finishActivity only decides whether a confirmation message is shown on success; it defaults
     * to false.
     */
    fun sendLink(inputValue: String, finishActivity: Boolean = false) {
        // Only a truly empty string stops here with no request; a whitespace-only input such as "
        // " is not empty and is sent on.
        if (inputValue.isEmpty()) {
            _resetState.value =
                DataResource.ErrorState(errorResMessage = R.string.forgot_password_error_required_field)
            return
        }

        // Input that isEmail accepts goes to the email request, and anything else is treated as a
        // username.
        val resetResponse = if (inputValue.isEmail()) {
            resetPasswordDataSource.resetPasswordByEmail(inputValue)
        } else {
            resetPasswordDataSource.resetPasswordByUsername(inputValue)
        }.applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())

        resetResponse.subscribeBy(
            onError = {
                when (it) {
                    is ApiException.WrongApiKeyException -> {
                        // A wrong API key is reported as a marker string in apiError rather than a
                        // resource message, which keeps it apart from all other failures.
                        _resetState.value = DataResource.ErrorState(apiError = "wrong_api_key_exception")
                    }

                    else -> {
                        // Every other error becomes a string resource chosen by errorConverter.
                        _resetState.value =
                            DataResource.ErrorState(errorResMessage = errorConverter.toErrorResource(it))
                    }
                }
            },
            onComplete = {
                if (finishActivity) {
                    // The message is shown before the success state is posted.
                    responseHandler.showMessage(R.string.we_send_you_email_if_account_exists)
                }
                _resetState.value = DataResource.DataResourceSuccess()
            }
        ).addTo(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels any request still in flight, so no callback writes to _resetState
        // after the view model is cleared.
        compositeDisposable.dispose()
    }

    /**
     * This stays null until the first sendLink call sets it. Property initializers run during
     * construction, so it exists before any method can use it.
     */
    private val _resetState = MutableLiveData<DataResource<Unit>>()

    /**
     * Exposes a read-only view, so only this class can post states.
     */
    val resetState: LiveData<DataResource<Unit>>
        get() = _resetState

    companion object
}
