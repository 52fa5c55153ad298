/*
 * Loads billing products and starts web payments, turning results into UI events and screen
 * launches. fetchProducts pushes a ProductsLoaded event into a PublishSubject, which observeState
 * exposes as a Flowable. If loading fails, it pushes an empty list, so observers still get an
 * event. startWebPayment fetches an order URL for a product and, on success, has
 * PaymentOrderLauncher open PaymentOrderActivity. Both paths report errors through responseHandler
 * and send only PrException cases to crash reporting. A PublishSubject does not replay, so a
 * caller should subscribe to observeState before calling fetchProducts, or the products event is
 * lost.
 */
package app.billing.purchase

import android.app.Activity
import android.content.Intent
import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import response.ResponseHandler
import com.evberio.android.app.R
import com.evberio.android.app.billing.data.billing.model.ProductDom
import com.evberio.android.app.billing.ui.BillingUiEvent
import com.evberio.android.app.billing.ui.payment_order.PaymentOrderActivity
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.remote_config.RemoteConfig
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject

class BillingController @Inject constructor(
    private val billingDataSource: BillingDataSource,
    accountProvider: AccountProvider,
    private val responseHandler: ResponseHandler,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val remoteConfig: RemoteConfig
) {

    private val stateSubject = PublishSubject.create<BillingUiEvent>()
    /**
     * Read once when the controller is built, so a later login or logout does not change which
     * product set getProducts is asked for.
     */
    private val isAccountInactive = accountProvider.getAccount() == null

    fun fetchProducts(): Completable {
        // Nothing is fetched until the returned Completable is subscribed, and each new
        // subscription runs the request again. ignoreElement drops the product list, so callers
        // get it only through observeState.
        return billingDataSource.getProducts(isAccountInactive)
            .doOnSuccess { products ->
                stateSubject.onNext(BillingUiEvent.ProductsLoaded(products))
            }
            .doOnError { throwable ->
                stateSubject.onNext(BillingUiEvent.ProductsLoaded(emptyList()))
                responseHandler.handleError(throwable, R.string.purchase_error_products)
                // Other error types are only shown through responseHandler and are not recorded.
                // The wrapper Throwable keeps the original as its cause.
                if (throwable is ApiException.PrException) {
                    crashlyticsInterface.recordException(
                        Throwable("UncutBillingClientImpl getProductList onError: $throwable", throwable)
                    )
                }
            }
            .ignoreElement()
    }

    /**
     * LATEST keeps only the newest pending event when a subscriber falls behind, so an older
     * ProductsLoaded can be dropped in favour of a newer one.
     */
    fun observeState(): Flowable<BillingUiEvent> = stateSubject.toFlowable(BackpressureStrategy.LATEST)

    fun startWebPayment(
        productDom: ProductDom,
        trackingSource: TrackingSource,
        trackingEventLabel: String,
        screenName: String,
        activity: Activity,
    ): Completable {
        // The payment screen opens as a side effect of the URL arriving, before the Completable
        // completes. On error no screen opens and the error still reaches the subscriber.
        return billingDataSource.getOrderUrl(productDomId = productDom.id)
            .doOnSuccess(PaymentOrderLauncher(activity, productDom, trackingSource, trackingEventLabel, screenName))
            .doOnError { throwable ->
                responseHandler.handleError(throwable, R.string.purchase_error_get_order)
                if (throwable is ApiException.PrException) {
                    crashlyticsInterface.recordException(
                        Throwable("UncutBillingClientImpl redirectToWebPayment onError: $throwable", throwable)
                    )
                }
            }
            .ignoreElement()
    }

    // Opens the payment order screen for the received order URL.
    private class PaymentOrderLauncher(
        private val activity: Activity,
        private val dom: ProductDom,
        private val source: TrackingSource,
        private val trackingLabel: String,
        private val screenName: String,
    ) : Consumer<String> {

        /**
         * t is the order URL from getOrderUrl, and it is passed on unchanged with the product and
         * tracking data.
         */
        override fun accept(t: String) {
            val intent = Intent(activity, PaymentOrderActivity::class.java).apply {
                putExtra("EXTRA_ORDER_URL", t)
                putExtra("EXTRA_PRODUCT", dom)
                putExtra("EXTRA_SOURCE", source)
                putExtra("EXTRA_TRACKING_LABEL", trackingLabel)
                putExtra("EXTRA_TRACKING_SCREEN_NAME", screenName)
            }
            // The launcher keeps a reference to the given Activity until the chain ends, and it
            // starts the screen from that Activity.
            activity.startActivity(intent)
        }
    }
}
