/*
 * Binds one trial-period product row in the payment list. After the base class binds the row, this
 * holder fills in the free-trial, price and subscription texts from ProductStringsManager and a
 * pluralized month count. It then picks one of two row styles based on the product's best-price
 * flag.
 */
package com.evberio.android.app.payment

import android.view.View
import android.widget.TextView
import com.evberio.android.app.R
import com.evberio.android.app.billing.model.ProductDom
import com.evberio.android.app.fragments.callbacks.ProductListener
import com.evberio.android.app.utils.extensions.hide
import com.evberio.android.app.utils.extensions.show

class TrialPeriodProductViewHolder(itemView: View, productStringsManager: ProductStringsManager, listener: ProductListener) :
        BaseProductViewHolder(itemView, productStringsManager, listener) {

    /**
     * Looked up once on first access and cached; the other views are found again on every config
     * call.
     */
    private val subscriptionDescription by lazy { itemView.findViewById<TextView>(R.id.subscription_details) }

    /**
     * The non-best-price look: confirm background with the best-price badge hidden.
     */
    private fun applyConfirmStyle() {
        itemView.findViewById<View>(R.id.row_background).setBackgroundResource(R.drawable.button_confirm_selector)
        itemView.findViewById<View>(R.id.payment_product_list_best_price).hide()
    }

    private fun applyBestPriceStyle() {
        itemView.findViewById<View>(R.id.row_background).setBackgroundResource(R.drawable.button_green_selector)
        itemView.findViewById<View>(R.id.payment_product_list_best_price).show()
    }

    override fun config(product: ProductDom, position: Int) {
        super.config(product, position)
        itemView.findViewById<TextView>(R.id.payment_product_list_free_trial).text = productStringsManager.freeTrialText(product)
        itemView.findViewById<TextView>(R.id.product_price).text = productStringsManager.priceText(product)
        // durationInMonths is passed twice: once to pick the plural form and once as the format
        // argument, so 1 gives the singular string with 1 filled in.
        itemView.findViewById<TextView>(R.id.payment_product_list_item_duration).text =
                itemView.context.resources.getQuantityString(R.plurals.months, product.durationInMonths, product.durationInMonths)
        subscriptionDescription.text = productStringsManager.subscriptionText(product)

        // Each branch sets both the background and the badge visibility, so a reused row never
        // keeps the style of the product it showed before.
        when (product.isBestPrice) {
            true -> applyBestPriceStyle()
            false -> applyConfirmStyle()
        }
    }
}
