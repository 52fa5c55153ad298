/*
 * Loads payment history from the membership data source and exposes it to the screen as LiveData,
 * with a loading flag. A fetch raises the flag, runs the request with the IO and main-thread
 * schedulers, and on either outcome lowers it; success publishes the items, and errors go to the
 * response handler. Every subscription joins the injected CompositeDisposable, which is disposed
 * when the view model is cleared.
 */
package com.evberio.android.app.billing.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.billing.model.PaymentHistoryItemDom
import extensions.applySchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import membership.MembershipDataSource
import network.ResponseHandler

class PaymentHistoryViewModel @Inject constructor(
    private val compositeDisposable: CompositeDisposable,
    private val membershipDataSource: MembershipDataSource,
    private val responseHandler: ResponseHandler
) : ViewModel() {
    /**
     * Starts false, so the list is shown until a fetch begins.
     */
    private val _loadingState = MutableLiveData<Boolean>(false)
    val loadingState: LiveData<Boolean> get() = _loadingState

    private val _paymentHistoryItems = MutableLiveData<List<PaymentHistoryItemDom>>()
    val paymentHistoryItems: LiveData<List<PaymentHistoryItemDom>> get() = _paymentHistoryItems

    override fun onCleared() {
        super.onCleared()
        // A disposed CompositeDisposable disposes anything added later, so fetches after clearing
        // do not deliver results.
        compositeDisposable.dispose()
    }

    fun fetchPaymentHistory() {
        _loadingState.postValue(true)
        membershipDataSource.paymentHistory()
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = ::onError, onSuccess = ::onMembershipHistorySuccess)
            .addTo(compositeDisposable)
    }

    private fun onError(e: Throwable) {
        _loadingState.postValue(false)
        responseHandler.handleError(e, R.string.no_connection_title)
    }

    private fun onMembershipHistorySuccess(paymentHistoryItems: List<PaymentHistoryItemDom>) {
        _loadingState.postValue(false)
        // toList publishes a copy, so later changes to the source list do not reach observers.
        _paymentHistoryItems.postValue(paymentHistoryItems.toList())
    }
}
