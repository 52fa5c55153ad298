/*
 * Turns paged chat list items into RecyclerView rows, with a layout and holder chosen for each
 * item kind. getItemViewType maps each item to a number. onCreateViewHolder inflates the layout
 * for that number. onBindViewHolder casts the holder back by item kind and binds it, so these
 * three mappings must stay in step. The constructor's listener goes to every holder except the
 * date row. The diff callback compares message items by id and five fields, and all other items by
 * equality.
 */
package com.evberio.android.app.messages.ui.chat.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import adapter.MessageAttachmentViewHolder
import com.evberio.android.app.messages.ui.chat.ui.viewholders.AddPhraseViewHolder
import com.evberio.android.app.messages.ui.chat.ui.viewholders.CounterRowBinding
import com.evberio.android.app.messages.ui.chat.ui.viewholders.SectionHeaderViewHolder

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.evberio.android.app.R

class ChatMessagesAdapter(
    private var listener: ChatAdapterListener?
) : PagingDataAdapter<MessageListItem, RecyclerView.ViewHolder>(buildDiffCallback()) {

    interface ChatAdapterListener {
        fun onNewPhraseRequested()
        fun onPhraseSelected(phrase: String)
        fun onPhraseDismissed()
    }

    /**
     * Item view types: 1 partner header, 2 date, 3 new conversation, 4 received message, 5 own
     * message.
     * A null item maps to 0.
     */
    override fun getItemViewType(position: Int): Int {
        // Paging may return null for a position whose data is not loaded yet. Type 0 has no case
        // of its own in onCreateViewHolder, so it falls to the else branch and gets a right-side
        // bubble, as own messages (isReceived false, type 5) do.
        return getItem(position)
            ?.let { listItem ->
                when(listItem) {
                    is MessageListItem.ChatPartnerItem -> 1
                    is MessageListItem.MessageDateItem -> 2
                    is MessageListItem.NewConversationItem -> 3
                    is MessageListItem.MessageListItemPayload -> if (
                        !listItem.message.isReceived
                    ) 5 else 4
                }
            } ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Null items stay unbound. Each cast must match the holder that onCreateViewHolder built
        // for the type getItemViewType gave this item, or the cast throws ClassCastException.
        getItem(position)?.let { model ->
            when (model) {
                is MessageListItem.NewConversationItem -> (holder as AddPhraseViewHolder).bind(model)
                is MessageListItem.MessageDateItem -> (holder as CounterRowBinding).bind(model)
                is MessageListItem.ChatPartnerItem -> (holder as SectionHeaderViewHolder).bind(model)
                is MessageListItem.MessageListItemPayload ->
                    (holder as MessageAttachmentViewHolder).bind(model)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Received messages (type 4) use the left-side bubble layout.
            4 -> {
                R.layout.chat_bubble_left_attachments.let { layoutId ->
                    MessageAttachmentViewHolder(
                        LayoutInflater.from(parent.context).inflate(layoutId, parent, false),
                        listener
                    )
                }
            }
            3 -> {
                R.layout.chat_bubble_add_phrase_template.let { layoutId ->
                    AddPhraseViewHolder(
                        LayoutInflater.from(parent.context).inflate(layoutId, parent, false),
                        listener
                    )
                }
            }
            // Date items use the counter row, which gets no listener.
            2 -> {
                R.layout.item_chat_counter.let { layoutId ->
                    CounterRowBinding(
                        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
                    )
                }
            }
            1 -> {
                R.layout.item_chat_header.let { layoutId ->
                    SectionHeaderViewHolder(
                        LayoutInflater.from(parent.context).inflate(layoutId, parent, false),
                        listener
                    )
                }
            }
            else -> {
                // Own messages (type 5) and null items (type 0) both land here.
                R.layout.chat_bubble_right_attachments.let { layoutId ->
                    MessageAttachmentViewHolder(
                        LayoutInflater.from(parent.context).inflate(layoutId, parent, false),
                        listener
                    )
                }
            }
        }
    }

    /**
     * Holders receive the listener value when they are created. After this call only newly created
     * holders get null, and existing ones keep the listener they were given.
     */
    fun clearListener() {
        listener = null
    }

    companion object {
        private fun buildDiffCallback() = object: DiffUtil.ItemCallback<MessageListItem>() {

            // Called only for pairs that areItemsTheSame already matched. A false result makes the
            // row rebind.
            override fun areContentsTheSame(
                oldItem: MessageListItem,
                newItem: MessageListItem
            ) = if (
                oldItem is MessageListItem.MessageListItemPayload &&
                newItem is MessageListItem.MessageListItemPayload
            ) {
                // Only these five message fields are compared. A change to any other field
                // does not cause a rebind.
                oldItem.message.id == newItem.message.id &&
                    oldItem.message.text == newItem.message.text &&
                    oldItem.message.saved == newItem.message.saved &&
                    oldItem.message.unread == newItem.message.unread &&
                    oldItem.message.transmissionStatus == newItem.message.transmissionStatus
            } else {
                // Non-message items, and a message paired with a non-message item, fall back to
                // equals.
                oldItem == newItem
            }

            override fun areItemsTheSame(
                oldItem: MessageListItem,
                newItem: MessageListItem
            ) = if (
                oldItem is MessageListItem.MessageListItemPayload &&
                newItem is MessageListItem.MessageListItemPayload
            ) {
                // Two messages with the same id count as one item even if other fields differ, so
                // DiffUtil treats the pair as a change and not a removal plus an insertion.
                oldItem.message.id == newItem.message.id
            } else {
                // Non-message items have no id, so they are the same item only when they are
                // equal.
                oldItem == newItem
            }
        }
    }
}
