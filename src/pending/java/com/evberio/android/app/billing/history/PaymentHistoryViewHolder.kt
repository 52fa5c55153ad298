/*
 * Fills one row of a payment history list with a formatted creation date, a product description
 * and a status label. bind drives three builders. The cause text picks a string by payment cause
 * and, for store or payment causes, by product type. The status text maps each status to its own
 * label. The duration inserted into most cause strings comes from durationMonths, and
 * buildDurationText falls back to a day count when that gives no whole month.
 */
package com.evberio.android.app.billing.history

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.billing.model.PaymentCause
import com.evberio.android.app.billing.model.PaymentHistoryItemDom
import com.evberio.android.app.billing.model.PaymentStatus
import com.evberio.android.app.billing.model.ProductType
import com.evberio.android.app.utils.DateFormatter
import extensions.getPluralString

class PaymentHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each view is looked up once on first access and then reused on every later bind of this
     * recycled holder.
     */
    private val creationDate: TextView by lazy {
        itemView.findViewById(R.id.subscription_history_item_creation_date)
    }

    private val productText: TextView by lazy {
        itemView.findViewById(R.id.subscription_history_item_product_text)
    }

    private val status: TextView by lazy {
        itemView.findViewById(R.id.subscription_history_item_status)
    }

    private fun buildCauseText(paymentHistoryItem: PaymentHistoryItemDom): String {
        val r = itemView.context
        val durationText = buildDurationText(paymentHistoryItem)
        return when (paymentHistoryItem.cause) {
            PaymentCause.ADMIN -> r.getString(R.string.subscription_history_purchase_freemember_text, durationText)
            PaymentCause.CAMPAIGN -> r.getString(R.string.subscription_history_purchase_freemember_campaign_text, durationText)
            PaymentCause.COMPENSATION -> r.getString(R.string.subscription_history_purchase_freemember_compensation_text, durationText)
            PaymentCause.VOUCHER -> r.getString(R.string.subscription_history_purchase_voucher_text, durationText)
            PaymentCause.REFERRAL -> r.getString(R.string.subscription_history_purchase_referral_text, durationText)
            PaymentCause.GIFT -> r.getString(R.string.subscription_history_purchase_gift_text, durationText)
            // These causes have no wording of their own, so the text depends on the product. PLUS
            // picks the auto-renewal or plain variant. DONATION with a known price shows the price
            // amount instead of a duration. Any other product gives an empty string.
            PaymentCause.APP_STORE, PaymentCause.MIGRATION, PaymentCause.PAYMENT, PaymentCause.UNKNOWN -> {
                when {
                    paymentHistoryItem.productType == ProductType.PLUS -> if (paymentHistoryItem.isAutoRenewal) {
                        r.getString(R.string.subscription_history_purchase_plus_auto_renewal_text, durationText)
                    } else {
                        r.getString(R.string.subscription_history_purchase_plus_text, durationText)
                    }
                    paymentHistoryItem.productType == ProductType.DONATION &&
                            paymentHistoryItem.price != null -> r.getString(R.string.subscription_history_purchase_donation_text, paymentHistoryItem.price!!.amount)
                    else -> ""
                }
            }
            else -> ""
        }
    }

    private fun buildStatusText(paymentHistoryItem: PaymentHistoryItemDom): String {
        val r = itemView.context
        return when (paymentHistoryItem.status) {
            PaymentStatus.CONSUMED -> r.getString(R.string.subscription_history_status_done_text)
            PaymentStatus.CANCELLED -> r.getString(R.string.subscription_history_status_canceled_text)
            PaymentStatus.PENDING -> r.getString(R.string.subscription_history_status_processing_text)
            PaymentStatus.RUNNING -> r.getString(R.string.subscription_history_status_running_text)
        }
    }

    private fun buildDurationText(paymentHistoryItem: PaymentHistoryItemDom): String {
        val months = durationMonths(paymentHistoryItem)
        // Example: 45 days with no marker in the product id gives 45 / 30 = 1 month. 20 days gives
        // 0, so the day plural is shown with 20.
        return if (months > 0) {
            getPluralString(R.plurals.divider_text_months, months, months)
        } else {
            getPluralString(R.plurals.subscription_history_purchase_duration_days_text, paymentHistoryItem.durationDays, paymentHistoryItem.durationDays)
        }
    }

    // Derives the month count from the product id, falling back to the day count.
    private fun durationMonths(paymentHistoryItem: PaymentHistoryItemDom): Int {
        var months = 0
        // The first matching marker decides, so an id containing both "90" and "30" counts as 3
        // months. With no marker and zero or negative days the result is 0.
        if (paymentHistoryItem.productId.contains("365")) {
            months = 12
        } else if (paymentHistoryItem.productId.contains("90")) {
            months = 3
        } else if (paymentHistoryItem.productId.contains("30")) {
            months = 1
        } else if (paymentHistoryItem.durationDays > 0) {
            months = paymentHistoryItem.durationDays / 30
        }
        return months
    }

    /**
     * Sets every text field on each call, so a recycled row keeps nothing from its previous item.
     */
    fun bind(historyItem: PaymentHistoryItemDom) {
        creationDate.text = DateFormatter.formatDate(itemView.context, historyItem.createdAt)
        productText.text = buildCauseText(historyItem)
        status.text = buildStatusText(historyItem)
    }

    companion object {
        const val maxItems = 8
    }
}
