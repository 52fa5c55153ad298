/*
 * Loads the payment history each time a fetch is requested and exposes the loading flag and the
 * result as read-only LiveData. fetchPaymentHistory sets loading to true, runs the data source
 * request on the io scheduler and delivers the result on the main thread, where both handlers
 * clear the loading flag. Errors go to responseHandler along with a server error message.
 * Subscriptions are collected in compositeDisposable, which is disposed when the view model is
 * cleared.
 */
package com.evberio.android.app.billing.ui.payment_history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util.extensions.applySingleSchedulers
import com.evberio.android.app.R
import com.evberio.android.app.billing.data.billing.model.PaymentHistoryItemDom
import response.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import membership.MembershipDataSource

class PaymentHistoryViewModel @Inject constructor(
    private val compositeDisposable: CompositeDisposable,
    private val membershipDataSource: MembershipDataSource,
    private val responseHandler: ResponseHandler
) : ViewModel() {

    /**
     * Starts as false, so observers see "not loading" until a fetch begins.
     */
    private val loadingStateMutable = MutableLiveData(false)
    private val historyStateMutable = MutableLiveData<List<PaymentHistoryItemDom>>()

    val loadingState: LiveData<Boolean>
        get() = loadingStateMutable

    val paymentHistory: LiveData<List<PaymentHistoryItemDom>>
        get() = historyStateMutable

    private fun onError(error: Throwable) {
        loadingStateMutable.value = false
        responseHandler.showError(error, R.string.server_error)
    }

    private fun onMembershipHistorySuccess(history: List<PaymentHistoryItemDom>) {
        loadingStateMutable.value = false
        // toList makes a copy, so later changes to the source list cannot alter the value already
        // published.
        historyStateMutable.value = history.toList()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels a load that is still in flight, so its callbacks cannot touch the
        // LiveData after clearing; a disposed composite also disposes anything added to it later.
        compositeDisposable.dispose()
    }

    fun fetchPaymentHistory() {
        // setValue has to run on the main thread. This call does, and both callbacks are observed
        // on AndroidSchedulers.mainThread().
        loadingStateMutable.value = true
        membershipDataSource
            .loadPaymentHistory()
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = ::onError, onSuccess = ::onMembershipHistorySuccess)
            .addTo(compositeDisposable)
    }
}
