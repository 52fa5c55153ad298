/*
 * Binds one chat-thread row in a RecyclerView list: the message preview, unread styling, partner
 * name and block status, date with a send-state icon, avatar, online dot, unread badge and row
 * background. bindItem only sets visuals; bindItemWithClicks also attaches the tap and long-press
 * handlers. A long press fills and shows an overlay of action buttons, and each button reports to
 * the listener. Because rows are reused, every bind step sets its views in all branches so nothing
 * carries over from an earlier item, and recycle hides the overlay and clears the avatar load.
 */
package com.evberio.android.app.messenger.chatlist

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.data.message.model.MessageAttachmentDom
import com.evberio.android.app.data.message.model.MessageDom
import com.evberio.android.app.data.message.model.createSpannable
import com.evberio.android.app.utils.DateFormatter2
import com.evberio.android.app.utils.DistanceUtils
import com.evberio.android.app.utils.glide.GlideImageSource
import com.evberio.android.app.utils.glide.GlideUtils
import databinding.MessageThreadBinding
import databinding.OverlayItemBinding

/**
 * The listener is nullable; when it is null, taps and overlay actions do nothing beyond toggling
 * the overlay.
 */
class MessageThreadViewHolder(
    private val binding: MessageThreadBinding,
    val listener: ChatListActions.Listener?
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Sets visual state only and attaches no click handlers, so callers that need interaction use
     * bindItemWithClicks.
     */
    fun bindItem(messageThreadItem: MessageThreadItem) {
        val messageDom = messageThreadItem.message
        binding.messageText.text = getMessagePreview(messageDom)
        applyUnreadStyle(messageThreadItem.unreadCount)
        bindChatPartnerName(messageThreadItem.chatPartner)
        bindDate(messageDom)
        bindMessageIcon(messageThreadItem)
        // Blocked partners get no avatar picture
        val userPicture = if (messageThreadItem.chatPartner.isBlocked) null else messageThreadItem.chatPartner.picture
        GlideUtils.load(userPicture, binding.userAvatar, GlideImageSource.Default())
        binding.onlineStatus.setOnlineStatus(messageThreadItem.chatPartner.isOnline)
        bindBadgeCount(messageThreadItem.unreadCount)
        applyPartnerStyle(
            messageThreadItem.chatPartner,
            messageThreadItem.isHighlighted || messageThreadItem.isBlocked,
            messageThreadItem.unreadCount
        )
    }

    fun bindItemWithClicks(messageThreadItem: MessageThreadItem) {
        bindItem(messageThreadItem)
        setItemClickListeners(messageThreadItem)
    }

    /**
     * Only the first attachment decides the preview; with no attachment, or an unhandled kind,
     * preview stays null and the raw message text is returned.
     */
    private fun getMessagePreview(messageDom: MessageDom): String {
        var preview: String?

        when (val preComputed = messageDom.attachments?.firstOrNull()) {
            is MessageAttachmentDom.Location -> preview = getLocationText(preComputed)
            is MessageAttachmentDom.Image -> preview =
                itemView.context.resources.getQuantityString(R.plurals.messenger_picture, 1)

            is MessageAttachmentDom.Command -> preview = buildCommandText(messageDom.text, preComputed)
            else -> preview = null
        }

        return preview ?: messageDom.text
    }

    private fun buildCommandText(currentText: String, command: MessageAttachmentDom.Command): String {
        // The three known actions map to fixed strings; any other action merges the command's
        // rendered text into the message text.
        return when (command.action) {
            "no_thanks" -> itemView.context.getString(R.string.messenger_no_thanks)
            "shared_album_access_request" -> itemView.context.getString(R.string.shared_album_access_request_title)

            "shared_album_access_granted" -> itemView.context.getString(R.string.shared_album_accepted_request_title)
            else -> {
                // For example, index 3 gives the placeholder "[[3]]"; if the text does not contain
                // it, replace leaves the text unchanged.
                val placeholder = command.index?.let { "[[$it]]" }
                return if (placeholder != null) {
                    // toString keeps only the plain characters of the spannable, so its styling is
                    // not kept in the preview.
                    currentText.replace(placeholder, command.createSpannable(itemView.context).toString())
                } else {
                    // String concatenation also turns the spannable into plain text.
                    currentText + command.createSpannable(itemView.context)
                }
            }
        }
    }

    private fun getLocationText(location: MessageAttachmentDom.Location) = if (location.isSensor) {
        itemView.context.getString(R.string.messenger_sensor_locations_title)
    } else {
        itemView.context.getString(R.string.location)
    }

    private fun bindDate(messageDom: MessageDom) {
        binding.dateText.text = DateFormatter2.formatDate(messageDom.date, itemView.context)
    }

    /**
     * Both branches set all three text views, so a reused row loses any earlier unread styling;
     * name and status keep the same appearance either way, and only their colour changes.
     */
    private fun applyUnreadStyle(unreadCount: Int) {
        if (unreadCount > 0) {
            binding.messageText.setTextAppearance(R.style.TextAppearance_App_BodyOneM)
            binding.messageText.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            binding.nameText.setTextAppearance(R.style.TextAppearance_App_FootnoteM)
            binding.nameText.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            binding.statusText.setTextAppearance(R.style.TextAppearance_App_FootnoteM)
            binding.statusText.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
        } else {
            binding.messageText.setTextAppearance(R.style.TextAppearance_App_BodyOneR)
            binding.messageText.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_color))
            binding.nameText.setTextAppearance(R.style.TextAppearance_App_FootnoteM)
            binding.nameText.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_color))
            binding.statusText.setTextAppearance(R.style.TextAppearance_App_FootnoteM)
            binding.statusText.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_color))
        }
    }

    private fun bindMessageIcon(messageThreadItem: MessageThreadItem) {
        // Adds 4dp between the date and its trailing icon.
        binding.dateText.compoundDrawablePadding =
            DistanceUtils.dpToPx(binding.dateText.context, 4)
        // Received messages show no icon; sent messages show one of two trailing drawables,
        // depending on isRead.
        if (messageThreadItem.message.isReceivedMessage) {
            binding.dateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else if (messageThreadItem.isRead) {
            binding.dateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_status_unread_messages, 0)
        } else {
            binding.dateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_status_sent_messages, 0)
        }
    }

    private fun bindBadgeCount(unreadCount: Int) {
        // The count text is set even when it is zero, but the badge is hidden then.
        binding.badgeCount.text = unreadCount.toString()
        binding.badgeCount.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
    }

    private fun bindChatPartnerName(chatPartner: ProfileDom) {
        binding.nameText.text = chatPartner.name
        // isBlocked is checked first, so a partner with both flags shows the
        // messages_receiver_block text.
        if (chatPartner.isBlocked) {
            binding.statusText.visibility = View.VISIBLE
            binding.statusText.text = itemView.context.getString(R.string.messages_receiver_block)
        } else if (chatPartner.isBlockedByMe) {
            binding.statusText.visibility = View.VISIBLE
            binding.statusText.text = itemView.context.getString(R.string.messages_receiver_blocked)
        } else {
            binding.statusText.visibility = View.GONE
        }
    }

    private fun applyPartnerStyle(chatPartner: ProfileDom, isSelected: Boolean, unreadCount: Int) {
        // rating must equal the string "100" exactly; the unread count only chooses between the
        // two drawables, and 0 clears the start drawable.
        val imageResourceId = when {
            chatPartner.rating == "100" && unreadCount > 0 -> R.drawable.thread_blue_verified
            chatPartner.rating == "100" -> R.drawable.thread_green_verified
            else -> 0
        }
        binding.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(imageResourceId, 0, 0, 0)
        binding.nameText.compoundDrawablePadding =
            DistanceUtils.dpToPx(binding.nameText.context, 4)
        val context = binding.threadBackground.context
        // Selection outranks favourite status, and each has an unread and a read variant;
        // setBackgroundResource(0) removes a background left on a reused row.
        when {
            isSelected && unreadCount > 0 -> binding.threadBackground.background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.messages_archive_is_selected_background
                )

            isSelected -> binding.threadBackground.background =
                ContextCompat.getDrawable(context, R.drawable.messages_archive_is_selected_dark_background)

            chatPartner.isFavorite && unreadCount > 0 -> binding.threadBackground.background =
                ContextCompat.getDrawable(context, R.drawable.messages_new_message_background)

            chatPartner.isFavorite -> binding.threadBackground.background =
                ContextCompat.getDrawable(context, R.drawable.messages_new_message_dark_background)

            else -> binding.threadBackground.setBackgroundResource(0)
        }
    }

    /**
     * Each call replaces both listeners, so they always act on the item passed most recently.
     */
    fun setItemClickListeners(messageThreadItem: MessageThreadItem) {
        binding.root.isClickable = true
        binding.root.setOnClickListener {
            listener?.onThreadSelected(messageThreadItem.chatPartner)
        }

        // toggleOverlay always returns true, so the long press is consumed and no click follows
        // it.
        binding.root.setOnLongClickListener {
            toggleOverlay(messageThreadItem.chatPartner, messageThreadItem.messageCount)
        }
    }

    private fun addOverlayItem(
        chatPartner: ProfileDom,
        resourceId: Int,
        messageCount: Int,
        callback: () -> Unit
    ) {
        // The item is inflated without a parent, so the layout params given to addView decide its
        // size.
        val itemCardView = OverlayItemBinding.inflate(LayoutInflater.from(itemView.context))
        itemCardView.image.setImageResource(resourceId)
        itemCardView.root.setOnClickListener { callback() }
        // A long press on an overlay button toggles the overlay like a long press on the row,
        // which closes it.
        itemCardView.root.setOnLongClickListener { toggleOverlay(chatPartner, messageCount) }

        // -2 is wrap_content width and -1 is match_parent height; weight 1 shares the overlay's
        // width equally among the buttons.
        binding.overlayItems.addView(itemCardView.root, LinearLayout.LayoutParams(-2, -1, 1f))
    }

    // Hides the overlay if shown, otherwise fills it with the actions for this chat partner and shows it
    private fun toggleOverlay(chatPartner: ProfileDom, messageCount: Int): Boolean {
        // When the overlay is showing, the call only hides it and keeps the existing buttons.
        if (binding.overlayItems.isVisible) {
            binding.overlayItems.visibility = View.GONE
            return true
        }

        // The buttons are rebuilt each time the overlay opens, so they match the partner's current
        // favourite and blocked flags.
        binding.overlayItems.removeAllViews()
        // Partners that are neither favourite nor blocked get four buttons; all others get only
        // hide and unblock.
        if (!chatPartner.isFavorite && !chatPartner.isBlocked) {
            addOverlayItem(chatPartner, R.drawable.ic_not_relevant, messageCount) {
                listener?.onNotRelevantClicked(chatPartner)
                // The overlay is visible when this runs, so this call hides it after the action is
                // reported.
                toggleOverlay(chatPartner, messageCount)
            }

            addOverlayItem(chatPartner, R.drawable.ic_delete, messageCount) {
                listener?.onDeleteClicked(chatPartner)
                toggleOverlay(chatPartner, messageCount)
            }
        }

        addOverlayItem(chatPartner, R.drawable.messages_swipe_hide, messageCount) {
            listener?.onHideClicked(chatPartner)
            toggleOverlay(chatPartner, messageCount)
        }

        addOverlayItem(chatPartner, R.drawable.ic_unblock, messageCount) {
            listener?.onUnblockClicked(chatPartner, messageCount)
            toggleOverlay(chatPartner, messageCount)
        }

        binding.overlayItems.visibility = View.VISIBLE
        return true
    }

    /**
     * Called when the row is released, so a reused row does not start with an open overlay or a
     * pending avatar load.
     */
    fun recycle() {
        binding.overlayItems.visibility = View.GONE
        GlideUtils.clear(binding.userAvatar)
    }
}
