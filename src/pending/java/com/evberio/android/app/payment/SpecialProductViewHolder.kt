/*
 * Binds one highlighted offer item in the product list. Binding goes through a presenter created
 * with this holder and the string callback, and the presenter calls back into the setters here.
 * Those setters fill in the price, duration and introductory text and show or hide parts of the
 * item. Each view is looked up lazily on first use and then cached for the holder's life. Tapping
 * the buy button reports the product through the base-class callback. Tapping the more-offers
 * label asks the activity provider to show all products.
 */
package com.evberio.android.app.payment

import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.evberio.android.app.R
import com.evberio.android.app.payment.listeners.ActivityProvider
import com.evberio.android.app.payment.listeners.ProductSelectedListener
import com.evberio.android.app.payment.model.Product

class SpecialProductViewHolder(
    itemView: View,
    productStringsManager: ProductActionCallback,
    productSelectedListener: ProductSelectedListener,
    private val allProductsListener: ActivityProvider
) : BaseProductViewHolder(itemView, productStringsManager, productSelectedListener),
    ProductViewHolderContract {

    private val productSpecialPrice: TextView by lazy { itemView.findViewById<TextView>(R.id.product_special_price) }

    private val productSpecialDuration: TextView by lazy { itemView.findViewById<TextView>(R.id.product_special_duration) }

    private val productSpecialButton: View by lazy { itemView.findViewById<View>(R.id.product_special_buy) }

    private val normalPrice: TextView by lazy { itemView.findViewById<TextView>(R.id.product_special_normal_price) }

    private val moreOfferLabel: View by lazy { itemView.findViewById<TextView>(R.id.more_offer) }

    private val introductoryGroup: Group by lazy { itemView.findViewById<Group>(R.id.introductory_group) }

    private val productPresenter: ProductPresenter
    init {
        productPresenter = SpecialProductPresenter(this, productStringsManager)
    }

    override fun bindProduct(product: Product, position: Int) {
        productPresenter.presentProduct(product)
    }

    /**
     * The buy button gets its listener and is enabled only here, so it stays inert until the
     * presenter delivers a duration. The product is reported with the flag true.
     */
    override fun bindDuration(product: Product, durationString: String) {
        productSpecialButton.setOnClickListener {
            productActionCallback.onProductSelected(product, true)
        }
        productSpecialButton.isEnabled = true
        productSpecialDuration.text = durationString

    }

    override fun appendPeriodText() {
        productSpecialPrice.append(" ")
        productSpecialPrice.append(itemView.context.getString(R.string.payment_product_list_period))
    }

    /**
     * Hides the whole item, not just the price text, and takes it out of the layout.
     */
    override fun hidePrice() {
        itemView.visibility = View.GONE
    }

    /**
     * Labels of five characters or fewer stay plain. Longer labels get their last boldLength
     * characters in bold at 1.4 times the size. For example, a 10-character label with boldLength
     * 7 is styled from index 3 to index 10.
     */
    override fun setPriceLabel(priceLabel: String, boldLength: Int) {
        val spannable = SpannableString(priceLabel)
        if (spannable.length > 5) {
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                (priceLabel.length - boldLength),
                priceLabel.length,
                0
            )
            spannable.setSpan(
                RelativeSizeSpan(1.4f),
                (priceLabel.length - boldLength),
                priceLabel.length,
                0
            )
        }
        productSpecialPrice.text = spannable
    }


    override fun setPrice(priceString: String) {
        normalPrice.text = priceString
    }

    override fun hideIntroductoryGroup() {
        introductoryGroup.visibility = View.GONE
    }

    override fun setBuyClickListener() {
        moreOfferLabel.setOnClickListener {
            allProductsListener.showAllProducts()
        }
    }

    override fun showIntroductoryGroup() {
        introductoryGroup.visibility = View.VISIBLE
    }
}
