/*
 * Binds a product with an introductory price into a list row: the month count, the intro price
 * with an asterisk, the original price per month and a renewal note. Unlike the other product
 * rows, it has no best-price badge or month label, so the dark-green background set on each bind
 * is the only one it uses.
 */
package com.evberio.android.app.payment

import android.view.View
import android.widget.TextView
import com.evberio.android.app.R
import com.evberio.android.app.billing.model.ProductDom
import com.evberio.android.app.purchase.listeners.ProductListener

class IntroPriceProductViewHolder(itemView: View, productStringsManager: ProductStringsManager,
                                  listener: ProductListener) : BaseProductViewHolder(itemView,
        productStringsManager,
        listener) {
    private val productDuration: TextView by lazy { itemView.findViewById<TextView>(R.id.payment_product_list_item_duration) }
    private val buttonBackground: View by lazy { itemView.findViewById<View>(R.id.row_background) }
    private val reducedPriceView: TextView by lazy { itemView.findViewById<TextView>(R.id.item_price_reduced) }
    private val normalPriceView: TextView by lazy { itemView.findViewById<TextView>(R.id.item_price_strike) }
    private val subscriptionDetails: TextView by lazy { itemView.findViewById<TextView>(R.id.subscription_details) }

    override fun bindProduct(product: ProductDom, position: Int) {
        super.bindProduct(product, position)

        productDuration.text = itemView.context.resources.getQuantityString(R.plurals.months,
                product.months, product.months)
        buttonBackground.setBackgroundResource(R.drawable.button_darkgreen_green_selector)

        // The intro price is the product's own formatted string with "*" appended and is not
        // converted per month, while the original price beside it goes through
        // getPricePerMonthText.
        reducedPriceView.text = product.price.formatted + "*"
        normalPriceView.text = productStringsManager.getPricePerMonthText(product.originalPrice, product.months)

        if (product.isAutoRenewing) {
            subscriptionDetails.setText(R.string.renews_subscription)
        } else {
            subscriptionDetails.setText(R.string.non_renewing_subscription)
        }

    }
}
