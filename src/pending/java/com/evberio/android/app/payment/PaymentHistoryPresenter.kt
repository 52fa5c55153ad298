package com.evberio.android.app.payment

import com.evberio.android.app.R
import com.evberio.android.app.billing.model.PaymentHistoryItemDom
import com.evberio.android.app.billing.model.PaymentStatus
import com.evberio.android.app.billing.model.ProductType
import com.evberio.android.app.content.provider.AccountProvider
import com.evberio.android.app.data.payment.PaymentHistoryRepository
import com.evberio.android.app.network.api.ApiErrorHandler
import com.evberio.android.app.utils.DateUtils
import com.evberio.android.app.utils.extensions.applySchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Presenter for loading the list of payment history items and displaying
 * the status for the currents status of Plus membership.
 */
class PaymentHistoryPresenter
@Inject
constructor(
        private val view: HistoryView,
        private val compositeDisposable: CompositeDisposable,
        private val dataSource: PaymentHistoryRepository,
        private val responseHandler: ApiErrorHandler,
        private val accountProvider: AccountProvider
) : HistoryPresenter {

    /**
     * Load the list of payment history items, which gives us information about past payments and/or
     * expected next renewal.
     */
    override fun loadHistory() {
        view.hideProgress()
        // Fetches on the io scheduler and delivers on the main thread, because every callback
        // touches views. The subscription joins compositeDisposable so dispose cancels it.
        dataSource.getPaymentHistory()
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = ::onError,
                        onSuccess = ::onMembershipHistorySuccess
                ).addTo(compositeDisposable)
    }

    override fun dispose() {
        // A disposed CompositeDisposable disposes anything added later at once, so loadHistory
        // after this delivers nothing.
        compositeDisposable.dispose()
    }

    // -- Private member functions

    /**
     * Find the latest upcoming renewal date from a list of [PaymentHistoryItemDom]s.
     * @param list List of [PaymentHistoryItemDom] to search.
     * @return String containing the date of the next upcoming Plus renewal. null if there isn't one.
     */
    private fun findPendingDate(list: List<PaymentHistoryItemDom>): String? =
            list.fold(null) { acc: String?, item ->
                if (isPendingAfter(item, acc)) item.date else acc
            }

    /**
     * Find the latest Plus expiration from a list of [PaymentHistoryItemDom]s.
     * @param list List of [PaymentHistoryItemDom] to search.
     * @return String containing the date of the latest Plus expiration. null if there isn't one.
     */
    private fun findExpiredDate(list: List<PaymentHistoryItemDom>): String? =
            list.fold(null) { acc: String?, item ->
                if (isExpiredAfter(item, acc)) item.date else acc
            }

    /**
     * Check if the item is a consumed or cancelled Plus membership dated after [s].
     */
    private fun isExpiredAfter(dom: PaymentHistoryItemDom, s: String?) =
            (dom.productType == ProductType.PLUS &&

                    (dom.status == PaymentStatus.CONSUMED || dom.status == PaymentStatus.CANCELLED)

                    && DateUtils.compareDates(dom.date, s) > 0
                    )

    // Same rule as isExpiredAfter, but for PENDING or RUNNING Plus items.
    private fun isPendingAfter(dom: PaymentHistoryItemDom, s: String?) =
            (dom.productType == ProductType.PLUS &&

                    (dom.status == PaymentStatus.PENDING || dom.status == PaymentStatus.RUNNING)

                    && DateUtils.compareDates(dom.date, s) > 0
                    )

    /**
     * Error handler for the payment history fetch.
     * @param e The throwable raised by the request.
     */
    private fun onError(e: Throwable) {
        view.showProgress()
        // Any failure falls back to the generic internal-error message for handling.
        responseHandler.handleError(e, R.string.error_unknown_internal)
    }

    /**
     * Display the payment history list.
     */
    private fun onMembershipHistorySuccess(history: List<PaymentHistoryItemDom>) =
            history.Y().run {
                view.showProgress()
                updateHeader()
                showHeader(this)
                view.showPaymentHistory(this)
            }

    private fun showHeader(history: List<PaymentHistoryItemDom>) {
        // A running or pending membership takes priority. The return keeps the expired header from
        // overwriting it. With neither date found, the header text is cleared.
        findPendingDate(history)?.let {
            view.showRunningHeader(it)
            return
        }
        findExpiredDate(history)?.let {
            view.showExpiredHeader(it)
        } ?: view.clearHeader()
    }

    /**
     * Show or hide the renewal header item depending on the Plus status of the current user.
     */
    private fun updateHeader() {

        // With no current account, the renew button is left as it was.
        accountProvider.getCurrentAccount()?.let {
            if (!it.isPlus()) {
                // showRenewButton only sets the text and click action. Visibility is set
                // separately below, for Plus and non-Plus accounts alike.
                view.showRenewButton()
            }
            view.setRenewButtonVisible(!it.isPlus())
        }
    }
}
