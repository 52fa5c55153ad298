package com.evberio.android.app.messages.ui.chat.ui.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.imageformat.DateFormatter
import com.evberio.android.app.R
import com.evberio.android.app.messages.ui.chat.ui.ChatMessagesAdapter
import com.evberio.android.app.messages.ui.chat.ui.MessageListItem

/**
 * The chat partner's header at the start of the conversation: the partner's name.
 */
class SectionHeaderViewHolder(
    itemView: View,
    private val listener: ChatMessagesAdapter.ChatAdapterListener?
) : RecyclerView.ViewHolder(itemView) {
    private val nameText: TextView = itemView.findViewById(R.id.chat_header_name)

    fun bind(item: MessageListItem.ChatPartnerItem) {
        nameText.text = item.profile.name ?: ""
    }
}

/**
 * A date separator between the messages of two different days.
 */
class CounterRowBinding(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val dateText: TextView = itemView.findViewById(R.id.chat_date_text)

    fun bind(item: MessageListItem.MessageDateItem) {
        dateText.text = DateFormatter.formatRelativeDay(itemView.context, item.date)
    }
}

/**
 * The row under the header of a conversation started today: a click asks for a new phrase
 * template.
 */
class AddPhraseViewHolder(
    itemView: View,
    private val listener: ChatMessagesAdapter.ChatAdapterListener?
) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: MessageListItem.NewConversationItem) {
        itemView.setOnClickListener { listener?.onNewPhraseRequested() }
    }
}
