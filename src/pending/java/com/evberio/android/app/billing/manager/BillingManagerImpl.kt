/*
 * Routes billing through one of two clients, picked by appBuildConfig.useGoogleBilling(), and
 * publishes purchase progress as BillingUiEvent on purchaseState. The init block subscribes once
 * to the chosen client's update stream. Google updates go through handleGooglePurchaseUpdates,
 * while UncutBillingClientImpl events go straight to the LiveData. purchaseProduct stores the
 * tracking source that is later used to register Google purchases, so it has to run before the
 * matching Purchased event arrives. All subscriptions share the injected compositeDisposable,
 * which dispose clears.
 */
package com.evberio.android.app.billing.manager

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.billing.model.ProductDom
import com.evberio.android.app.utils.AppBuildConfig
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import oc.ResponseHandler
import td.PaymentTracker

class BillingManagerImpl @Inject constructor(
    private val uncutBillingClient: UncutBillingClientImpl,
    private val googleBillingClient: GoogleBillingClientImpl,
    private val paymentTracker: PaymentTracker,
    private val appBuildConfig: AppBuildConfig,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable
) : BillingManager {
    // Store the related source for currently purchased product
    private var trackingSource: TrackingSource = TrackingSource.UNKNOWN

    /**
     * Starts as Loading, so observers see a loading state before any client reports. postValue
     * lets updates come from background threads.
     */
    private val purchaseStateLiveData = MutableLiveData<BillingUiEvent>(BillingUiEvent.Loading())

    override val purchaseState: LiveData<BillingUiEvent>
        get() = purchaseStateLiveData

    init {
        if (appBuildConfig.useGoogleBilling()) {
            // Stream errors are ignored here, so a failure never reaches purchaseState.
            compositeDisposable.add(googleBillingClient.observeUpdates().subscribe({
                handleGooglePurchaseUpdates(it)
            }, {
                // error, do nothing
            }))
        } else {
            compositeDisposable.add(uncutBillingClient.getPurchaseUpdates().subscribe({
                purchaseStateLiveData.postValue(it)
            }, {
                // error, do nothing
            }))
        }
    }

    /**
     * Only the Google path has unconsumed purchases to register; the other path completes at once.
     */
    override fun restorePurchases(): Completable {
        return if (appBuildConfig.useGoogleBilling()) {
            googleBillingClient.registerUnconsumedPurchases()
        } else Completable.complete()
    }

    override fun purchaseProduct(
        product: ProductDom,
        trackingSource: TrackingSource,
        trackingEventLabel: String,
        screenName: String,
        activity: Activity
    ): Completable {
        // Overwrites the stored source each time. A Purchased event that arrives later is
        // registered with whichever source was stored last.
        this.trackingSource = trackingSource
        // track payment started
        paymentTracker.trackPaymentStarted(
            product.productId,
            if (product.isRecurring) "${product.name} Auto" else product.name,
            product.paymentMethod.trackingName,
            this.trackingSource,
            screenName,
            trackingEventLabel
        )

        // Tracking above runs as soon as this method is called, but the purchase starts only when
        // the caller subscribes to the returned Completable.
        return if (appBuildConfig.useGoogleBilling()) {
            googleBillingClient.purchaseProduct(product, trackingSource, trackingEventLabel, screenName, activity)
        } else {
            uncutBillingClient.redirectToWebPayment(product, trackingSource, trackingEventLabel, screenName, activity)
        }
    }

    override fun loadProducts(): Completable {
        // Loading is posted before the caller subscribes. On the non-Google path, the result
        // arrives later through the update stream as ProductsLoaded, not through this Completable.
        purchaseStateLiveData.postValue(BillingUiEvent.Loading())
        return if (appBuildConfig.useGoogleBilling()) {
            googleBillingClient.fetchProductList()
        } else {
            uncutBillingClient.getProductList()
        }
    }

    /**
     * Purchased events are not posted to purchaseState. They are registered on the io scheduler
     * with the stored trackingSource, and only a registration failure surfaces, as a generic error
     * through responseHandler. All other events are forwarded unchanged.
     */
    fun handleGooglePurchaseUpdates(purchaseState: BillingUiEvent) {
        when (purchaseState) {
            is BillingUiEvent.Purchased -> {
                compositeDisposable.add(googleBillingClient.registerPurchases(purchaseState.purchases, trackingSource)
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        // do nothing
                    }, {
                        responseHandler.showError(it, R.string.error_unknown)
                    }))
            }
            else -> {
                purchaseStateLiveData.postValue(purchaseState)
            }
        }
    }

    /**
     * After this call, RxJava's CompositeDisposable disposes anything added to it straight away,
     * so later registrations in handleGooglePurchaseUpdates are cancelled immediately.
     */
    override fun dispose() {
        compositeDisposable.dispose()
    }
}
