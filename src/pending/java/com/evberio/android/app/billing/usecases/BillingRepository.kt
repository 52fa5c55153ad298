/*
 * Forwards billing calls to the injected BillingApi. Purchases and offer-token lookups go through
 * unchanged. Product lists are converted to ProductDom and sorted by descending sortingOrder
 * before subscribers see them.
 */
package com.evberio.android.app.billing.usecases

import com.evberio.android.app.billing.manager.BillingDataSource
import com.evberio.android.app.billing.model.ProductDom
import com.evberio.android.app.billing.model.PurchaseRequest
import com.evberio.android.app.billing.model.toProductDom
import mf.ObservableRequest
import mf.SingleRequest
import qc.BillingApi
import javax.inject.Inject

class BillingRepository @Inject constructor(private val billingService: BillingApi) : BillingDataSource {

    override fun purchase(purchaseRequest: PurchaseRequest): SingleRequest {
        return billingService.purchase(purchaseRequest)
    }

    override fun getOfferToken(offerId: String): ObservableRequest<String> {
        return billingService.getOfferToken(offerId)
    }

    override fun fetchPlaystoreProductList(recurring: Boolean): ObservableRequest<List<ProductDom>> {
        // Keeps only products whose isRecurring equals the requested flag, so the client narrows
        // the response again; with recurring false, any item flagged recurring is dropped before
        // conversion.
        return billingService.fetchPlaystoreProducts(recurring).map { responseList -> responseList.mapNotNull { if (it.isRecurring == recurring) it.toProductDom() else null }.sortedWith(PlaystoreProductComparator()) }
    }

    override fun fetchProductList(subscribed: Boolean): ObservableRequest<List<ProductDom>> {
        // Unlike the Play Store list, nothing is filtered here; every item is converted and then
        // ordered.
        return billingService.fetchProducts(subscribed = subscribed).map { responseList -> responseList.map { it.toProductDom() }.sortedWith(ProductComparator()) }
    }
}
