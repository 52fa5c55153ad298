/*
 * Validates the change-email form and, if it is valid, asks the account data source to change the
 * email, publishing progress and outcome through the result LiveData. submit checks the format
 * before the match, so an invalid address reports only the format error even if the two fields
 * differ. Subscriptions are kept in the composite disposable, which is disposed when the view
 * model is cleared.
 */
package com.evberio.android.app.settings

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.datasources.account.AccountDataSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import handlers.ResponseHandler
import extensions.EmailUtils
import extensions.applySchedulers

class ChangeEmailViewModel @Inject constructor(
    private val accountDataSource: AccountDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler
) : ViewModel() {

    /**
     * This is written only through value, and LiveData requires that to happen on the main thread.
     * The main-thread scheduler is passed to applySchedulers below for the result callbacks.
     */
    private val resultData = MutableLiveData<Resource<String>>()
    val result: LiveData<Resource<String>>
        get() = resultData

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels any change request still in flight. A disposed composite immediately
        // disposes anything added to it later.
        compositeDisposable.dispose()
    }

    fun submit(email: String, emailConfirmation: String, password: String) {
        if (!EmailUtils.isValidEmail(email)) {
            postError(R.string.user_edit_account_email_not_valid)
        } else if (email != emailConfirmation) {
            postError(R.string.email_confirmation_no_match)
        } else {
            saveEmail(email, password)
        }
    }

    private fun saveEmail(email: String, password: String) {
        // Loading is published before the request starts, so the activity shows progress at once.
        resultData.value = Resource.Loading
        // On failure, both the result, which gets the throwable's message, and the response
        // handler are notified. On success, the result carries the new email.
        accountDataSource.changeEmail(email, password)
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    // handle error.
                    resultData.value = Resource.Error(it.message)
                    responseHandler.handleError(it, R.string.error_unknown_internal)
                },
                onComplete = {
                    resultData.value = Resource.Success(email)
                }
            )
            .addTo(compositeDisposable)
    }

    private fun postError(@StringRes resId: Int) {
        // Only the resource id is set, and the activity shows it through showError.
        resultData.value = Resource.Error(resId = resId)
    }
}
