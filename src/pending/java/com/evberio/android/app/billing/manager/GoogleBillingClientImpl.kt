/*
 * Wraps the Play Billing client in Rx streams that load the product catalogue, launch purchase
 * flows, and register finished purchases with the backend before consuming or acknowledging them.
 * Every Play call starts from billingClientObservable: operations either take its first client or
 * flat-map over it. Results reach the UI only as BillingUiEvent values pushed into updatesSubject,
 * which observeUpdates exposes. productMap, filled by fetchProductList, is the shared price lookup
 * for tracking and registration, so purchases handled before a successful list load fall back to
 * zero price. PurchaseUpdateListener receives the outcome of flows started by purchaseProduct and
 * reads the tracking source and label that purchaseProduct stores on it.
 */
package com.evberio.android.app.billing.manager

import account.AccountProvider
import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.billing.model.Currency
import com.evberio.android.app.billing.model.PriceDom
import com.evberio.android.app.billing.model.PriceRequest
import com.evberio.android.app.billing.model.ProductDom
import com.evberio.android.app.billing.model.PurchaseRequest
import com.evberio.android.app.billing.model.withDetails
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.CrashlyticsInterface
import errorhandling.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject
import logging.Logger
import products.containsRecommendedProduct
import products.findRecommendedProduct
import tracking.PaymentTracker

/**
 * Holds all billing state for one account; billingClientFactory and repeatConnectionTransformer
 * are used only to build billingClientObservable during construction.
 */
class GoogleBillingClientImpl @Inject constructor(
    private val application: EvbeRioApplication,
    private val billingDataSource: BillingDataSource,
    private val accountProvider: AccountProvider,
    private val paymentTracker: PaymentTracker,
    private val accountDataSource: AccountDataSource,
    private val responseHandler: ResponseHandler,
    private val crashlyticsInterface: CrashlyticsInterface,
    billingClientFactory: BillingClientFactory,
    repeatConnectionTransformer: RepeatConnectionTransformer<BillingClient>
) {

    companion object

    /**
     * Keyed by productId and written only when fetchProductList yields a non-empty list; putAll
     * overwrites matching ids and nothing is ever removed, so products missing from a later load
     * keep their old entry.
     */
    private val productMap = hashMapOf<String, ProductDom>()

    /**
     * Read once at construction, so every later purchase, purchase filter and membership update
     * uses this account even if the current account changes.
     */
    private val account = accountProvider.getCurrentAccount()

    /**
     * A PublishSubject keeps no history: events pushed while observeUpdates has no subscriber are
     * lost.
     */
    private val updatesSubject: PublishSubject<BillingUiEvent> = PublishSubject.create()

    /**
     * The same instance is handed to the client factory and written by purchaseProduct, so
     * tracking data set before a flow is visible when Play reports its result.
     */
    private val purchaseListener = PurchaseUpdateListener()

    /**
     * Each operation below starts from this stream; observeOn delivers clients on the main thread,
     * so the billing calls made in the downstream lambdas are started from there.
     */
    private val billingClientObservable: Flowable<BillingClient> = billingClientFactory.create(purchaseListener, application, repeatConnectionTransformer)
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Takes the first available client and launches the Play purchase sheet for the product;
     * productDetails must be non-null, otherwise the !! throws inside flatMapCompletable and the
     * Completable fails. The Completable finishes as soon as the flow is launched; the purchase
     * result arrives later through PurchaseUpdateListener and updatesSubject. The offer token is
     * the first subscription offer, or an empty string when the product has no subscription
     * offers.
     */
    fun purchaseProduct(
        product: ProductDom,
        source: TrackingSource,
        trackingEventLabel: String,
        screenName: String,
        activity: Activity
    ): Completable =
        billingClientObservable.firstOrError()
            .flatMapCompletable { client ->
                val details = product.productDetails!!
                // With no current account the literal fallback is sent; it will not equal
                // account?.id (null) when queryPurchasesFor filters purchases later.
                val accountId = account?.id ?: "id"
                val flowParams = getBillingFlowParamsBuilder()
                    .setProductDetailsParamsList(
                        listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(details)
                                .setOfferToken(
                                    product.productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: ""
                                )
                                .build()
                        )
                    )
                    .setObfuscatedAccountId(accountId)
                    .build()

                // Set before launchBillingFlow so reportPurchase sees them; they stay in place
                // until the next purchaseProduct call.
                purchaseListener.trackingSource = source
                purchaseListener.trackingLabel = trackingEventLabel

                client.launchBillingFlow(activity, flowParams)

                Completable.complete()
            }

    /**
     * Registrations run concurrently; an error from one is held back until all others finish, then
     * the merged Completable fails. An empty list completes immediately.
     */
    fun registerPurchases(purchases: List<Purchase>, source: TrackingSource): Completable =
        Completable.mergeArrayDelayError(*purchases.map { registerPurchase(it) }.toTypedArray())

    /**
     * Subscribes to the subject only once a client has been emitted; LATEST keeps just the newest
     * event when the subscriber falls behind.
     */
    fun observeUpdates(): Flowable<BillingUiEvent> = billingClientObservable
        .flatMap { updatesSubject.toFlowable(BackpressureStrategy.LATEST) }

    /**
     * Registers backend-side any purchases still pending for the current account, using the first
     * available client.
     */
    fun registerUnconsumedPurchases(): Completable = billingClientObservable.firstOrError()
        .flatMapCompletable { client -> registerUnconsumedPurchases(client) }

    /**
     * Pipeline: read the subscription flag, fetch backend products for that flag, keep them in
     * productList, query Play details for their ids, merge the two, mark a recommended product and
     * publish the result. The Completable carries no data; the list only reaches the UI via
     * updatesSubject. productList is local, so concurrent calls do not share it.
     */
    fun fetchProductList(): Completable {

        val productList = mutableListOf<ProductDom>()

        return hasActiveSubscription()
            .flatMap { hasActiveSubscriptions ->
                billingDataSource.getProducts(hasActiveSubscriptions)
                    .map { it to hasActiveSubscriptions }
                    .flatMap { (productDom, hasActiveSubscriptions) ->
                        productList.addAll(productDom)

                        // The same flag picks the Play product type: true queries SUBS details,
                        // false queries INAPP details.
                        queryProductDetails(
                            productDom.map { it.productId },
                            productType = hasActiveSubscriptions.productTypeFor()
                        )
                    }
            }
            .map { playstoreProductDetails ->
                // Leading products without Play Store details are skipped
                matchProductDetails(productList, playstoreProductDetails)
                    .markRecommendedProduct()
                    .dropWhile { it.productDetails == null }
            }
            .doOnSuccess { items ->
                if (items.isEmpty()) {
                    // An empty list leaves productMap unchanged and reports an error event instead
                    // of an empty list.
                    updatesSubject.onNext(BillingUiEvent.Error(R.string.error_product_list_load))
                } else {
                    productMap.putAll(items.map { it.productId to it })
                    updatesSubject.onNext(BillingUiEvent.ProductList(items))
                }
            }
            .doOnError {
                // Failure first sends an empty ProductList so the UI can clear its list, then
                // reports through responseHandler; doOnError does not swallow the error, so the
                // returned Completable still fails.
                updatesSubject.onNext(
                    BillingUiEvent.ProductList(
                        listOf()
                    )
                )
                responseHandler.handleError(it, R.string.error_product_list_load)
                if (it is ApiException.PrException) {
                    crashlyticsInterface.logException(Throwable("BillingViewModel handleMembershipSummaryError", it))
                }
            }
            .ignoreElement()
    }

    /**
     * Keeps backend order and drops products Play returned no details for. Example: backend [a, b,
     * c] with Play details for [c, a] gives [a, c], each carrying its Play details.
     */
    private fun matchProductDetails(
        productList: List<ProductDom>,
        playstoreProductDetails: List<ProductDetails>
    ) = mutableListOf<ProductDom>().apply {
        productList.forEach {
            val productDetails = playstoreProductDetails.find { productDetails -> it.productId == productDetails.productId }
            productDetails?.let { pd -> add(it.withDetails(pd)) }
        }
    }

    /**
     * A list that already has a recommended product is returned as is; otherwise the product
     * matching findRecommendedProduct gets recommended = true. If findRecommendedProduct returns
     * null, no product is marked.
     */
    private fun List<ProductDom>.markRecommendedProduct() =
        if (this.containsRecommendedProduct()) this
        else {
            this.map {
                if (it.productId == this.findRecommendedProduct()?.productId) {
                    it.copy(recommended = true)
                } else {
                    it
                }
            }
        }

    /**
     * true maps to SUBS and false to INAPP; this is the only place the subscription flag becomes a
     * product type.
     */
    private fun Boolean.productTypeFor(): String =
        if (this) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP

    // Auto-renewing purchases are acknowledged, all others are consumed
    private fun processPurchase(purchase: Purchase): Completable {
        // The auto-renewing flag comes from Play's Purchase object, not from productMap, so this
        // works even for products that were never loaded.
        return if (purchase.isAutoRenewing) {
            acknowledgeSubscription(purchase)
        } else {
            consumePurchase(purchase)
        }
    }

    /**
     * The query runs on the io scheduler, and each pending purchase is registered with an UNKNOWN
     * tracking source because no purchase flow context exists here.
     */
    private fun registerUnconsumedPurchases(client: BillingClient): Completable =
        hasActiveSubscription()
            .flatMapCompletable { hasActiveSubscriptions ->
                queryPurchasesFor(productType = hasActiveSubscriptions.productTypeFor(), client = client)
                    .subscribeOn(Schedulers.io())
                    .flatMapCompletable { purchaseList -> registerPurchases(purchaseList, TrackingSource.UNKNOWN) }
            }

    // Emits true when no subscription purchase is in the purchased state
    private fun hasActiveSubscription(): Single<Boolean> = billingClientObservable
        .flatMapSingle { client ->
            Single.create<Boolean> { emitter ->
                client.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS).build()

                ) { billingResult, purchases ->
                    if (billingResult.responseCode.isSuccessCode()) {
                        emitter.onSuccess(purchases.none { it.purchaseState == Purchase.PurchaseState.PURCHASED })
                    } else {
                        // A failed query emits false rather than an error, so callers continue and
                        // productTypeFor chooses INAPP.
                        emitter.onSuccess(false)
                    }
                }
            }
        }
        .firstOrError()

    private fun queryPurchasesFor(productType: String, client: BillingClient): Single<List<Purchase>> = Single.create { emitter ->
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build()) { billingResult, purchases ->
            if (billingResult.responseCode.isSuccessCode()) {
                val filtered =
                    purchases.filter { it.accountIdentifiers?.obfuscatedAccountId == account?.id && !it.isAcknowledged }
                emitter.onSuccess(filtered)
            } else {
                emitter.onError(Throwable(billingResult.debugMessage))
            }
        }
    }

    /**
     * Sends one query for all ids, all with the same product type, and takes the first client's
     * answer.
     */
    private fun queryProductDetails(productIds: List<String>, productType: String): Single<List<ProductDetails>> {
        // Get product details from Google Play
        return billingClientObservable
            .flatMapSingle { client ->
                Single.create<List<ProductDetails>> { emitter ->
                    val productList = productIds
                        .map { productId ->
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(productType)
                                .build()
                        }
                    // Every entry in this request uses the same productType, so mixed SUBS and
                    // INAPP ids cannot be queried together.
                    val params = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build()
                    // The isDisposed check stops a late Play callback from emitting after the
                    // subscriber has gone away.
                    client.queryProductDetailsAsync(params) { billingResult, productDetails ->
                        if (emitter.isDisposed) return@queryProductDetailsAsync
                        if (billingResult.responseCode.isSuccessCode()) {
                            emitter.onSuccess(productDetails)
                        } else {
                            emitter.onError(Throwable())
                        }
                    }
                }
            }
            .firstOrError()
    }

    /**
     * Only OK counts as success; any other code, ITEM_ALREADY_OWNED included, takes the failure
     * path.
     */
    private fun Int.isSuccessCode(): Boolean = this == BillingClient.BillingResponseCode.OK

    /**
     * Only the first product of the purchase is registered, and the purchase token is sent as the
     * order id. When the product is not in productMap, tracking falls back to a 0 amount and the
     * EUR name.
     */
    private fun registerPurchase(purchase: Purchase): Completable {
        val skuId = purchase.products.first()
        val productDom = productMap[skuId]
        val price = productDom?.price
        val orderId = purchase.purchaseToken
        val priceValue = price?.amount ?: 0f
        val currency = price?.currency ?: Currency.EUR.name
        val purchaseRequest = PurchaseRequest(
            skuId,
            orderId,
            1,
            PriceRequest(priceValue, Currency.EUR.name)
        )

        paymentTracker.trackPurchaseRegistrationStarted(skuId, purchase.purchaseToken, price?.amount ?: 0f, price?.currency ?: Currency.EUR.name)
        return billingDataSource.registerPurchase(purchaseRequest)
            .onErrorResumeNext {
                // A duplicate registration is treated as success, so the code below still notifies
                // the UI and consumes or acknowledges the purchase.
                if (it is ApiException.PrException && it.isDuplicatePurchase()) {
                    crashlyticsInterface.logException(Throwable("GoogleBillingClientImpl registerPurchase", it))
                    paymentTracker.trackDuplicatePurchase(skuId, orderId, priceValue, currency, it.errorCode, true)
                    return@onErrorResumeNext Completable.complete()
                } else {
                    if (it is ApiException.PrException) {
                        crashlyticsInterface.logException(Throwable("GoogleBillingClientImpl registerPurchase", it))
                    }
                    paymentTracker.trackPurchaseRegistrationFailed(skuId, orderId, priceValue, currency, it.message ?: "", false)
                    // Rethrowing skips notification and consume or acknowledge, so the purchase
                    // stays unacknowledged and queryPurchasesFor can return it to
                    // registerUnconsumedPurchases later.
                    return@onErrorResumeNext Completable.error(it)
                }
            }
            .doOnComplete {
                // doOnComplete runs before the andThen step, so the UI reports success even if
                // consuming or acknowledging later fails.
                notifyPurchaseSuccess(skuId, purchase, price)
            }
            .andThen(Completable.defer { processPurchase(purchase) })
    }

    /**
     * Publishes success and marks the captured account as a member; with no account only tracking
     * and the UI event happen.
     */
    private fun notifyPurchaseSuccess(skuId: String, purchase: Purchase, price: PriceDom?) {
        paymentTracker.trackPurchaseRegistered(skuId, purchase.purchaseToken, price?.amount ?: 0f, price?.currency ?: Currency.EUR.name)
        updatesSubject.onNext(BillingUiEvent.PurchaseSuccess(R.string.plus_purchase_successful))

        account?.let {
            accountDataSource.updateMembership(true, it)
        }
    }

    /**
     * Tracking starts when the client is emitted, not when this method is called. The emitted
     * response code is dropped by ignoreElement, so callers only see completion or error.
     */
    private fun consumePurchase(purchase: Purchase): Completable {
        return billingClientObservable
            .flatMapSingle { client ->
                val productId = purchase.products.first()
                val price = productMap[productId]?.price

                paymentTracker.trackPurchaseProcessingStarted(productId, purchase.purchaseToken, price?.amount ?: 0f, price?.currency ?: "")

                Single.create<Int> { emitter ->
                    client.consumeAsync(
                        ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()) { result, _ ->
                            if (emitter.isDisposed) return@consumeAsync

                            if (result.responseCode.isSuccessCode()) {
                                paymentTracker.trackPurchaseProcessed(
                                    productId,
                                    purchase.purchaseToken,
                                    price?.amount ?: 0f,
                                    price?.currency ?: ""
                                )

                                emitter.onSuccess(result.responseCode)
                            } else {
                                // The Throwable has no message, so the failure is tracked with an
                                // empty reason string.
                                val throwable = Throwable()
                                paymentTracker.trackPurchaseProcessingFailed(
                                    productId,
                                    purchase.purchaseToken,
                                    price?.amount ?: 0f,
                                    price?.currency ?: "",
                                    throwable.message ?: ""
                                )

                                emitter.onError(throwable)
                            }
                        }
                }
            }
            .firstOrError()
            .ignoreElement()
    }

    /**
     * Same flow as consumePurchase, but the purchase is acknowledged rather than consumed, so it
     * stays owned.
     */
    private fun acknowledgeSubscription(purchase: Purchase): Completable =
        billingClientObservable
            .flatMapSingle { client ->
                val productId = purchase.products.first()
                val price = productMap[productId]?.price
                paymentTracker.trackPurchaseProcessingStarted(productId, purchase.purchaseToken, price?.amount ?: 0f, price?.currency ?: "")

                Single.create<Int> { emitter ->
                    client.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                    ) { result ->
                        if (emitter.isDisposed) {
                            emitter.onSuccess(0)
                        }

                        // Price is read again in the callback, so a productMap refresh made while
                        // acknowledgement was pending is reflected in the tracking call.
                        val currentPrice = productMap[productId]?.price

                        if (result.responseCode.isSuccessCode()) {
                            paymentTracker.trackPurchaseProcessed(productId, purchase.purchaseToken, currentPrice?.amount ?: 0f, currentPrice?.currency ?: "")
                            emitter.onSuccess(result.responseCode)
                        } else {
                            val throwable = Throwable()
                            paymentTracker.trackPurchaseProcessingFailed(
                                productId,
                                purchase.purchaseToken,
                                currentPrice?.amount ?: 0f,
                                currentPrice?.currency ?: "",
                                throwable.message ?: ""
                            )

                            emitter.onError(throwable)
                        }
                    }
                }
            }
            .firstOrError()
            .ignoreElement()

    /**
     * Returns a new builder on each call; purchaseProduct fills in the product details and the
     * account id.
     */
    fun getBillingFlowParamsBuilder(): BillingFlowParams.Builder = BillingFlowParams.newBuilder()

    /**
     * Declared inner so it can reach productMap, updatesSubject and paymentTracker of the owning
     * instance.
     */
    inner class PurchaseUpdateListener : PurchasesUpdatedListener {

        // Null until purchaseProduct runs; reportPurchase falls back to UNKNOWN.
        var trackingSource: TrackingSource? = null
        var trackingLabel = ""

        override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
            Logger.log("billingresult: responsecode = ${billingResult.responseCode} debugMessage = ${billingResult.debugMessage}")
            // This listener only tracks and publishes events; it does not register purchases with
            // the backend.
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    // OK with a null list is reported as an unknown error; otherwise each purchase
                    // is tracked before the Purchases event is emitted.
                    val event = list?.let { BillingUiEvent.Purchases(it) } ?: BillingUiEvent.Error(
                        R.string.error_unknown
                    )
                    list?.forEach { reportPurchase(it) }
                    updatesSubject.onNext(event)
                }
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    // Purchase flow cancelled by the user; nothing is reported.
                }
                else -> {
                    // Only the first purchase of a failed result is tracked, and the error event
                    // is sent even when the list is null or empty.
                    list?.firstOrNull()?.let {
                        reportFailedPurchase(it, billingResult)
                    }

                    updatesSubject.onNext(
                        BillingUiEvent.Error(
                            R.string.error_unknown
                        )
                    )
                }
            }
        }

        private fun reportFailedPurchase(purchase: Purchase, billingResult: BillingResult) {
            // The last flag is true only for ITEM_ALREADY_OWNED; a purchase with no products is
            // tracked with an empty id.
            paymentTracker.trackPurchaseFailed(purchase.products.firstOrNull() ?: "", billingResult.debugMessage, billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        }

        private fun reportPurchase(purchase: Purchase) {
            val productId = purchase.products.firstOrNull()
            // Price comes from productMap by first product id; a missing product or price is
            // tracked as 0 with an empty currency.
            paymentTracker.trackPurchase(productId ?: "", purchase.purchaseToken, productMap[productId]?.price?.amount ?: 0f, productMap[productId]?.price?.currency ?: "", trackingSource ?: TrackingSource.UNKNOWN, trackingLabel)
        }
    }
}
