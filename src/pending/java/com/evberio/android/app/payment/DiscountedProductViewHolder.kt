/*
 * Binds a discounted product into a list row: the month count, the reduced price per month beside
 * the original price per month, a renewal note and, for the best-priced product, a best-price
 * badge with a green background. Views are looked up lazily from itemView on first use and then
 * reused by each later bindProduct call, which lets BaseProductViewHolder bind first and then
 * fills this row's own views.
 */
package com.evberio.android.app.payment

import android.view.View
import android.widget.TextView
import com.evberio.android.app.R
import com.evberio.android.app.billing.model.ProductDom
import com.evberio.android.app.billing.model.needsMonthLabel
import com.evberio.android.app.purchase.listeners.ProductListener

class DiscountedProductViewHolder(itemView: View, productStringsManager: ProductStringsManager?,
                                  listener: ProductListener?) : BaseProductViewHolder(itemView, productStringsManager, listener) {
    private val productDuration: TextView by lazy { itemView.findViewById<TextView>(R.id.payment_product_list_item_duration) }
    private val monthLabelReduced: View by lazy { itemView.findViewById<View>(R.id.month_label_reduced) }
    private val buttonBackground: View by lazy { itemView.findViewById<View>(R.id.row_background) }
    private val reducedPriceView: TextView by lazy { itemView.findViewById<TextView>(R.id.item_price_reduced) }
    private val bestPrice: TextView by lazy { itemView.findViewById<TextView>(R.id.payment_product_list_best_price) }
    private val normalPriceView: TextView by lazy { itemView.findViewById<TextView>(R.id.item_price_strike) }
    private val subscriptionDetails: TextView by lazy { itemView.findViewById<TextView>(R.id.subscription_details) }

    /**
     * Both button helpers set the background and the badge together, so a row never shows the
     * badge with the plain background or the reverse.
     */
    private fun setButtonInactive() {
        buttonBackground.setBackgroundResource(R.drawable.button_confirm_selector)
        bestPrice.visibility = View.GONE
    }

    private fun setButtonActive() {
        buttonBackground.setBackgroundResource(R.drawable.button_green_selector)
        bestPrice.visibility = View.VISIBLE
    }

    override fun bindProduct(product: ProductDom, position: Int) {
        super.bindProduct(product, position)
        val normalPrice = productStringsManager.getPricePerMonthText(product.originalPrice, product.months)
        val reducedPrice = productStringsManager.getPricePerMonthText(product.price, product.months)
        // The first months argument picks the plural form and the second fills in the number, so
        // months = 6 gives the plural text for six.
        productDuration.text = itemView.context.resources.getQuantityString(R.plurals.months,
                product.months, product.months)
        buttonBackground.setBackgroundResource(R.drawable.button_darkgreen_green_selector)

        reducedPriceView.text = reducedPrice
        normalPriceView.text = normalPrice

         // The label decision uses the original price, not the reduced one; both branches set
         // visibility, so nothing from an earlier bind on this holder carries over.
         if(needsMonthLabel(product.originalPrice)) {
             monthLabelReduced.visibility = View.VISIBLE
         } else {
             monthLabelReduced.visibility = View.GONE
         }

        if (product.isAutoRenewing) {
            subscriptionDetails.setText(R.string.renews_subscription)
        } else {
            subscriptionDetails.setText(R.string.non_renewing_subscription)
        }

        if (product.isBestPrice) {
            setButtonActive()
        } else {
            setButtonInactive()
        }
    }
}
