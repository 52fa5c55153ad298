/*
 * Shows one list built from the store offers of BillingService and the web offers of
 * BillingController, and sends a tapped offer either to the controller's web payment or to the
 * Play billing client. The Play path runs connect, then queryAndLaunch, then launchBillingFlow;
 * the store's answer comes back in onPurchasesUpdated, which hands completed purchases to
 * registerPurchases. Each purchase is posted to the server in turn, the account is marked Plus,
 * and the purchase is then acknowledged or consumed. These steps share billingClient, the two
 * offer lists and selectedProduct, which later tracking and price lookups read. Every Rx
 * subscription goes into compositeDisposable, which onDestroy disposes.
 */
package com.evberio.android.app.billing.ui

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountDataSource
import app.account.db.AccountProvider
import app.billing.purchase.BillingController
import app.core.ui.BaseActivity
import billing.analytics.PurchaseTracker
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.evberio.android.app.R
import com.evberio.android.app.billing.data.billing.BillingService
import com.evberio.android.app.billing.data.billing.model.Currency
import com.evberio.android.app.billing.data.billing.model.PriceRequest
import com.evberio.android.app.billing.data.billing.model.ProductDom
import com.evberio.android.app.billing.data.billing.model.toProductDom
import com.evberio.android.app.billing.data.billing.model.PurchaseRequest
import com.evberio.android.app.core.analytics.TrackingSource
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

/**
 * The Plus purchase screen: lists the Play store offers the server hands out and buys the chosen
 * one through the Play billing client. Only a purchase the store reports as completed is sent to
 * the server (appstore/google/purchases); the account turns Plus once the server accepts it.
 * Without a Play store (no billing connection) the screen says it can't purchase.
 *
 * Extras (Navigator2): "source" (TrackingSource), "event_label", "isFromValdaZoDialog".
 */
class BillingActivity : BaseActivity(), PurchasesUpdatedListener, ProductAdapter.OnProductSelectedListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var paymentTracker: PurchaseTracker

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    @Inject
    lateinit var billingService: BillingService

    @Inject
    lateinit var accountProvider: AccountProvider

    @Inject
    lateinit var accountDataSource: AccountDataSource

    /** The web payment: the server's web offers and their order page (PaymentOrderActivity). */
    @Inject
    lateinit var billingController: BillingController

    private lateinit var productList: RecyclerView
    private lateinit var statusText: TextView
    private lateinit var progress: ProgressBar

    /**
     * The activity itself receives the adapter's onProductSelected calls; the adapter exists
     * before the views and is attached to the list in onCreate.
     */
    private val productAdapter = ProductAdapter(this)

    /**
     * Null until the first Play purchase is tapped; connect creates it and onDestroy drops it.
     */
    private var billingClient: BillingClient? = null

    /**
     * Kept apart from webOffers so that whichever source answers second can redraw the combined
     * list without losing the other.
     */
    private var playOffers = emptyList<ProductDom>()

    /** Offers the server sells on the web (v4/payment/offers): bought on its order page, not in the Play store. */
    private var webOffers = emptyList<ProductDom>()

    /** The offer whose purchase flow is open, for tracking the result. */
    private var selectedProduct: ProductDom? = null

    /**
     * Falls back to UNKNOWN when the extra is missing or is not a TrackingSource.
     */
    private val trackingSource: TrackingSource
        get() = intent.getSerializableExtra(EXTRA_SOURCE) as? TrackingSource ?: TrackingSource.UNKNOWN

    private val trackingLabel: String
        get() = intent.getStringExtra(EXTRA_EVENT_LABEL).orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)

        productList = findViewById(R.id.billing_product_list)
        statusText = findViewById(R.id.billing_status)
        progress = findViewById(R.id.billing_progress)

        setTitle(R.string.billing_title)
        productList.layoutManager = LinearLayoutManager(this)
        productList.adapter = productAdapter

        // Views must be bound first, because the callbacks in loadOffers touch progress,
        // statusText and the adapter.
        loadOffers()
    }

    private fun loadOffers() {
        progress.visibility = View.VISIBLE
        // Both sources load in parallel and each callback redraws playOffers + webOffers, so
        // arrival order doesn't matter: 2 web offers first show 2 rows, and 3 Play offers arriving
        // later make 5 rows, Play offers first.
        billingService.fetchPlaystoreOffers(true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ offers ->
                progress.visibility = View.GONE
                playOffers = offers.map { it.toProductDom() }
                productAdapter.setProducts(playOffers + webOffers)
                // The empty status appears only if both lists are empty at this moment; web offers
                // arriving later hide it again at 342.
                if (offers.isEmpty() && webOffers.isEmpty()) showStatus(getString(R.string.billing_no_offers))
            }, {
                progress.visibility = View.GONE
                // A failed store query leaves any web offers already shown in the adapter.
                showStatus(getString(R.string.error_product_list_load))
            })
            .addTo(compositeDisposable)
        billingController.observeState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (event is BillingUiEvent.ProductsLoaded) {
                    webOffers = event.products
                    productAdapter.setProducts(playOffers + webOffers)
                    if (webOffers.isNotEmpty()) statusText.visibility = View.GONE
                }
            }
            .addTo(compositeDisposable)
        // The outcome of this call is discarded; web products reach the screen only through the
        // ProductsLoaded event observed above.
        billingController.fetchProducts().subscribeOn(Schedulers.io()).subscribe({}, {}).addTo(compositeDisposable)
    }

    override fun onProductSelected(product: ProductDom) {
        selectedProduct = product
        // Decided by ProductDom equality against the web list; anything not found there goes
        // through Play.
        if (product in webOffers) {
            // Web purchases skip the start tracking and the progress indicator of the Play path
            // below.
            billingController.startWebPayment(product, trackingSource, trackingLabel, SCREEN_NAME, this)
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
                .addTo(compositeDisposable)
            return
        }
        paymentTracker.trackPurchaseStarted(
            product.id, product.name, product.price.amount, trackingSource, SCREEN_NAME, trackingLabel
        )
        progress.visibility = View.VISIBLE
        // onReady runs at once when a ready client exists, otherwise later on the UI thread once
        // setup succeeds.
        connect { client -> queryAndLaunch(client, product) }
    }

    /** Connects the Play billing client once; without a Play store the purchase can't start. */
    private fun connect(onReady: (BillingClient) -> Unit) {
        // A client that exists but is not ready is not reused; a fresh one replaces it below.
        billingClient?.takeIf { it.isReady }?.let {
            onReady(it)
            return
        }
        val client = BillingClient.newBuilder(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .setListener(this)
            .build()
        // Stored before setup finishes; acknowledgeOrConsume and onDestroy check isReady before
        // using it.
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // Posted with runOnUiThread so onReady and the view changes run on the main
                // thread.
                runOnUiThread {
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        onReady(client)
                    } else {
                        showPurchaseUnavailable(result.debugMessage)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                // A disconnect, even after a good setup, shows the unavailable status and tracks a
                // failure for the selected offer.
                runOnUiThread { showPurchaseUnavailable("Billing service disconnected") }
            }
        })
    }

    private fun queryAndLaunch(client: BillingClient, product: ProductDom) {
        // The query asks for this one id with SUBS or INAPP, chosen by isSubscription.
        val productType = if (product.isSubscription) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(product.id)
                        .setProductType(productType)
                        .build()
                )
            )
            .build()
        client.queryProductDetailsAsync(params) { result, details ->
            runOnUiThread {
                // Matched by id rather than taking the first element, so an empty or unrelated
                // list counts as unavailable.
                val productDetails = details.firstOrNull { it.productId == product.id }
                if (result.responseCode != BillingClient.BillingResponseCode.OK || productDetails == null) {
                    showPurchaseUnavailable(result.debugMessage)
                } else {
                    launchBillingFlow(client, productDetails)
                }
            }
        }
    }

    private fun launchBillingFlow(client: BillingClient, productDetails: ProductDetails) {
        val detailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
        // Only subscriptions carry offer details; the first offer's token is used, and one-time
        // products set none.
        productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken?.let { detailsParams.setOfferToken(it) }
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(detailsParams.build()))
        accountProvider.getAccount()?.userId?.let { flowParams.setObfuscatedAccountId(it) }
        val result = client.launchBillingFlow(this, flowParams.build())
        // Only a failure to open the flow is handled here; the flow's outcome arrives in
        // onPurchasesUpdated.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            showPurchaseUnavailable(result.debugMessage)
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        runOnUiThread {
            // Empty when no offer is selected; used only for failure tracking.
            val sku = selectedProduct?.id.orEmpty()
            when (result.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    // Only PURCHASED entries go on; an OK answer with none of them shows the
                    // pending status and sends nothing to the server.
                    val completed = purchases.orEmpty().filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    if (completed.isEmpty()) {
                        progress.visibility = View.GONE
                        showStatus(getString(R.string.billing_purchase_pending))
                    } else {
                        registerPurchases(completed)
                    }
                }
                // A cancel hides the progress and shows a status but tracks no failure.
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    progress.visibility = View.GONE
                    showStatus(getString(R.string.billing_purchase_cancelled))
                }
                else -> {
                    progress.visibility = View.GONE
                    // The third argument tells the tracker whether the store answered
                    // ITEM_ALREADY_OWNED.
                    paymentTracker.trackPurchaseFailure(
                        sku, result.debugMessage,
                        result.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
                    )
                    showStatus(getString(R.string.error_unknown))
                }
            }
        }
    }

    /**
     * Registers each completed purchase with the server (receipt = purchase token); once the server
     * accepts it the account turns Plus and the purchase is acknowledged (subscription) or consumed.
     */
    private fun registerPurchases(purchases: List<Purchase>) {
        // concatMapCompletable registers purchases one at a time in order; the first failure ends
        // the chain, so later purchases in the list are not registered and the error status shows.
        Observable.fromIterable(purchases)
            .concatMapCompletable { registerPurchase(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                progress.visibility = View.GONE
                showStatus(getString(R.string.plus_purchase_successful))
                // Marks the result OK but leaves the screen open.
                setResult(RESULT_OK)
            }, {
                progress.visibility = View.GONE
                showStatus(getString(R.string.error_unknown))
            })
            .addTo(compositeDisposable)
    }

    private fun registerPurchase(purchase: Purchase): Completable {
        // Only the first product id of the purchase is used.
        val sku = purchase.products.first()
        // Takes the selected offer's price only when its id matches; a purchase of "plus_year"
        // while "plus_month" is selected is sent with price 0.
        val price = selectedProduct?.takeIf { it.id == sku }?.price?.amount ?: 0f
        // Quantity is always 1 and the currency always EUR.
        val request = PurchaseRequest(sku, purchase.purchaseToken, 1, PriceRequest(price, Currency.EUR.name))
        // Acknowledging or consuming is deferred until the server accepts the purchase; on a
        // server error it never runs.
        return billingService.postPlaystorePurchase(request)
            .doOnError {
                paymentTracker.trackRegistrationFailed(sku, purchase.purchaseToken, price, Currency.EUR.name, it.message.orEmpty(), false)
            }
            .doOnComplete {
                paymentTracker.trackPurchaseRegistered(sku, purchase.purchaseToken, price, Currency.EUR.name)
                // The local Plus flag is set only after the server accepted, and only when an
                // account exists.
                accountProvider.getAccount()?.let { accountDataSource.updatePlusStatus(true, it) }
            }
            .andThen(Completable.defer { acknowledgeOrConsume(purchase) })
    }

    /** Subscriptions are acknowledged; one-time products are consumed so they can be bought again. */
    private fun acknowledgeOrConsume(purchase: Purchase): Completable = Completable.create { emitter ->
        val client = billingClient?.takeIf { it.isReady }
        if (client == null) {
            // Left unacknowledged: the BillingManager's restore finds it again on the next start.
            emitter.onComplete()
        } else if (purchase.isAutoRenewing) {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            // Completes whatever the acknowledgement answers, so a failed acknowledgement still
            // counts as success.
            client.acknowledgePurchase(params) { emitter.onComplete() }
        } else {
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            // The consume result is likewise ignored.
            client.consumeAsync(params) { _, _ -> emitter.onComplete() }
        }
    }

    /**
     * Every failure to start a Play purchase ends here, tracked as not already owned.
     */
    private fun showPurchaseUnavailable(reason: String) {
        progress.visibility = View.GONE
        paymentTracker.trackPurchaseFailure(selectedProduct?.id.orEmpty(), reason, false)
        showStatus(getString(R.string.billing_purchase_unavailable))
    }

    /**
     * The status stays visible until web offers arrive or another status replaces it.
     */
    private fun showStatus(text: String) {
        statusText.text = text
        statusText.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // Disposing first keeps pending callbacks from touching destroyed views; the client is
        // ended only if ready, then dropped.
        compositeDisposable.dispose()
        billingClient?.takeIf { it.isReady }?.endConnection()
        billingClient = null
        super.onDestroy()
    }

    companion object {
        /**
         * Extra keys read by trackingSource and trackingLabel.
         */
        const val EXTRA_SOURCE = "source"
        const val EXTRA_EVENT_LABEL = "event_label"
        const val EXTRA_FROM_VALDA_ZO_DIALOG = "isFromValdaZoDialog"
        /**
         * Passed as the screen name to the tracker and the web payment.
         */
        private const val SCREEN_NAME = "valdaZo"
    }
}
