/*
 * Feeds paged chat threads into a RecyclerView, showing each ChatListItem through a
 * MessageThreadViewHolder inflated from OnlineStatusCardBinding. Row clicks reach the
 * ChatItemListener given at construction. Each holder receives that listener when it is created,
 * so clearListener only changes what later holders get. The DiffUtil callback matches rows by
 * profileId and compares the shown message and profile fields to decide whether a row must be
 * rebound. Recycled holders are unbound before reuse.
 */
package com.evberio.android.app.messages.ui.chatlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.OnlineStatusCardBinding
import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * Adapter to show messages list in recycler view.
 * Works with Paging3 library
 */
class ChatListAdapter(
    private var listener: ChatItemListener?
) : PagingDataAdapter<ChatListItem, RecyclerView.ViewHolder>(
    createDiffCallback()
) {

    interface ChatItemListener {
        fun onProfileClick(profile: ProfileDom)
        fun onChatClick(profile: ProfileDom)
        fun onItemMenuClick(profile: ProfileDom, position: Int)
        fun onFavoriteClick(profile: ProfileDom)
        fun onRemoveClick(profile: ProfileDom)
    }

    /**
     * Every position reports view type 1. That is the only type onCreateViewHolder accepts; any
     * other type throws there.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    /**
     * Creates a new [RecyclerView.ViewHolder] based on the provided [viewType].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val inflater = LayoutInflater.from(parent.context)
            MessageThreadViewHolder(
                binding = OnlineStatusCardBinding.inflate(inflater, parent, false),
                listener = listener
            )
        } else {
            throw IllegalArgumentException(ChatListAdapter::class.java.simpleName + ": Unsupported viewType " + viewType)
        }
    }

    /**
     * Binds a [RecyclerView.ViewHolder] to the item at [position] in the data set.
     *
     * @param holder The ViewHolder to bind.
     * @param position The position of the item in the data set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem yields null for positions that are not loaded yet, because the view model
        // enables placeholders. Such a row stays unbound until its page arrives and the adapter
        // binds it again.
        val data = getItem(position) ?: return
        if (holder is MessageThreadViewHolder) {
            holder.bindItem(messageThreadItem = data)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is MessageThreadViewHolder) {
            // Pairs with bindItem, so a reused holder does not keep what its previous item set up.
            holder.unbind()
        }
    }

    companion object{
        private fun createDiffCallback(): ChatListDiffCallback = ChatListDiffCallback()
        class ChatListDiffCallback : DiffUtil.ItemCallback<ChatListItem>() {
            override fun areItemsTheSame(oldItem: ChatListItem, newItem: ChatListItem): Boolean {
                // Identity is the conversation partner, not the message. When a newer message
                // arrives for the same profileId, the existing row is updated instead of being
                // removed and inserted.
                return oldItem.profileId == newItem.profileId
            }

            /**
             * Called by the DiffUtil to decide whether two items show the same data.
             */
            override fun areContentsTheSame(
                oldItem: ChatListItem,
                newItem: ChatListItem
            ): Boolean {
                // For example, if only message.unread flips from true to false, areItemsTheSame is
                // true and this returns false, so DiffUtil rebinds that row in place. Because
                // position and isPinned are included, a pin or order change also triggers a
                // rebind.
                return oldItem.message.id == newItem.message.id &&
                    oldItem.message.text == newItem.message.text &&
                    oldItem.message.date == newItem.message.date &&
                    oldItem.message.unread == newItem.message.unread &&
                    oldItem.profile.name == newItem.profile.name &&
                    oldItem.profile.previewPicture == newItem.profile.previewPicture &&
                    oldItem.profile.isBlocked == newItem.profile.isBlocked &&
                    oldItem.profile.onlineStatus == newItem.profile.onlineStatus &&
                    oldItem.profile.isDeactivated == newItem.profile.isDeactivated &&
                    oldItem.profile.contactInfo?.isFavorite == newItem.profile.contactInfo?.isFavorite &&
                    oldItem.isOnline == newItem.isOnline &&
                    oldItem.isOnline == newItem.isOnline &&
                    oldItem.position == newItem.position &&
                    oldItem.isPinned == newItem.isPinned
            }
        }
    }

    /**
     * Drops only the adapter's own reference. Holders that already exist keep the listener they
     * were built with.
     */
    fun clearListener() {
        listener = null
    }
}
