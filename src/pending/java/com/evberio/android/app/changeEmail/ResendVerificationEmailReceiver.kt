/*
 * Handles a broadcast by asking the account data source to resend the verification email, running
 * the request on an I/O thread and reporting on the main thread. The data source is fetched
 * through get() each time a broadcast arrives. A failure goes to the response handler as an error,
 * and success shows a confirmation message. Each subscription is added to the injected
 * CompositeDisposable.
 */
package com.evberio.android.app.changeEmail

import B3.applySchedulers
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.evberio.android.app.R
import com.evberio.android.app.datasources.account.AccountDataSource
import d3.ResponseHandler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import k4.SchedulerProvider

class ResendVerificationEmailReceiver @Inject constructor(
    private val accountDataSource: O3.a_2<AccountDataSource>,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable,
) : BroadcastReceiver() {
    /**
     * onReceive returns as soon as it has subscribed, and the callbacks run later, once the
     * request finishes.
     */
    override fun onReceive(context: Context, intent: Intent) {
        accountDataSource.get()
            .resendVerificationEmail()
            .applySchedulers(Schedulers.io(), SchedulerProvider.mainThread())
            .subscribeBy(
                onError = {
                    responseHandler.handleError(it, R.string.error)
                },
                onComplete = {
                    responseHandler.showMessage(R.string.a_verification_email_was_sent_again)
                },
            )
            .addTo(compositeDisposable)
    }

    companion object
}
