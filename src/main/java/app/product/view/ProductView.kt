package app.product.view

import androidx.annotation.DrawableRes
import com.evberio.android.app.billing.data.billing.model.ProductDom

/**
 * One product row, as ProductBinder drives it: each show method fills one slot of the row.
 */
interface ProductView {
    fun bind(product: ProductDom, hasAnyDiscounts: Boolean, bestPricePerUnit: Float)

    fun showDiscountPlaceholder()

    fun showOriginalPricePlaceholder()

    fun showOriginalPrice(price: String)

    fun showProduct(product: ProductDom)

    fun showDiscountPercent(pct: Int)

    fun showSavingsPercent(pct: Int)

    fun showStatusLoading()

    fun showQuantity(quantity: Int)

    fun showPromo(text: String)

    fun showDiscountUnavailable()

    fun setBackground(@DrawableRes resId: Int)

    fun showStatusUnavailable()

    fun showStrikethroughPrice(price: String)

    fun showStatusPending()
}
