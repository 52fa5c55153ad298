/*
 * Keeps its own copy of the history list and binds each entry to a row inflated from
 * payment_history_item through PaymentHistoryViewHolder. updateItems replaces the whole list and
 * tells the RecyclerView that every row may have changed.
 */
package com.evberio.android.app.billing.ui.payment_history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.billing.data.billing.model.PaymentHistoryItemDom
import javax.inject.Inject

class PaymentHistoryAdapter @Inject constructor() :
    RecyclerView.Adapter<PaymentHistoryViewHolder>() {

    private val items = arrayListOf<PaymentHistoryItemDom>()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: PaymentHistoryViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentHistoryViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.payment_history_item, parent, false)

        return PaymentHistoryViewHolder(view)
    }

    fun updateItems(paymentHistory: List<PaymentHistoryItemDom>) {
        // Because the entries are copied into this adapter's own list, later changes to the
        // caller's list leave the rows alone until the next update; an empty list clears every
        // row.
        items.clear()
        items.addAll(paymentHistory)
        notifyDataSetChanged()
    }
}
