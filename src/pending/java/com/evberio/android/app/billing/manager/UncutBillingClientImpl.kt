/*
 * Implements the non-Google billing path. Products are fetched from billingDataSource and reported
 * as events on updateSubject. A purchase creates an order and opens PaymentOrderActivity with the
 * value it returns. Both operations do their reporting as side effects and return Completables
 * that drop the value, so nothing happens until a caller subscribes. updateSubject is a
 * PublishSubject, so subscribers see only events emitted after they subscribe.
 */
package com.evberio.android.app.billing.manager

import ab.AccountProvider
import android.app.Activity
import android.content.Intent
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.billing.model.ProductDom
import com.evberio.android.app.billing.ui.PaymentOrderActivity
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.CrashlyticsInterface
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject
import oc.ResponseHandler

class UncutBillingClientImpl @Inject constructor(
    private val billingDataSource: BillingDataSource,
    accountProvider: AccountProvider,
    private val responseHandler: ResponseHandler,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val remoteConfig: RemoteConfig
) {

    private val updateSubject = PublishSubject.create<BillingUiEvent>()

    /**
     * Read once at construction, so a later login or logout does not change which product list is
     * requested.
     */
    private val isAnonymous = !accountProvider.isLoggedIn()

    fun getProductList(): Completable {
        // The success and error handlers are side effects. An error still propagates to the caller
        // after they run.
        return billingDataSource.fetchProducts(isAnonymous)
            .doOnSuccess { products ->
                updateSubject.onNext(BillingUiEvent.ProductsLoaded(products))
            }
            .doOnError { t ->
                updateSubject.onNext(BillingUiEvent.ProductsLoaded(emptyList()))
                // Before the message is shown, the failure is also reported as ProductsLoaded with
                // an empty list, so observers leave the loading state.
                responseHandler.showError(t, R.string.error_product_list_load)
                // Every error shows a message, but only ApiException.PrException is also logged to
                // Crashlytics, wrapped with a label naming this method.
                if (t is ApiException.PrException) {
                    crashlyticsInterface.logError(Throwable("UncutBillingClientImpl getProductList onError", t))
                }
            }.ignoreElement()
    }

    fun redirectToWebPayment(
        productDom: ProductDom,
        trackingSource: TrackingSource,
        trackingEventLabel: String,
        screenName: String,
        activity: Activity
    ): Completable {
        return billingDataSource
            .createOrder(productDom.productId)
            .doOnSuccess {
                // Starts the activity inside doOnSuccess, on whatever thread the Single delivers
                // its success. The order value, product and tracking data travel as extras under
                // these string keys, which the receiving activity must read with the same keys.
                val intent = Intent(activity, PaymentOrderActivity::class.java)
                intent.putExtra("EXTRA_ORDER_URL", it)
                intent.putExtra("EXTRA_PRODUCT", productDom)
                intent.putExtra("EXTRA_SOURCE", trackingSource)
                intent.putExtra("EXTRA_TRACKING_LABEL", trackingEventLabel)
                intent.putExtra("EXTRA_TRACKING_SCREEN_NAME", screenName)
                activity.startActivity(intent)
            }
            .doOnError { t ->
                responseHandler.showError(t, R.string.error_order_create)
                // Same rule as in getProductList: only PrException is logged, and every error
                // shows the order-creation message.
                if (t is ApiException.PrException) {
                    crashlyticsInterface.logError(Throwable("UncutBillingClientImpl redirectToWebPayment onError", t))
                }
            }
            .ignoreElement()
    }

    fun getPurchaseUpdates(): Flowable<BillingUiEvent> {
        // LATEST keeps only the newest event when a subscriber falls behind and drops the older
        // ones.
        return updateSubject.toFlowable(BackpressureStrategy.LATEST)
    }
}
