/*
 * Binds one row of the product list by implementing ProductView over five TextViews of the item
 * layout. Each bind is handed to a ProductBinder created over this holder, and the binder decides
 * which of the methods below run. Tapping the action view reports the bound product to the
 * listener. The price label is built as a spannable, with a smaller per-month line for multi-month
 * products.
 */
package app.product.view

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import app.util.extensions.getFormattedString
import app.util.extensions.getPluralString
import app.util.extensions.getStringResource
import app.util.extensions.setGone
import app.util.extensions.setVisible

import com.evberio.android.app.R
import com.evberio.android.app.billing.data.billing.model.PriceDom
import com.evberio.android.app.billing.data.billing.model.ProductDom
import com.evberio.android.app.billing.data.billing.model.formatPrice
import com.evberio.android.app.billing.data.billing.model.formatPricePerUnit
import com.evberio.android.app.billing.ui.ProductAdapter

class ProductViewHolder(
    view: View,
    private val listener: ProductAdapter.OnProductSelectedListener
) : RecyclerView.ViewHolder(view), ProductView {
    /**
     * The binder keeps only this reference and calls back into the methods below.
     */
    private val binder = ProductBinder(this)

    /**
     * Each view is looked up on first use and then cached for the holder's lifetime.
     */
    private val quantityView by lazy { itemView.findViewById<TextView>(R.id.product_quantity) }
    private val discountView by lazy { itemView.findViewById<TextView>(R.id.product_discount) }
    private val originalPriceView by lazy { itemView.findViewById<TextView>(R.id.product_orig_price) }
    private val actionView by lazy { itemView.findViewById<TextView>(R.id.product_action) }
    private val statusView by lazy { itemView.findViewById<TextView>(R.id.product_status) }

    override fun bind(product: ProductDom, selected: Boolean, refUnitPrice: Float) {
        binder.bind(product, selected, refUnitPrice)
    }

    override fun showDiscountPlaceholder() {
        discountView.setGone()
    }

    override fun showOriginalPricePlaceholder() {
        originalPriceView.setGone()
    }

    override fun showOriginalPrice(price: String) {
        statusView.text = getFormattedString(R.string.product_label_orig_price, price)
    }

    /**
     * The click listener is replaced on every bind, so a tap reports the product shown now and not
     * one from an earlier use of this recycled row.
     */
    override fun showProduct(product: ProductDom) = with(actionView) {
        setOnClickListener { listener.onProductSelected(product) }
        text = createPriceLabel(product)
    }

    override fun showDiscountPercent(pct: Int) = with(discountView) {
        setVisible()
        text = getFormattedString(R.string.product_label_discount, pct)
    }

    /**
     * The percent sign is appended here, while showDiscountPercent passes a bare number to its
     * template.
     */
    override fun showSavingsPercent(pct: Int) = with(originalPriceView) {
        setVisible()
        text = getFormattedString(R.string.product_label_discount_insidelong, "$pct%")
    }

    override fun showStatusLoading() {
        statusView.text = getStringResource(R.string.product_label_checking)
    }

    override fun showQuantity(quantity: Int) {
        // quantity both selects the plural form and fills the format argument.
        quantityView.text = itemView.context.resources.getQuantityString(
            R.plurals.product_quantity,
            quantity,
            quantity
        )
    }

    override fun showPromo(text: String) = with(discountView) {
        setVisible()
        this.text = text
    }

    /**
     * Reached for best-deal rows that have neither a trial nor promo text.
     */
    override fun showDiscountUnavailable() = with(discountView) {
        setVisible()
        text = getStringResource(R.string.product_label_discount_unknown)
    }

    override fun setBackground(@DrawableRes resId: Int) {
        actionView.setBackgroundResource(resId)
    }

    override fun showStatusUnavailable() {
        statusView.text = getStringResource(R.string.app_empty_title_error)
    }

    override fun showStrikethroughPrice(price: String) = with(originalPriceView) {
        setVisible()
        // The strikethrough covers the whole string, from 0 to its length.
        text = SpannableString(price).apply {
            setSpan(StrikethroughSpan(), 0, price.length, 0)
        }
    }

    override fun showStatusPending() {
        statusView.text = getStringResource(R.string.product_label_pending)
    }

    private fun createPriceLabel(product: ProductDom): Spannable {
        val price = formatPriceText(product.price)
        // The plural for one gives the singular unit label used after the slash.
        val quantityStr = getPluralString(R.plurals.misc_month_long, 1)

        val qtyAppearance = TextAppearanceSpan(itemView.context, R.style.TextAppearanceSmall)

        return SpannableStringBuilder().apply {
            append(price)
            // A 12-month product shows its full price, then a second line made of the currency,
            // formatPricePerUnit(12), a slash and the unit label. A 1-month product shows only the
            // price.
            if (product.durationMonths > 1) {
                val unitPriceStr =
                    "${product.price.currency}${product.price.formatPricePerUnit(product.durationMonths)}/$quantityStr"

                append('\n')
                // SPAN_EXCLUSIVE_EXCLUSIVE limits the small text appearance to the appended
                // per-month text.
                append(unitPriceStr, qtyAppearance, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }.let(SpannableString::valueOf)
    }

    // Uses the store's price string if present, otherwise currency plus formatted amount.
    private fun formatPriceText(price: PriceDom?): String {
        val priceStr = price?.priceString
        if (!priceStr.isNullOrEmpty()) return priceStr

        // A null price still reaches the template, with both arguments empty.
        val currency = price?.currency ?: ""
        val amountStr = price?.formatPrice() ?: ""

        return getFormattedString(R.string.product_label_price, currency, amountStr)
    }
}
