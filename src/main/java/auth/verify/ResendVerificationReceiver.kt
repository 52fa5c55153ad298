package auth.verify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.account.AccountDataSource
import app.util.extensions.applyCompletableSchedulers
import com.evberio.android.app.R
import dagger.Lazy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import response.ResponseHandler

/**
 * Asks the server to resend the verification email each time its broadcast
 * ("ResendVerificationEmailReceiver.ACTION_RESEND_VERIFICATION_EMAIL") arrives. Lazy delays creating
 * AccountDataSource until the first broadcast.
 */
class ResendVerificationReceiver @Inject constructor(
    private val accountDataSource: Lazy<AccountDataSource>,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable
) : BroadcastReceiver() {

    /**
     * Returns right away while the request runs. The outcome is reported only through
     * responseHandler, either as an error or as a confirmation message.
     */
    override fun onReceive(context: Context, intent: Intent) {
        accountDataSource.get().resendVerificationEmail()
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    responseHandler.handleError(it, R.string.error_unknown_internal)
                },
                onComplete = {
                    responseHandler.showMessage(R.string.change_email_confirmation)
                }
            )
            .addTo(compositeDisposable)
    }
}
