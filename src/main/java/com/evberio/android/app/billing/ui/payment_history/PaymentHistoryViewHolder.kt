/*
 * Fills one payment history row with a relative creation date, a description and a status label.
 * bind calls three helpers. The description depends on the payment cause and product type and
 * embeds a duration label, which is worded in months when computeMonths finds any months and in
 * days otherwise. The TextViews are looked up lazily, so each one is found once per holder and
 * reused on every rebind.
 */
package com.evberio.android.app.billing.ui.payment_history

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.imageformat.DateFormatter
import app.util.extensions.getPluralString
import com.evberio.android.app.R
import com.evberio.android.app.billing.data.billing.model.PaymentCause
import com.evberio.android.app.billing.data.billing.model.PaymentHistoryItemDom
import com.evberio.android.app.billing.data.billing.model.PaymentStatus
import com.evberio.android.app.billing.data.billing.model.ProductType

class PaymentHistoryViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    companion object

    private val dateView by lazy {
        itemView.findViewById<TextView>(R.id.creationDateView)
    }

    private val descriptionView by lazy {
        itemView.findViewById<TextView>(R.id.descriptionView)
    }

    private val statusView by lazy {
        itemView.findViewById<TextView>(R.id.statusView)
    }

    fun bind(
        historyItem: PaymentHistoryItemDom
    ) {
        val context = itemView.context

        dateView.text = DateFormatter.formatRelativeDay(context, historyItem.creationDate)

        descriptionView.text = buildDescription(historyItem)

        statusView.text = getStatusLabel(historyItem)
    }

    // Months are taken from the product id, otherwise derived from the duration in days
    private fun computeMonths(dom: PaymentHistoryItemDom): Int =
        if (dom.productId.contains("365")) {
            // The substrings are checked in order, so an id containing several of them takes the
            // first match; for example "plan_90_30" gives 3.
            12
        } else if (dom.productId.contains("90")) {
            3
        } else if (dom.productId.contains("30")) {
            1
        } else if (dom.duration > 0) {
            // This is integer division: 45 days gives 1 month, while 29 days gives 0, which falls
            // back to the days label.
            dom.duration / 30
        } else {
            0
        }

    private fun getDurationLabel(dom: PaymentHistoryItemDom): String {
        val months = computeMonths(dom)
        // Zero months, for example 20 days or a duration of zero or less, switches to the days
        // plural; dom.duration is passed as both the plural count and the format argument.
        return if (months > 0) {
            getPluralString(R.plurals.purchase_payment_history_duration_months, months, months)
        } else {
            getPluralString(R.plurals.purchase_payment_history_duration_days, dom.duration, dom.duration)
        }
    }

    private fun buildDescription(dom: PaymentHistoryItemDom): String {
        val context = itemView.context
        val duration = getDurationLabel(dom)
        // when is used as an expression here, so every PaymentCause must have a branch; a new enum
        // value will not compile until it is handled.
        return when (dom.paymentCause) {
            // Only these four causes depend on the product type. A PLUS product reads as renewed
            // or purchased depending on isSubscription. A DONATION with a price shows its amount
            // and no duration. Anything else gives an empty description.
            PaymentCause.PAYMENT, PaymentCause.UNKNOWN, PaymentCause.APP_STORE, PaymentCause.MIGRATION -> if (dom.productType == ProductType.PLUS) {
                if (dom.isSubscription) {
                    context.getString(R.string.purchase_subscription_renewed, duration)
                } else {
                    context.getString(R.string.purchase_purchased, duration)
                }
            } else if (dom.productType == ProductType.DONATION && dom.price != null) {
                // The amount comes from the price that the condition just above checked for null.
                context.getString(R.string.purchase_donation, dom.price!!.amount)
            } else ""

            PaymentCause.GIFT -> context.getString(R.string.purchase_gifted, duration)
            PaymentCause.COMPENSATION -> context.getString(R.string.purchase_reimbursed, duration)
            PaymentCause.CAMPAIGN -> context.getString(R.string.purchase_from_campaign, duration)
            PaymentCause.ADMIN -> context.getString(R.string.purchase_from_admin, duration)
            PaymentCause.REFERRAL -> context.getString(
                R.string.purchase_from_new_referral,
                duration
            )
            PaymentCause.VOUCHER -> context.getString(R.string.purchase_voucher, duration)
        }
    }

    private fun getStatusLabel(dom: PaymentHistoryItemDom): String {
        val context = itemView.context
        return when (dom.paymentStatus) {
            // CONSUMED is shown with the "active" label.
            PaymentStatus.CONSUMED -> context.getString(R.string.payment_history_status_active)
            PaymentStatus.CANCELLED -> context.getString(R.string.payment_history_status_cancelled)
            PaymentStatus.PENDING -> context.getString(R.string.payment_history_status_pending)
            PaymentStatus.RUNNING -> context.getString(R.string.payment_history_status_running)
        }
    }
}
