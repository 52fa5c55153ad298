package app.billing.purchase

import com.evberio.android.app.billing.data.billing.BillingService
import com.evberio.android.app.billing.data.billing.model.ProductDom
import com.evberio.android.app.billing.data.billing.model.ProductType
import com.evberio.android.app.billing.data.billing.model.toProductDom
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

/**
 * The web payment's data (written from its caller, BillingController): the server's web offers
 * (v4/payment/offers) and the order page of one (v4/payment/web-url/{offerId}).
 */
class BillingDataSource @Inject constructor(private val billingService: BillingService) {

    /** Plus offers; the server decides which it lists (the account state is not sent). */
    @Suppress("UNUSED_PARAMETER")
    fun getProducts(isAccountInactive: Boolean): Single<List<ProductDom>> =
        billingService.fetchUncutOffers(ProductType.PLUS.name, true).map { offers -> offers.map { it.toProductDom() } }

    fun getOrderUrl(productDomId: String): Single<String> = billingService.getPayNlRedirectUrl(productDomId)
}
