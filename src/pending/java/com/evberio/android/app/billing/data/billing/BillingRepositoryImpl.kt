/*
 * Connects the app's backend product catalog with the Play Billing client: it loads products,
 * launches purchase flows, registers finished purchases with the backend and then acknowledges or
 * consumes them. Every billing call starts from billingClientObservable, which observes the shared
 * client connection on the main thread. Outcomes reach the UI only as BillingUiEvent values pushed
 * into eventSubject, which observeEvents exposes. Prices for requests and tracking come from
 * productsById, which refreshProducts fills, so registration and tracking fall back to an amount
 * of 0f for any product not loaded first. Results of a launched flow arrive in
 * PurchasesUpdatedListenerImpl, which uses the tracking source and label that launchPurchaseFlow
 * set on it just before launching.
 */
package com.evberio.android.app.billing.data.billing

import app.account.db.AccountProvider
import app.account.AccountDataSource
import android.app.Activity
import billingsource.BillingDataSource
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.billing.data.billing.model.PriceDom
import com.evberio.android.app.billing.data.billing.model.PriceRequest
import com.evberio.android.app.billing.data.billing.model.ProductDom
import com.evberio.android.app.billing.data.billing.model.PurchaseRequest
import com.evberio.android.app.billing.data.billing.model.mergeDetails
import com.evberio.android.app.billing.ui.BillingConnection
import com.evberio.android.app.billing.ui.BillingUiEvent
import com.evberio.android.app.billing.ui.RefCountTransformer
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.network.ApiException
import app.crashlytics.CrashlyticsInterface
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Optional
import javax.inject.Inject
import logging.Logger
import paymenttracking.PaymentTracker
import playbilling.AcknowledgePurchaseParams
import playbilling.ConsumeParams
import playbilling.PurchasesUpdatedListener
import playbilling.QueryPurchasesParams
import productselection.findCheapestProduct
import productselection.hasBestDeal
import reactive.Completable
import reactive.Flowable
import reactive.Maybe
import reactive.Single
import reactiveandroid.AndroidSchedulers
import responsehandling.ResponseHandler

class BillingRepositoryImpl @Inject constructor(
    private val application: EvbeRioApplication,
    private val billingDataSource: BillingDataSource,
    private val accountProvider: AccountProvider,
    private val paymentTracker: PaymentTracker,
    private val accountDataSource: AccountDataSource,
    private val responseHandler: ResponseHandler,
    private val crashlyticsInterface: CrashlyticsInterface,
    billingClientFactory: BillingConnection,
    repeatConnectionTransformer: RefCountTransformer<BillingClient>
) {

    /**
     * Hot subject: events pushed while nothing subscribes through observeEvents are lost, and the
     * Flowable keeps only the latest event when the subscriber falls behind.
     */
    private val eventSubject = PublishSubject.create<BillingUiEvent>()
    /**
     * One listener instance serves every flow, so its tracking source and label are whatever the
     * most recent launchPurchaseFlow call set.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListenerImpl()
    /**
     * Keyed by productId and filled only by refreshProducts through putAll, so a repeated id
     * replaces the older entry and nothing is ever removed; a missed lookup yields the 0f amount
     * fallbacks below.
     */
    private val productsById = HashMap<String, ProductDom>()
    private val currentAccount: PRAccount? = accountProvider.getAccount()

    /**
     * Downstream lambdas, such as the one calling launchBillingFlow, run on the main thread
     * because of observeOn; each operation below takes a client from this stream.
     */
    private val billingClientObservable = billingClientFactory.observeBillingClient(purchasesUpdatedListener, application, repeatConnectionTransformer).observeOn(AndroidSchedulers.mainThread())

    /**
     * The subject is reached through the client stream, so events are delivered only while a
     * billing client has been emitted to this subscriber.
     */
    fun observeEvents(): Flowable<BillingUiEvent> =
        billingClientObservable.flatMap { eventSubject.toFlowable(BackpressureStrategy.LATEST) }

    /**
     * Completes as soon as the flow is launched; the purchase result arrives later through
     * purchasesUpdatedListener. product.productDetails must be non-null, otherwise the !! throws
     * inside flatMapCompletable and the Completable errors. The offer token is that of the first
     * subscription offer, or an empty string when the details have no subscription offers.
     */
    fun launchPurchaseFlow(
        product: ProductDom,
        source: TrackingSource,
        trackingEventLabel: String,
        screenName: String,
        activity: Activity
    ): Completable =
        billingClientObservable
            .firstOrError()
            .flatMapCompletable { billingClient ->
                val productList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product.productDetails!!).setOfferToken(product.productDetails!!.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: "").build(),
                )

                val flowParams = createFlowParamsBuilder().setProductDetailsParamsList(productList).setObfuscatedAccountId(currentAccount?.userId ?: "id").build()
                // Set before launchBillingFlow so that onPurchasesUpdated tracks this flow's
                // source and label.
                purchasesUpdatedListener.setTrackingSource(source)
                purchasesUpdatedListener.setTrackingEventLabel(trackingEventLabel)
                billingClient.launchBillingFlow(activity, flowParams)
                Completable.complete()
            }

    /**
     * launchPurchaseFlow takes its builder from this function rather than calling
     * BillingFlowParams.newBuilder directly.
     */
    fun createFlowParamsBuilder(): BillingFlowParams.Builder = BillingFlowParams.newBuilder()

    /**
     * Registers every purchase concurrently and reports errors only after all of them finish; an
     * empty list completes at once. The source argument is not passed on.
     */
    fun registerPurchases(purchases: List<Purchase>, source: TrackingSource): Completable =
        Completable.mergeArrayDelayError(*purchases.map { registerPurchase(it) }.toTypedArray())

    /**
     * Runs in order: post to the backend, then acknowledge or consume, then track success and
     * update the account. The Loading event is emitted when this Completable is built, before
     * anything subscribes.
     */
    private fun registerPurchase(purchase: Purchase): Completable {
        eventSubject.onNext(BillingUiEvent.Loading())
        // Only the first product id is used; first() throws NoSuchElementException when the
        // purchase lists no products.
        val productId = purchase.products.first()
        val product = productsById[productId]
        val price: PriceDom? = product?.price
        val purchaseToken = purchase.purchaseToken
        // Quantity is fixed at 1 and the currency at "EUR"; the amount is 0f when refreshProducts
        // has not loaded this product.
        val request = PurchaseRequest(
            productId,
            purchaseToken,
            1,
            PriceRequest(price?.amount ?: 0f, "EUR")
        )

        // Tracking uses the product's own currency and falls back to "EUR" only when no price is
        // known.
        paymentTracker.trackPurchaseRegistrationStart(
            productId,
            purchase.purchaseToken,
            price?.amount ?: 0f,
            price?.currency ?: "EUR"
        )

        return billingDataSource
            .postPlaystorePurchase(request)
            .onErrorResumeNext { throwable ->
                if (throwable is ApiException.PrException && throwable.isDuplicatePurchase) {
                    // A duplicate-purchase error counts as registered: it is recorded and tracked
                    // with the flag true, and the stream then completes, so acknowledge or consume
                    // and the success tracking still run.
                    crashlyticsInterface.recordException(Throwable("GoogleBillingClientImpl registerPurchase error: $throwable", throwable))
                    paymentTracker.trackPurchaseRegistrationDuplicate(
                        productId,
                        purchase.purchaseToken,
                        price?.amount ?: 0f,
                        price?.currency ?: "EUR",
                        throwable.errorCode,
                        true
                    )
                    return@onErrorResumeNext Completable.complete()
                }

                // The reported code is the exception's simple class name plus detail, e.g. an
                // IOException with message "timeout" gives "IOException,timeout"; a PrException
                // appends its own toString instead.
                var errorCode = throwable::class.simpleName.toString()
                if (throwable is ApiException.PrException) {
                    crashlyticsInterface.recordException(Throwable("GoogleBillingClientImpl registerPurchase $throwable", throwable))
                    errorCode = errorCode.plus(",$throwable")
                } else if (!throwable.message.isNullOrEmpty()) {
                    errorCode = errorCode.plus(",${throwable.message}")
                }

                paymentTracker.trackPurchaseRegistrationFailure(
                    productId,
                    purchase.purchaseToken,
                    price?.amount ?: 0f,
                    price?.currency ?: "EUR",
                    errorCode,
                    false
                )

                // The UI gets an error, and the stream fails with
                // PurchaseRegistrationFailedException, so the acknowledge or consume step is
                // skipped.
                eventSubject.onNext(BillingUiEvent.Error(R.string.buy_premium_fail_register))
                Completable.error(GoogleBillingException.PurchaseRegistrationFailedException())
            }
            .andThen(Completable.defer { purchase.acknowledgeOrConsume() })
            .doOnComplete {
                // doOnComplete sits after andThen, so success is tracked only once the backend
                // post and the acknowledge or consume step have both completed.
                paymentTracker.trackPurchaseRegistrationSuccess(
                    productId,
                    purchase.purchaseToken,
                    price?.amount ?: 0f,
                    price?.currency ?: "EUR",
                )
                eventSubject.onNext(BillingUiEvent.Success(R.string.buy_premium_success))
                // Skipped when no account existed at construction; otherwise the account held
                // since then is passed with true.
                currentAccount?.let { accountDataSource.updateAccount(true, currentAccount) }
            }
    }

    /**
     * Takes the first emitted client, queries that type's purchases and registers every one that
     * passes filterAuthorizedPurchases.
     */
    fun processPurchasesByType(productType: String): Completable =
        billingClientObservable
            .firstOrError()
            .flatMapCompletable { billingClient -> processPurchasesForClient(billingClient, productType) }

    /**
     * The billing query is subscribed on the IO scheduler, and registrations are tracked with
     * source UNKNOWN.
     */
    private fun processPurchasesForClient(billingClient: BillingClient, productType: String): Completable =
        queryPurchases(productType, billingClient)
            .subscribeOn(Schedulers.io())
            .flatMapCompletable { purchases -> registerPurchases(purchases, TrackingSource.UNKNOWN) }

    /**
     * Checks for an active subscription, fetches backend products with the negated flag, queries
     * Play details for their ids, then merges, marks the best deal and publishes the list. Errors
     * are reported to the UI and the handler, then still returned to the caller.
     */
    fun refreshProducts(): Completable {
        // Holds the backend products so the later map step can pair them with the Play details,
        // which are the only thing the inner flatMap returns.
        val combinedSkuDetails = mutableListOf<ProductDom>()

        return hasActiveSubscription()
            .flatMap { hasActiveSubscription ->
                billingDataSource
                    .getProducts(!hasActiveSubscription)
                    .map { it to hasActiveSubscription }
                    .flatMap { (products, hasActiveSub) ->
                        combinedSkuDetails += products
                        // With an active subscription the ids are queried as "inapp" products,
                        // otherwise as "subs".
                        queryProductDetails(products.map { it.productId }, productTypeFor(hasActiveSub))
                    }
            }
            .map { playStoreProductDetails ->
                // leading products without Play Store details are skipped
                markActiveProducts(mergeProductDetails(combinedSkuDetails, playStoreProductDetails))
                    .dropWhile { it.productDetails == null }
            }
            .doOnSuccess { products ->
                if (products.isEmpty()) {
                    // An empty result leaves productsById unchanged, so earlier prices stay
                    // available.
                    eventSubject.onNext(BillingUiEvent.Error(R.string.buy_no_premium_offers))
                } else {
                    // Stored before ProductsLoaded is emitted, so a purchase started from that
                    // event finds its price.
                    productsById.putAll(products.associateBy { p -> p.productId })
                    eventSubject.onNext(BillingUiEvent.ProductsLoaded(products))
                }
            }
            .doOnError { throwable ->
                eventSubject.onNext(BillingUiEvent.ProductsLoaded(listOf()))
                // The empty ProductsLoaded event is sent before the handler shows the error; only
                // PrException errors also go to Crashlytics.
                responseHandler.handleError(throwable, R.string.buy_no_premium_offers)
                if (throwable is ApiException.PrException) {
                    crashlyticsInterface.recordException(Throwable("BillingViewModel handleMembershipSummaryError error: $throwable", throwable))
                }
            }
            .ignoreElement()
    }

    /**
     * For example, productTypeFor(true) gives "inapp" and productTypeFor(false) gives "subs".
     */
    private fun productTypeFor(isInApp: Boolean): String = if (isInApp) "inapp" else "subs"

    /**
     * When hasBestDeal returns true the list is returned unchanged; otherwise the product whose id
     * equals findCheapestProduct's id gets bestDeal = true, and none is marked when that result is
     * null.
     */
    private fun markActiveProducts(products: List<ProductDom>): List<ProductDom> =
        if (products.hasBestDeal())
            products
        else
            products.map { product ->
                val bestProduct = products.findCheapestProduct()
                if (product.productId == bestProduct?.productId)
                    product.copy(bestDeal = true)
                else
                    product
            }

    /**
     * True only when some subscription purchase has state 1 and is auto-renewing; a failed query
     * errors, which sends refreshProducts down its doOnError path.
     */
    private fun hasActiveSubscription(): Single<Boolean> =
        billingClientObservable
            .flatMapSingle { billingClient ->
                Single
                    .create<Boolean> { emitter ->
                        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build()) { billingResult, purchases ->
                            if (isResponseOk(billingResult.responseCode)) {
                                // purchased (state 1) and auto-renewing
                                emitter.onSuccess(purchases.any { it.purchaseState == 1 && it.isAutoRenewing })
                            } else {
                                emitter.onError(Throwable("Product list failed to load"))
                            }
                        }
                    }
            }.firstOrError()

    /**
     * Gives (true, "subs") when an unacknowledged subscription purchase exists, else (true,
     * "inapp") for an unacknowledged in-app purchase, else (false, ""). Billing query errors count
     * as "none" in findActivePurchase; if the client stream ends without emitting, zip completes
     * empty and toSingle errors with NoSuchElementException.
     */
    fun getActivePurchaseStatus(): Single<Pair<Boolean, String>> {
        return Maybe.zip(
            findActiveSubscriptionPurchase(),
            findActiveInAppPurchase()
        ) { maybeSubscription: Optional<String>, maybeInAppPurchase: Optional<String> ->
            when {
                // Tested first, so a subscription wins when both kinds are unacknowledged.
                maybeSubscription.isPresent -> { true to "subs" }
                maybeInAppPurchase.isPresent -> { true to "inapp" }
                else -> { false to "" }
            }
        }
            .flatMapSingle { Single.just(it) }
            .toSingle()
    }

    /**
     * Emits only purchases that pass filterAuthorizedPurchases; a failed query errors with the
     * library's debug message.
     */
    private fun queryPurchases(productType: String, billingClient: BillingClient): Single<List<Purchase>> =
        Single.create { emitter ->
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build()) { billingResult, purchasesMutableList ->
                if (isResponseOk(billingResult.responseCode)) {
                    val purchases = purchasesMutableList as List<Purchase>
                    // Filtering here means processPurchasesForClient never registers acknowledged
                    // purchases or those made under another account id.
                    val filteredPurchases = filterAuthorizedPurchases(purchases)
                    emitter.onSuccess(filteredPurchases)
                } else {
                    emitter.onError(Throwable(billingResult.debugMessage))
                }
            }
        }

    /**
     * All ids are queried with the same product type in a single request. The result is ignored
     * once the emitter is disposed, and a failed query errors with a Throwable that has no
     * message.
     */
    private fun queryProductDetails(productList: List<String>, productType: String): Single<List<ProductDetails>> =
        billingClientObservable
            .flatMapSingle { billingClient ->
                Single.create<List<ProductDetails>> { emitter ->
                    val products = productList.map { productId -> QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build() }
                    val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
                    billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsResult ->
                        if (emitter.isDisposed) return@queryProductDetailsAsync
                        if (isResponseOk(billingResult.responseCode)) {
                            emitter.onSuccess(productDetailsResult.productDetailsList)
                        } else {
                            emitter.onError(Throwable())
                        }
                    }
                }
            }
            .firstOrError()

    /**
     * Used by getActivePurchaseStatus, which gives subscriptions priority over these.
     */
    private fun findActiveInAppPurchase(): Maybe<Optional<String>> = findActivePurchase("inapp")

    private fun findActiveSubscriptionPurchase(): Maybe<Optional<String>> = findActivePurchase("subs")

    // emits the product type if an unacknowledged purchase of that type exists
    private fun findActivePurchase(productType: String): Maybe<Optional<String>> =
        billingClientObservable
            .flatMapSingle { billingClient ->
                Single.create<Optional<String>> { emitter ->
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build()) { billingResult, purchases ->
                        if (isResponseOk(billingResult.responseCode)) {
                            // Only unacknowledged purchases count; the Optional carries the
                            // queried type, not a product id.
                            val active: Optional<String> = purchases
                                .firstOrNull { !it.isAcknowledged }
                                ?.let { Optional.of(productType) } ?: Optional.empty()
                            emitter.onSuccess(active)
                        } else {
                            // A failed query is reported as "none" instead of an error, so
                            // getActivePurchaseStatus does not fail because of it.
                            emitter.onSuccess(Optional.empty())
                        }
                    }
                }
            }
            .firstElement()

    private fun filterAuthorizedPurchases(purchases: List<Purchase>): List<Purchase> =
        purchases.filter { purchase ->
            val purchaseAccountId = purchase.accountIdentifiers?.obfuscatedAccountId
            val currentAccountId = currentAccount?.userId
            purchaseAccountId == currentAccountId && !purchase.isAcknowledged
        }

    /**
     * Auto-renewing purchases are acknowledged; all others are consumed, which in Play Billing
     * lets the same one-time product be bought again.
     */
    private fun Purchase.acknowledgeOrConsume(): Completable =
        if (isAutoRenewing) this.acknowledgePurchase() else consumePurchase()

    /**
     * Start is tracked when the client arrives, success or failure in the consume callback; the
     * callback is ignored after disposal. A failure pushes an error event and fails with
     * OneTimePurchaseConsumptionFailedException.
     */
    private fun Purchase.consumePurchase(): Completable =
        billingClientObservable
            .flatMapSingle { billingClient ->
                val productId = products.first()
                val price = productsById[productId]?.price
                paymentTracker.trackPurchaseCompletionStart(productId, purchaseToken, price?.amount ?: 0f, price?.currency ?: "")
                Single.create<Int> { emitter ->
                    val consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build()
                    val currentPrice = productsById[productId]?.price
                    billingClient.consumeAsync(consumeParams) { billingResult, _ ->
                        if (emitter.isDisposed) return@consumeAsync
                        val responseCode = billingResult.responseCode
                        if (isResponseOk(responseCode)) {
                            paymentTracker.trackPurchaseCompletionSuccess(productId, purchaseToken, currentPrice?.amount ?: 0f, currentPrice?.currency ?: "")
                            emitter.onSuccess(responseCode)
                        } else {
                            val error = Throwable()
                            paymentTracker.trackPurchaseCompletionFailure(productId, purchaseToken, currentPrice?.amount ?: 0f, currentPrice?.currency ?: "", error.message ?: "")
                            eventSubject.onNext(BillingUiEvent.Error(2132017541))
                            emitter.onError(GoogleBillingException.OneTimePurchaseConsumptionFailedException())
                        }
                    }
                }
            }
            .firstOrError()
            .ignoreElement()

    /**
     * Mirrors consumePurchase with acknowledgePurchase; a failure fails with
     * PurchaseAcknowledgmentFailedException, which stops registerPurchase before its success
     * tracking.
     */
    private fun Purchase.acknowledgePurchase(): Completable =
        billingClientObservable
            .flatMapSingle { billingClient ->
                val productId = products.first()
                val price = productsById[productId]?.price
                paymentTracker.trackPurchaseCompletionStart(productId, purchaseToken, price?.amount ?: 0f, price?.currency ?: "")
                Single.create<Int> { emitter ->
                    val params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build()
                    billingClient.acknowledgePurchase(params) { billingResult ->
                        if (emitter.isDisposed) {
                            emitter.onSuccess(0)
                        }
                        // The price is looked up again inside the callback, so a refresh finished
                        // in the meantime is reflected in the tracked amount.
                        val currentPrice = productsById[productId]?.price
                        val responseCode = billingResult.responseCode
                        if (isResponseOk(responseCode)) {
                            paymentTracker.trackPurchaseCompletionSuccess(productId, purchaseToken, currentPrice?.amount ?: 0f, currentPrice?.currency ?: "")
                            emitter.onSuccess(responseCode)
                        } else {
                            val error = Throwable()
                            paymentTracker.trackPurchaseCompletionFailure(productId, purchaseToken, currentPrice?.amount ?: 0f, currentPrice?.currency ?: "", error.message ?: "")
                            eventSubject.onNext(BillingUiEvent.Error(2132017542))
                            emitter.onError(GoogleBillingException.PurchaseAcknowledgmentFailedException())
                        }
                    }
                }
            }
            .firstOrError()
            .ignoreElement()

    /**
     * Keeps backend order and drops every backend product that has no Play details with the same
     * productId; details without a backend product are ignored.
     */
    private fun mergeProductDetails(
        products: List<ProductDom>,
        playStoreProductDetails: List<ProductDetails>
    ): List<ProductDom> = products
        .mapNotNull { product ->
            playStoreProductDetails
                .find { details -> product.productId == details.productId }
                ?.let { details -> product.mergeDetails(details) }
        }

    // 0 is the billing library's OK response code
    private fun isResponseOk(code: Int): Boolean = code == 0

    /**
     * Receives every purchase update from the billing connection; both tracking fields are
     * overwritten by launchPurchaseFlow before each flow.
     */
    inner class PurchasesUpdatedListenerImpl : PurchasesUpdatedListener {
        private var trackingSource: TrackingSource? = null
        private var trackingEventLabel = ""

        /**
         * Code 0 with at least one purchase tracks only the first purchase but emits the whole
         * list; code 0 with none counts as an error. Code 1 emits nothing, and any other code
         * gives a general error, tracked against the first purchase when one exists.
         */
        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
            Logger.debug("billingresult: responsecode = ${billingResult.responseCode} debugMessage = ${billingResult.debugMessage}")
            when (billingResult.responseCode) {
                // OK
                0 -> {
                    val purchase = purchases?.firstOrNull()
                    if (purchase != null) {
                        trackSuccess(purchase)
                        eventSubject.onNext(BillingUiEvent.PurchasesUpdated(purchases))
                    } else {
                        onBillingError(billingResult)
                    }
                }

                // user canceled: nothing is reported
                1 -> Unit

                else -> {
                    val purchase = purchases?.firstOrNull()
                    if (purchase != null) {
                        trackFailure(purchase, billingResult)
                        eventSubject.onNext(BillingUiEvent.Error(R.string.buy_premium_fail_general))
                    } else {
                        onBillingError(billingResult)
                    }
                }
            }
        }

        // region Tracking

        private fun trackSuccess(purchase: Purchase) {
            // An empty product list gives the id "", which misses in productsById, so the amount
            // is 0f and the currency "".
            val productIdentifier = purchase.products.firstOrNull().orEmpty()
            paymentTracker.trackPurchaseSuccess(
                productIdentifier,
                purchase.purchaseToken,
                productsById[productIdentifier]?.price?.amount ?: 0f,
                productsById[productIdentifier]?.price?.currency ?: "",
                trackingSource ?: TrackingSource.UNKNOWN,
                trackingEventLabel
            )
        }

        private fun trackFailure(purchase: Purchase?, billingResult: BillingResult) {
            // onBillingError passes null, so failures without a purchase are tracked with the
            // product id "".
            val productIdentifier = purchase?.products?.firstOrNull().orEmpty()
            paymentTracker.trackPurchaseFailure(
                productIdentifier,
                billingResult.toString(),
                // 7 is the billing library's "item already owned" response code
                billingResult.responseCode == 7
            )
        }

        // endregion

        private fun onBillingError(billingResult: BillingResult) {
            // Used both for code 0 without purchases and for error codes without a purchase; in
            // each case the UI gets the general purchase failure message.
            trackFailure(null, billingResult)
            eventSubject.onNext(BillingUiEvent.Error(R.string.buy_premium_fail_general))
        }

        fun setTrackingEventLabel(trackingEventLabel: String) {
            this.trackingEventLabel = trackingEventLabel
        }

        fun setTrackingSource(trackingSource: TrackingSource?) {
            this.trackingSource = trackingSource
        }
    }

    companion object
}
