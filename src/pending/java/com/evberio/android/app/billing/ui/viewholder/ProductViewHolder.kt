/*
 * Shows one purchasable product as a price button, with duration, sale, discount and renewal lines
 * around it. The holder implements ProductItemView through small show and hide methods that each
 * write one view. showProduct passes the product and its flags to binder, which was built with
 * this holder. Several methods share a view, so when more than one runs, the last write decides
 * the text: the renewal line has four writers, the sale line three and the discount badge two. A
 * click on the price button reports the bound product to the listener.
 */
package com.evberio.android.app.billing.ui.viewholder

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.billing.model.PriceDom
import com.evberio.android.app.billing.model.ProductDom
import com.evberio.android.app.billing.model.formattedPrice
import com.evberio.android.app.billing.model.monthlyPrice
import com.evberio.android.app.billing.ui.ProductAdapter
import extensions.getFormattedString
import extensions.getPluralString
import extensions.getString
import extensions.hide
import extensions.show

class ProductViewHolder(view: View, private val listener: ProductAdapter.Listener) : RecyclerView.ViewHolder(view), ProductItemView {
    private val durationText by lazy { itemView.findViewById(R.id.duration_button_text) as TextView }
    private val saleInfo by lazy { itemView.findViewById(R.id.duration_button_sale_info) as TextView }
    private val discountBadge by lazy { itemView.findViewById(R.id.duration_button_discount_badge) as TextView }
    private val priceButton by lazy { itemView.findViewById(R.id.price_button_text) as TextView }
    private val renewalInfo by lazy { itemView.findViewById(R.id.duration_button_renewal_info) as TextView }
    private val binder = LikesRepositoryApi(this)

    private fun priceButtonView(): TextView = priceButton

    /**
     * Returns a non-empty label as it is. Otherwise it formats currency and formattedPrice into
     * the price template, using empty strings for whichever is missing, including when priceDom is
     * null.
     */
    private fun buildPriceText(priceDom: PriceDom?): String {
        val monthlyText = priceDom?.label
        if (!monthlyText.isNullOrEmpty()) {
            return monthlyText
        }
        val currencyText = priceDom?.currency ?: ""
        val fullPriceText = priceDom?.formattedPrice() ?: ""
        return getFormattedString(R.string.subscription_product_button_price_text, currencyText, fullPriceText)
    }

    private fun durationView(): TextView = durationText
    private fun renewalView(): TextView = renewalInfo

    private fun saleInfoView(): TextView = saleInfo
    private fun onProductClicked(product: ProductDom, view: View) {
        listener.onProductSelected(product)
    }

    private fun discountBadgeView(): TextView = discountBadge

    private fun buildTitleText(product: ProductDom): Spannable {
        val priceText = buildPriceText(product.price)
        val perText = getPluralString(R.plurals.months_unit, 1 /* use _singular_ plural */)

        val monthlyText = SpannableStringBuilder()
        monthlyText.append(priceText)
        // Single-month products show only the price. Longer ones add a second, separately styled
        // line with the currency, the monthlyPrice for that month count and a singular unit
        // suffix.
        if (product.months > 1) {
            val detailText = "${product.price.currency}${product.price.monthlyPrice(product.months)}/$perText"

            // The span starts one past the current length to skip the newline. With a
            // five-character price text the newline sits at index 5, and styling covers index 6 to
            // the end.
            val start = monthlyText.length + 1
            monthlyText.append('\n')

            monthlyText.append(detailText)

            monthlyText.setSpan(
                    TextAppearanceSpan(itemView.context, R.style.buy_duration_button_current_price_2nd_line_textappearance),
                    start,
                    monthlyText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Copies the builder into a SpannableString that keeps its spans.
        return SpannableString.valueOf(monthlyText)
    }

    override fun showDiscountPercentage(percentage: Int) {
        val discountView = discountBadgeView()
        discountView.show()
        // The percentage gets a literal percent sign before going into the badge template, so 25
        // becomes "25%".
        discountView.text = getFormattedString(R.string.buy_duration_button_discount_badge, "$percentage%")
    }

    override fun showRenewalNotice() {
        renewalView().text = getString(R.string.subscription_product_button_renewal_info_text)
    }

    override fun showDurationMonths(months: Int) {
        // The count is passed twice: once to pick the plural form and once as the format argument.
        durationView().text = itemView.context.resources.getQuantityString(R.plurals.divider_text_months, months, months)
    }

    override fun showPromoText(promoText: String) {
        saleInfoView().show()
        saleInfoView().text = promoText
    }

    override fun hideDiscountBadge() {
        discountBadgeView().hide()
    }

    override fun showSaleCount(count: Int) {
        saleInfoView().show()
        saleInfoView().text = getFormattedString(R.string.subscription_product_button_sale_info_text, count)
    }

    override fun setPriceButtonBackground(drawableRes: Int) {
        priceButtonView().setBackgroundResource(drawableRes)
    }

    override fun hideSaleInfo() {
        saleInfoView().hide()
    }

    override fun bindProduct(product: ProductDom) {
        priceButtonView().apply {
            // The listener is replaced on every bind, so a recycled holder reports its current
            // product and not the one it showed before.
            setOnClickListener { v -> onProductClicked(product, v) }
            text = buildTitleText(product)
        }
    }

    override fun showOriginalPrice(originalPriceString: String) {
        renewalView().text = getFormattedString(R.string.subscription_product_button_renewal_info_full_price_text, originalPriceString)
    }

    override fun showProduct(product: ProductDom, hideProductsDetails: Boolean, showSaleStatus: Float) {
        binder.bind(product, hideProductsDetails, showSaleStatus)
    }

    override fun showRenewalNote() {
        renewalView().text = getString(R.string.subscription_product_button_renewal_info_plus_text)
    }

    override fun showRenewalDisclaimer() {
        renewalView().text = getString(R.string.subscription_product_button_renewal_disclaimer_text)
    }

    override fun showStrikethroughPrice(originalPriceString: String) {
        // The discount badge view is reused to show the old price, struck through across its whole
        // length.
        val discountView = discountBadgeView()
        discountView.show()
        val s = SpannableString(originalPriceString)
        s.setSpan(StrikethroughSpan(), 0, originalPriceString.length, 0)
        discountView.text = s
    }

    override fun showSaleEnded() {
        saleInfoView().show()
        saleInfoView().text = getString(R.string.subscription_product_button_sale_info_ended_text)
    }
}
