/*
 * Turns a Play Billing client connection into a Flowable. On subscription, startConnection builds
 * a client with pending purchases and the purchase listener enabled, starts connecting, and
 * registers a cancellable that ends the connection. BillingStateListener then emits the ready
 * client, fails with the setup's debug message, or completes when the service disconnects. connect
 * passes the stream through the given RefCountTransformer.
 */
package com.evberio.android.app.billing.ui

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesUpdatedListener
import com.evberio.android.app.core.EvbeRioApplication
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import javax.inject.Inject
import logging.Logger

class BillingConnection @Inject constructor() {

    companion object {
        @JvmStatic
        private fun startConnection(
            billingClientBuilder: BillingClient.Builder,
            purchasesUpdatedListener: PurchasesUpdatedListener,
            emitter: FlowableEmitter<BillingClient>
        ) {
            Logger.logger.log("startConnection")

            // The builder is changed in place, so a builder reused across subscriptions keeps
            // these settings.
            billingClientBuilder
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().b().build())
                .setListener(purchasesUpdatedListener)
            val client = billingClientBuilder.build()
            client.startConnection(BillingStateListener(client, emitter))

            // The cancellable runs on dispose or after a terminal event, and it only ends the
            // connection if the client reports that it is ready.
            emitter.setCancellable {
                endConnection(client)
            }
        }

        @JvmStatic
        private fun endConnection(billingClient: BillingClient) {
            Logger.logger.log("endConnection")

            if (billingClient.isReady) {
                billingClient.endConnection()
            }
        }
    }

    private class BillingStateListener(
        private val billingClient: BillingClient,
        private val emitter: FlowableEmitter<BillingClient>
    ) : BillingClientStateListener {
        override fun onBillingSetupFinished(result: BillingResult) {
            val response = result.responseCode

            Logger.logger.log("onBillingSetupFinished response $response isReady ${billingClient.isReady}")

            // Deliver the result only while subscribed; otherwise release the client
            if (!emitter.isCancelled) {
                if (response == BillingResponseCode.OK) {
                    emitter.onNext(billingClient)
                } else {
                    // A setup result other than OK ends the stream with an error that carries only
                    // the debug message; the response code is logged but not passed on.
                    emitter.onError(Throwable(result.debugMessage))
                }
            } else if (billingClient.isReady) {
                billingClient.endConnection()
            }
        }

        override fun onBillingServiceDisconnected() {
            Logger.logger.log("onBillingServiceDisconnected")

            // A disconnect completes the stream normally instead of signalling an error.
            if (!emitter.isCancelled) {
                emitter.onComplete()
            }
        }
    }

    /**
     * The default builder uses the current activity as its context if there is one, otherwise the
     * application. It is evaluated once per connect call, so every subscription to the returned
     * Flowable shares that builder.
     */
    fun connect(
        purchasesUpdatedListener: PurchasesUpdatedListener,
        application: EvbeRioApplication,
        repeatConnectionTransformer: RefCountTransformer<BillingClient>,
        billingClientBuilder: BillingClient.Builder = BillingClient.newBuilder(
            application.getCurrentActivity() ?: application
        )
    ): Flowable<BillingClient> {

        // With LATEST, only the newest client is kept when downstream cannot keep up.
        return Flowable.create<BillingClient>({ emitter ->
            startConnection(billingClientBuilder, purchasesUpdatedListener, emitter)
        }, BackpressureStrategy.LATEST)
            .compose(repeatConnectionTransformer)
    }
}
