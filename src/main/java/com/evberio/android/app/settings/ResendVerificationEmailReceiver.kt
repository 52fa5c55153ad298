/*
 * Reacts to a broadcast by asking the account data source to resend the verification email, then
 * reports the outcome through the response handler. A failure is passed on with the internal-error
 * string, and completion shows the change-email confirmation message. The subscription is added to
 * the injected composite disposable.
 */
package com.evberio.android.app.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.evberio.android.app.R
import app.account.AccountDataSource
import dagger.Lazy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import response.ResponseHandler
import app.util.extensions.applyCompletableSchedulers

class ResendVerificationEmailReceiver @Inject constructor(
    private val accountDataSource: Lazy<AccountDataSource>,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The data source is wrapped in Lazy, so it is only created on the first get() call, which
        // is the first broadcast received. The request runs asynchronously, so onReceive returns
        // before its outcome is known.
        accountDataSource.get().resendVerificationEmail()
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    // handle error.
                    responseHandler.handleError(it, R.string.error_unknown_internal)
                },
                onComplete = {
                    responseHandler.showMessage(R.string.change_email_confirmation)
                }
            )
            .addTo(compositeDisposable)
    }

    companion object
}
