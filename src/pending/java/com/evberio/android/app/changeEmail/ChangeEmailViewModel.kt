/*
 * Validates an email change request, sends it through the account data source on an I/O thread,
 * and publishes the outcome as a Resource in LiveData. submitEmailChange is the entry point. It
 * checks the email format and that the confirmation matches, and on failure it posts an error with
 * a string resource id and stops. Otherwise saveEmail sets Idle and subscribes, and the callbacks
 * write Error or Success back on the main thread. The subscription is held in the injected
 * CompositeDisposable, which is disposed when the ViewModel is cleared.
 */
package com.evberio.android.app.changeEmail

import B3.ReasonItem
import B3.applySchedulers
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.datasources.account.AccountDataSource
import d3.ResponseHandler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import k4.SchedulerProvider
import x3.AccountListState

class ChangeEmailViewModel @Inject constructor(
    private val accountDataSource: AccountDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val moreMenuTracker: AccountListState,
) : ViewModel() {
    /**
     * This holder is exposed read-only through getEmailChangeResult. Success carries the new
     * email, and Error carries either a string resource id or the throwable's message.
     */
    private val emailChangeResult = MutableLiveData<Resource<String>>()

    private fun postErrorResource(
        @StringRes descriptionResId: Int,
    ) {
        // This assigns value rather than calling postValue, so the caller must be on the main
        // thread.
        emailChangeResult.value =
            Resource.Error(
                resId = descriptionResId,
            )
    }

    private fun saveEmail(
        email: String,
        currentPassword: String,
    ) {
        // Idle is set before the request starts, which replaces any earlier Error or Success that
        // observers saw.
        emailChangeResult.value = Resource.Idle
        val disposable =
            accountDataSource
                .changeEmail(email, currentPassword)
                .applySchedulers(Schedulers.io(), SchedulerProvider.mainThread())
                .subscribeBy(
                    onError = {
                        emailChangeResult.value =
                            Resource.Error(
                                message = it.message,
                            )
                        responseHandler.handleError(it, R.string.error)
                    },
                    onComplete = {
                        moreMenuTracker.trackEmailChanged()
                        emailChangeResult.value =
                            Resource.Success(data = email)
                    },
                )
        disposable.addTo(compositeDisposable)
    }

    fun getEmailChangeResult(): LiveData<Resource<String>> {
        return emailChangeResult
    }

    fun submitEmailChange(
        email: String,
        emailConfirmation: String,
        password: String,
    ) {
        when {
            // Checks run in order, so an invalid format is reported even when the two fields also
            // differ, and the password is not checked here at all.
            !ReasonItem.isValidEmail(email) ->
                postErrorResource(
                    descriptionResId = R.string.tvInvalidEmailAddress,
                )
            email != emailConfirmation ->
                postErrorResource(
                    descriptionResId = R.string.login_error_wrong_emails,
                )
            else ->
                saveEmail(
                    email = email,
                    currentPassword = password,
                )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels a request still in flight, so its callbacks stop writing to LiveData
        // after the ViewModel is cleared.
        compositeDisposable.dispose()
    }
}
