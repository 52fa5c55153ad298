/*
 * Loads the user's payment history into PaymentHistoryView. loadPaymentHistory shows a spinner,
 * fetches on the io scheduler and delivers on the main thread to one of two handlers, both of
 * which hide the spinner first. Subscriptions are collected in the injected CompositeDisposable,
 * which dispose tears down.
 */
package com.evberio.android.app.billing.history

import com.evberio.android.app.R
import com.evberio.android.app.billing.model.PaymentHistoryItemDom
import com.evberio.android.app.membership.data.MembershipDataSource
import com.evberio.android.app.network.api.ResponseHandler
import com.evberio.android.app.utils.extensions.applySchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class PaymentHistoryPresenter @Inject constructor(
    private val view: PaymentHistoryView,
    private val compositeDisposable: CompositeDisposable,
    private val membershipDataSource: MembershipDataSource,
    private val responseHandler: ResponseHandler
) : PaymentHistoryContract {

    override fun loadPaymentHistory() {
        view.showLoading()
        membershipDataSource.getPaymentHistory()
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = ::onMembershipHistorySuccess,
                onError = ::onError
            )
            .addTo(compositeDisposable)
    }

    private fun onError(throwable: Throwable) {
        view.hideLoading()
        responseHandler.handleError(throwable, R.string.error_unknown_internal)
    }

    private fun onMembershipHistorySuccess(data: List<PaymentHistoryItemDom>) {
        view.hideLoading()
        // toList hands the view a new list instance rather than the one the data source emitted.
        view.displayPayments(data.toList())
    }

    override fun dispose() {
        // Unlike clear, dispose leaves the composite permanently disposed, so any later
        // loadPaymentHistory subscription is disposed as soon as it is added. Call this only when
        // the presenter is finished.
        compositeDisposable.dispose()
    }
}
