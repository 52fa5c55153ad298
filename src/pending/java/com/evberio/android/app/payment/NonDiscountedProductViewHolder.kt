/*
 * Binds a product without a discount into a list row: the month count, one price per month, an
 * optional month label, a renewal note and, for the best-priced product, a best-price badge with a
 * green background instead of the confirm background. Views are found lazily on first access and
 * then reused by later bindProduct calls, which run BaseProductViewHolder's binding first.
 */
package com.evberio.android.app.payment

import android.view.View
import android.widget.TextView
import com.evberio.android.app.R
import com.evberio.android.app.billing.model.ProductDom
import com.evberio.android.app.billing.model.needsMonthLabel
import com.evberio.android.app.purchase.listeners.ProductListener

class NonDiscountedProductViewHolder(itemView: View, productStringsManager: ProductStringsManager?,
                                     listener: ProductListener?) : BaseProductViewHolder(itemView, productStringsManager,
        listener) {
    private val productDuration: TextView by lazy { itemView.findViewById<TextView>(R.id.payment_product_list_item_duration) }
    private val monthLabel: View by lazy { itemView.findViewById<View>(R.id.payment_product_list_month_label) }
    private val buttonBackground: View by lazy { itemView.findViewById<View>(R.id.row_background) }
    private val bestPrice: TextView by lazy { itemView.findViewById<TextView>(R.id.payment_product_list_best_price) }
    private val normalPrice: TextView by lazy { itemView.findViewById<TextView>(R.id.payment_product_list_item_price) }
    private val subscriptionDetails: TextView by lazy { itemView.findViewById<TextView>(R.id.subscription_details) }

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
        // Both the per-month text and the month-label check use product.price, because this row
        // shows a single price.
        val normalPriceText = productStringsManager.getPricePerMonthText(product.price, product.months)
        if(needsMonthLabel(product.price)) {
            monthLabel.visibility = View.VISIBLE
        } else {
            monthLabel.visibility = View.GONE
        }
        productDuration.text = itemView.context.resources.getQuantityString(R.plurals.months,
                product.months, product.months)

        if (product.isAutoRenewing) {
            subscriptionDetails.setText(R.string.renews_subscription)
        } else {
            subscriptionDetails.setText(R.string.non_renewing_subscription)
        }

        normalPrice.text = normalPriceText

        // Every bind picks one of the two button states, so the background and badge always match
        // the current product's isBestPrice flag.
        if (product.isBestPrice) {
            setButtonActive()
        } else {
            setButtonInactive()
        }
    }
}
