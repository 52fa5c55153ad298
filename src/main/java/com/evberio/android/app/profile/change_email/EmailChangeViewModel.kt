/*
 * Validates a new email and its confirmation, then asks the account source to change it and
 * reports the outcome on a LiveData. submit checks the format, then equality, and only then calls
 * saveEmail, which posts Loading followed by Success or Error. Subscriptions go into the injected
 * CompositeDisposable, which onCleared disposes.
 */
package com.evberio.android.app.profile.change_email

import android.util.Patterns
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.AccountDataSource
import app.core.ui.ApiResult
import com.evberio.android.app.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import response.ResponseHandler
import javax.inject.Inject

/**
 * Checks the new email and its confirmation, then asks the account to change its email with the
 * password. The outcome is posted on [result].
 */
class EmailChangeViewModel @Inject constructor(
    private val accountDataSource: AccountDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler
) : ViewModel() {

    private val resultData = MutableLiveData<ApiResult<String>>()
    val result: LiveData<ApiResult<String>>
        get() = resultData

    override fun onCleared() {
        super.onCleared()
        // Cancels a change still in flight, so no result is posted after the view model is gone.
        compositeDisposable.dispose()
    }

    fun submit(email: String, emailConfirmation: String, password: String) {
        // The format is checked first, so an email of "x" reports not-valid even when the
        // confirmation also differs.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            postError(R.string.user_edit_account_email_not_valid)
        } else if (email != emailConfirmation) {
            postError(R.string.email_confirmation_no_match)
        } else {
            saveEmail(email, password)
        }
    }

    private fun saveEmail(email: String, password: String) {
        resultData.value = ApiResult.Loading
        // The request runs on the io scheduler and results arrive on the main thread, where
        // LiveData.value must be set.
        accountDataSource.changeEmail(email, password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    resultData.value = ApiResult.Error(it.message)
                    responseHandler.handleError(it, R.string.error_unknown_internal)
                },
                onComplete = {
                    resultData.value = ApiResult.Success(email)
                }
            )
            .addTo(compositeDisposable)
    }

    private fun postError(@StringRes resId: Int) {
        resultData.value = ApiResult.Error(resId = resId)
    }
}
