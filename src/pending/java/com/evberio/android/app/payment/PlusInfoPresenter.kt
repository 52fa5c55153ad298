/*
 * Loads the user's membership history, picks which membership to show and drives the PlusInfoView
 * from it. Work runs on the io scheduler and results arrive on the main thread, and every Rx
 * subscription goes into the shared CompositeDisposable. The chosen membership is kept in
 * subscription only on the active path, which is also the only path that can show the manage
 * button that reads it. Cancelling takes a password and calls the repository; after the view's
 * success dialog, the presenter clears the session, logs out and finishes the view.
 */
package com.evberio.android.app.payment

import com.evberio.android.app.R
import com.evberio.android.app.billing.model.PaymentHistoryItemDom
import com.evberio.android.app.billing.model.PaymentStatus
import com.evberio.android.app.content.provider.AccountProvider
import com.evberio.android.app.data.payment.PaymentHistoryRepository
import com.evberio.android.app.network.api.ApiErrorHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class PlusInfoPresenter @Inject constructor(
    private val view: PlusInfoView,
    private val compositeDisposable: CompositeDisposable,
    private val dataSource: PaymentHistoryRepository,
    private val accountProvider: AccountProvider,
    private val responseHandler: ApiErrorHandler
) : PlusInfoContract {

    /**
     * Assigned only when an active membership is found. Reading it earlier throws, so
     * openSubscriptionManagement depends on the manage button appearing only after that
     * assignment.
     */
    private lateinit var subscription: PaymentHistoryItemDom

    override fun start() {
        loadSubscription()
    }

    override fun onPasswordSubmitted(password: String) {
        // An empty password never reaches the repository; the view shows the auth error instead.
        if (password.isEmpty()) {
            view.showErrorMessage(R.string.error_auth_password_failed)
            return
        }

        cancelSubscription(password)
    }

    override fun onSubscriptionCancelled() {
        // The session is cleared before logout. A null account skips the clearing, but logout
        // still runs.
        accountProvider.getAccount()?.clearSession()
        accountProvider.logout()
        view.finishWithResult()
    }

    override fun openSubscriptionManagement() {
        view.openSubscriptionSettings(subscription.sku)
    }

    override fun openHistory() {
        view.openPaymentHistory()
    }

    private fun cancelSubscription(password: String) {
        // Completion opens the success dialog, and errors go to the shared handler with a generic
        // fallback message.
        dataSource.cancelRecurringPayment(password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::onError,
                onComplete = view::showSuccessfulCancellationDialog
            ).addTo(compositeDisposable)
    }

    private fun isActive(membership: PaymentHistoryItemDom): Boolean {
        // For example, a renewable item with status PENDING counts as active, while a
        // non-renewable RUNNING item does not and can only match the fallback.
        return membership.isRenewable() && (membership.status == PaymentStatus.RUNNING || membership.status == PaymentStatus.PENDING)
    }

    private fun loadSubscription() {
        dataSource.getMembershipHistory()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::onError,
                onSuccess = ::onMembershipHistoryLoaded
            ).addTo(compositeDisposable)
    }

    private fun onError(error: Throwable) {
        responseHandler.handle(error, R.string.error_unknown_internal)
    }

    // Prefers a renewable running or pending subscription, otherwise falls back to any running membership
    private fun onMembershipHistoryLoaded(history: List<PaymentHistoryItemDom>) {
        // Takes the first active item in list order, so the repository's ordering decides which
        // one is shown when several qualify.
        history.find { isActive(it) }?.let {
            subscription = it
            updateSubscriptionView()
            return
        }

        val lastMembership = history.find { it.status == PaymentStatus.RUNNING }
        showSubscription(lastMembership)
    }

    private fun showSubscription(lastMembership: PaymentHistoryItemDom?) {
        if (lastMembership == null) {
            // A history with no running membership, including an empty list, ends here with the
            // generic error and no profile shown.
            onError(Exception("Membership not found!"))
            return
        }

        view.apply {
            showDuration(lastMembership.durationDays)
            showNonRenewingState()
            showProfile()
        }
    }

    private fun updateSubscriptionView() {
        // A recurring subscription gets the locked view with the manage button; any other active
        // one gets the cancel button.
        if (subscription.isRecurring()) {
            view.showRenewalLocked()
        } else view.showRenewalActive()

        view.apply {
            showDuration(subscription.durationDays)
            showProfile()
        }
    }

    private fun showProfile() {
        // A missing user name becomes an empty string, so the view always receives non-null text.
        val profile = accountProvider.getProfile()
        val avatar = profile.picture
        val userName = profile.userName ?: ""

        view.showUserProfile(avatar, userName)
    }
}
