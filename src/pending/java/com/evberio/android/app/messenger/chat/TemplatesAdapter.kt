/*
 * Shows message templates as RecyclerView rows, each with its text and a delete button whose
 * visibility follows one adapter-wide flag. Row taps and delete taps pass the bound template to
 * the matching constructor callback.
 */
package com.evberio.android.app.messenger.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import extensions.hide
import extensions.show
import templates.MessageTemplate

class TemplatesAdapter(private val onTemplateClicked: (MessageTemplate) -> Unit, private val onTemplateDeleteClicked: (MessageTemplate) -> Unit, showDelete: Boolean) : RecyclerView.Adapter<TemplatesAdapter.TemplateViewHolder>() {

    var templates: List<MessageTemplate> = emptyList()
        set(value) {
            field = value
            // With no diffing, replacing the list redraws every row.
            notifyDataSetChanged()
        }

    var showDelete: Boolean = showDelete
        set(value) {
            field = value
            // Only delete-button visibility changes, so existing rows are rebound in place across
            // the current list size.
            notifyItemRangeChanged(0, templates.size)
        }

    override fun getItemCount(): Int = templates.size

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        holder.bind(templates[position], showDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TemplateViewHolder(inflater.inflate(R.layout.template_list_item, parent, false))
    }

    inner class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up on first bind and reused when the holder is recycled.
         */
        private val templateTextView by lazy { itemView.findViewById<TextView>(R.id.tvTemplateText) }
        private val deleteButton by lazy { itemView.findViewById<ImageView>(R.id.templateDeleteButton) }
        private val root by lazy { itemView.findViewById<ViewGroup>(R.id.templateListItemRoot) }
        private lateinit var templateMessage: MessageTemplate

        fun bind(messageTemplate: MessageTemplate, showDelete: Boolean) {
            templateMessage = messageTemplate
            templateTextView.text = templateMessage.text
            // The click lambdas read the field at tap time, so they report the template currently
            // bound to the row.
            root.setOnClickListener { onTemplateClicked(templateMessage) }
            if (showDelete) deleteButton.show() else deleteButton.hide()
            deleteButton.setOnClickListener { onTemplateDeleteClicked(templateMessage) }
        }
    }
}
