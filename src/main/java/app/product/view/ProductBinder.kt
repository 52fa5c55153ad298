/*
 * Turns one billing product into a series of ProductView calls, keeping the display rules apart
 * from Android widgets. bind runs five steps in turn. Each step is a when whose every branch sets
 * its own view, so each bind overwrites whatever an earlier product left in a reused row.
 */
package app.product.view

import app.util.math.ceilToCents

import com.evberio.android.app.R
import com.evberio.android.app.billing.data.billing.model.ProductDom

import kotlin.math.floor

class ProductBinder(private val view: ProductView): ProductPresenter {

    override fun bind(product: ProductDom, selected: Boolean, refUnitPrice: Float) {
        view.showQuantity(product.durationMonths)
        bindBackground(product, selected)
        bindStatus(product)
        bindDiscount(product, selected, refUnitPrice)
        bindPrimaryText(product)
    }

    /**
     * Branch order is priority: a trial comes first, then an introductory price, then a plain
     * subscription.
     */
    private fun bindStatus(product: ProductDom) = when {
        product.hasTrialPeriod() -> view.showStatusPending()
        product.hasIntroductoryPrice() -> view.showOriginalPrice(product.originalPrice?.priceString ?: "")
        product.isSubscription -> view.showStatusLoading()
        else -> view.showStatusUnavailable()
    }

    private fun bindPrimaryText(product: ProductDom) = when {
        product.hasTrialPeriod() -> view.showDiscountPercent(product.trialPeriodDays)
        product.promoText.isNotEmpty() -> view.showPromo(product.promoText)
        product.bestDeal -> view.showDiscountUnavailable()
        else -> view.showDiscountPlaceholder()
    }

    /**
     * Savings show only on unselected rows that are cheaper per month than the reference. An
     * original price takes precedence and is shown struck through instead.
     */
    private fun bindDiscount(product: ProductDom, selected: Boolean, refUnitPrice: Float) = when {
        product.hasOriginalPrice() -> view.showStrikethroughPrice(product.originalPrice?.priceString ?: "")
        !selected && unitPrice(product) < refUnitPrice -> {
            view.showSavingsPercent(discountPercent(refUnitPrice, unitPrice(product)))
        }
        else -> view.showOriginalPricePlaceholder()
    }

    /**
     * Gives the per-month price; for example, an amount of 120 over 12 months gives 10.
     */
    private fun unitPrice(product: ProductDom) =
        product.price.amount / product.durationMonths


    /**
     * For a reference of 10 and a unit price of 7.5, (10 - 7.5) / 10 * 100 = 25, which is floored
     * before ceilToCents and toInt.
     */
    private fun discountPercent(refUnitPrice: Float, unitPrice: Float) =
        (floor((refUnitPrice - unitPrice) / refUnitPrice * 100)).ceilToCents().toInt()

    /**
     * Rows with an original price, and unselected best-deal rows, get the highlight drawable.
     */
    private fun bindBackground(product: ProductDom, selected: Boolean) = when {
        product.hasOriginalPrice() || (product.bestDeal && !selected) -> bindHighlightBackground(product)
        else -> bindNormalBackground(product)
    }

    private fun bindNormalBackground(product: ProductDom) {
        view.showProduct(product)
        view.setBackground(R.drawable.selectable_product_dark_orange)
    }

    private fun bindHighlightBackground(product: ProductDom) {
        view.showProduct(product)
        view.setBackground(R.drawable.selectable_product_dark)
    }
}
