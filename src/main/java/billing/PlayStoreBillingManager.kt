/*
 * Restores Play store purchases in two steps that share an in-memory cache. observePurchases opens
 * or reuses the billing connection, queries subscriptions and one-time products, stores every
 * purchase under its token and emits whether it is in the PURCHASED state. restorePurchase then
 * looks the token up, posts it to the server, acknowledges or consumes it, and drops it from the
 * cache. restorePurchases chains both for purchased items, and dispose ends the connection and
 * empties the cache.
 */
package billing

import android.content.Context
import app.account.db.AccountProvider
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.evberio.android.app.billing.data.billing.BillingService
import com.evberio.android.app.billing.data.billing.model.PriceRequest
import com.evberio.android.app.billing.data.billing.model.PurchaseRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * BillingManager over the Play billing client: finds the purchases of the signed-in account that
 * the store holds but that are not acknowledged yet (bought, but not registered with the server),
 * registers them with the server and then acknowledges (subscriptions) or consumes them.
 */
@Singleton
class PlayStoreBillingManager @Inject constructor(
    private val context: Context,
    private val billingService: BillingService,
    private val accountProvider: AccountProvider
) : BillingManager {

    /** Purchases seen by observePurchases, by token, for restorePurchase. */
    private val purchasesByToken = ConcurrentHashMap<String, Purchase>()

    /**
     * Set only after a successful setup and cleared on disconnect or dispose; connect reuses it
     * while it reports ready.
     */
    private var client: BillingClient? = null

    /**
     * One restore runs per purchased token, and the Completable fails as soon as the query or any
     * restore fails; purchases not in the PURCHASED state are skipped.
     */
    override fun restorePurchases(): Completable =
        observePurchases()
            .filter { (purchaseCompleted, _) -> purchaseCompleted }
            .flatMapCompletable { (_, purchaseToken) -> restorePurchase(purchaseToken) }

    /**
     * Both queries must succeed before anything is emitted, and subscriptions come first in the
     * combined list. The token cache is filled here, so restorePurchase works only for tokens this
     * has emitted.
     */
    override fun observePurchases(): Observable<Pair<Boolean, String>> =
        connect()
            .flatMap { billingClient ->
                queryPurchases(billingClient, BillingClient.ProductType.SUBS)
                    .zipWith(queryPurchases(billingClient, BillingClient.ProductType.INAPP)) { subs, inApp -> subs + inApp }
            }
            .flattenAsObservable { it }
            .map { purchase ->
                purchasesByToken[purchase.purchaseToken] = purchase
                (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) to purchase.purchaseToken
            }

    /**
     * defer looks the token up when the Completable is subscribed, not when this is called, so a
     * purchase cached in between is still found.
     */
    override fun restorePurchase(purchaseToken: String): Completable = Completable.defer {
        val purchase = purchasesByToken[purchaseToken]
            ?: return@defer Completable.error(IllegalStateException("Unknown purchase token"))
        // The product prices are not loaded here, so the amount is sent as 0 (the server
        // validates the receipt).
        val request = PurchaseRequest(purchase.products.first(), purchaseToken, 1, PriceRequest(0f, "EUR"))
        // The store step runs only after the server accepts the purchase, and the cache entry is
        // removed only once both succeed, so a failed restore can be retried with the same token.
        billingService.postPlaystorePurchase(request)
            .andThen(connect().flatMapCompletable { billingClient -> acknowledgeOrConsume(billingClient, purchase) })
            .doOnComplete { purchasesByToken.remove(purchaseToken) }
    }

    override fun dispose() {
        // endConnection is skipped for a client that is not ready; clearing the reference makes
        // the next connect build a new client.
        client?.takeIf { it.isReady }?.endConnection()
        client = null
        purchasesByToken.clear()
    }

    /**
     * Each subscription either reuses the ready client or builds and connects a new one.
     */
    private fun connect(): Single<BillingClient> = Single.create { emitter ->
        client?.takeIf { it.isReady }?.let {
            emitter.onSuccess(it)
            // Without this return a second client would be built and connected.
            return@create
        }
        val billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            // Purchases made on the billing screen are handled there; this manager only restores.
            .setListener { _, _ -> }
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    client = billingClient
                    emitter.onSuccess(billingClient)
                } else {
                    // tryOnError, unlike onError, does nothing once the Single has ended or been
                    // disposed, so a disconnect after a successful setup is dropped.
                    emitter.tryOnError(Throwable(result.debugMessage))
                }
            }

            override fun onBillingServiceDisconnected() {
                // Forgetting the client makes the next connect start a fresh connection.
                client = null
                emitter.tryOnError(Throwable("Billing service disconnected"))
            }
        })
    }

    /** This account's purchases of the type that are not acknowledged yet. */
    private fun queryPurchases(billingClient: BillingClient, productType: String): Single<List<Purchase>> =
        Single.create { emitter ->
            val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
            billingClient.queryPurchasesAsync(params) { result, purchases ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // With no account the id is null, and only purchases whose account id is also
                    // null pass the filter.
                    val userId = accountProvider.getAccount()?.userId
                    emitter.onSuccess(purchases.filter {
                        it.accountIdentifiers?.obfuscatedAccountId == userId && !it.isAcknowledged
                    })
                } else {
                    emitter.tryOnError(Throwable(result.debugMessage))
                }
            }
        }

    /** Subscriptions are acknowledged; one-time products are consumed so they can be bought again. */
    private fun acknowledgeOrConsume(billingClient: BillingClient, purchase: Purchase): Completable =
        Completable.create { emitter ->
            if (purchase.isAutoRenewing) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params) { result ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) emitter.onComplete()
                    else emitter.tryOnError(Throwable(result.debugMessage))
                }
            } else {
                val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.consumeAsync(params) { result, _ ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) emitter.onComplete()
                    else emitter.tryOnError(Throwable(result.debugMessage))
                }
            }
        }
}
