/*
 * Fills one row of the payment history list from a PaymentHistoryItemDom: a formatted creation
 * date, a product line, a status line and an optional reference. bind is the only entry point; it
 * hands the product and status text to two private helpers that pick a string template from the
 * item's cause, product type and status. The row's views are looked up lazily on first use, then
 * reused each time the holder is bound again.
 */
package com.evberio.android.app.payment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.billing.model.PaymentCause
import com.evberio.android.app.billing.model.PaymentHistoryItemDom
import com.evberio.android.app.billing.model.PaymentStatus
import com.evberio.android.app.billing.model.ProductType
import com.evberio.android.app.utils.DateUtils
import com.evberio.android.app.utils.extensions.hide
import com.evberio.android.app.utils.extensions.show

class PaymentHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lookup runs once per holder, on the first read of value, so binding a recycled row
     * again does not repeat findViewById.
     */
    private val creationDate = lazy { itemView.findViewById<TextView>(R.id.payment_history_list_item_creation_date) }
    private val productText = lazy { itemView.findViewById<TextView>(R.id.payment_history_list_item_product_text) }
    private val status = lazy { itemView.findViewById<TextView>(R.id.payment_history_list_item_status) }
    private val reference = lazy { itemView.findViewById<TextView>(R.id.payment_history_list_item_reference) }

    fun bind(historyItem: PaymentHistoryItemDom) {
        creationDate.value.text = DateUtils.formatDate(itemView.context, historyItem.createdAt)

        productText.value.text = describeProduct(historyItem)

        status.value.text = describeStatus(historyItem)

        val referenceText = historyItem.reference
        // Rows are recycled, so a row that hid the reference for an item without one must show it
        // again when bound to an item that has one.
        if (referenceText.isNullOrEmpty()) {
            reference.value.hide()
        } else {
            reference.value.show()
            reference.value.text = itemView.context.getString(R.string.payment_history_list_item_reference, referenceText)
        }
    }

    /**
     * Causes with their own template (ADMIN, CAMPAIGN, COMPENSATION, VOUCHER, REFERRAL, GIFT) fill
     * it with the duration. The purchase-like causes depend on the product type: a PAYMENT item of
     * type PLUS with isRecurring true gets the recurring duration template, and a DONATION item
     * with a price gets the donation template filled with price.amount.
     */
    private fun describeProduct(dom: PaymentHistoryItemDom): String = when (dom.cause) {
        PaymentCause.ADMIN -> itemView.context.getString(R.string.payment_history_list_admin_product, dom.duration)
        PaymentCause.CAMPAIGN -> itemView.context.getString(R.string.payment_history_list_campaign_product, dom.duration)
        PaymentCause.COMPENSATION -> itemView.context.getString(R.string.payment_history_list_compensation_product, dom.duration)
        PaymentCause.VOUCHER -> itemView.context.getString(R.string.payment_history_list_voucher_product, dom.duration)
        PaymentCause.REFERRAL -> itemView.context.getString(R.string.payment_history_list_referral_product, dom.duration)
        PaymentCause.GIFT -> itemView.context.getString(R.string.payment_history_list_gift_product, dom.duration)
        PaymentCause.APP_STORE,
        PaymentCause.MIGRATION,
        PaymentCause.PAYMENT,
        PaymentCause.UNKNOWN -> if (dom.productType == ProductType.PLUS) {
            val templateId = if (dom.isRecurring) R.string.payment_history_list_recurring_duration else R.string.payment_history_list_nonrecurring_duration
            itemView.context.getString(templateId, dom.duration)
        } else {
            val price = dom.price
            // A donation without a price, or any product type other than PLUS and DONATION, gives
            // an empty product line.
            if (dom.productType == ProductType.DONATION && price != null) {
                itemView.context.getString(R.string.payment_history_list_donation, price.amount)
            } else {
                ""
            }
        }
        else -> ""
    }

    /**
     * Only PLUS and DONATION items get a status text; every other product type falls through to
     * the empty string at the end.
     */
    private fun describeStatus(dom: PaymentHistoryItemDom): String {
        if (dom.productType == ProductType.PLUS) {
            // This when has no else branch, so the four statuses listed here must cover every
            // PaymentStatus value for it to compile.
            return when (dom.status) {
                // CONSUMED and RUNNING append the start date after a space, while CANCELLED passes
                // the cancellation date into its template as an argument.
                PaymentStatus.CONSUMED -> itemView.context.getString(R.string.payment_status_plus_consumed) + " " + DateUtils.formatDate(itemView.context, dom.startDate)
                PaymentStatus.CANCELLED -> itemView.context.getString(R.string.payment_status_plus_cancelled, DateUtils.formatDate(itemView.context, dom.cancellationDate))
                PaymentStatus.PENDING -> itemView.context.getString(R.string.payment_status_plus_pending)
                PaymentStatus.RUNNING -> itemView.context.getString(R.string.payment_status_plus_running) + " " + DateUtils.formatDate(itemView.context, dom.startDate)
            }
        }

        if (dom.productType == ProductType.DONATION) {
            return when (dom.status) {
                PaymentStatus.CONSUMED -> itemView.context.getString(R.string.payment_status_donation_consumed) + " " + DateUtils.formatDate(itemView.context, dom.startDate)
                PaymentStatus.CANCELLED -> itemView.context.getString(R.string.payment_status_donation_cancelled, DateUtils.formatDate(itemView.context, dom.cancellationDate))
                PaymentStatus.RUNNING -> itemView.context.getString(R.string.payment_status_donation_running) + " " + DateUtils.formatDate(itemView.context, dom.startDate)
                else -> itemView.context.getString(R.string.payment_status_missing)
            }
        }

        return ""
    }
}
