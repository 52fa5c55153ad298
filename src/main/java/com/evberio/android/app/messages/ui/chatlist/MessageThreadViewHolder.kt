package com.evberio.android.app.messages.ui.chatlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.messages.data.model.MessageAttachmentDom
import com.evberio.android.app.messages.data.model.MessageDom
import com.evberio.android.app.messages.data.model.createSpannable
import com.evberio.android.app.profile.data.model.ProfileDom
import app.databinding.ImageFrameBinding
import app.databinding.OnlineStatusCardBinding
import app.image.PictureLoader
import app.imageformat.AppUtils2
import app.imageformat.DateUtils2

class MessageThreadViewHolder(
    private val binding: OnlineStatusCardBinding,
    private val listener: ChatListAdapter.ChatItemListener?
) :
    RecyclerView.ViewHolder(binding.root) {

    fun bindItem(messageThreadItem: ChatListItem) {
        bindContent(messageThreadItem)
        bindClickListeners(messageThreadItem)
    }

    /**
     * A recycled holder must not show the previous row's overlay or its avatar while the new
     * picture loads.
     */
    fun unbind() {
        binding.tagContainer.visibility = View.GONE
        PictureLoader.clearImage(binding.avatar)
    }

    fun bindClickListeners(messageThreadItem: ChatListItem) {
        binding.root.isClickable = true

        binding.root.setOnClickListener {
            onItemClick(messageThreadItem, it)
        }

        binding.root.setOnLongClickListener {
            onItemLongClick(messageThreadItem, it)
        }
    }

    private fun onItemClick(item: ChatListItem, v: View) {
        listener?.onFavoriteClick(item.profile)
    }

    private fun onItemLongClick(item: ChatListItem, v: View): Boolean = toggleOverlay(item.profile, item.size)

    private fun addOverlayItem(
        dom: ProfileDom,
        @DrawableRes imageRes: Int,
        position: Int,
        callback: () -> Unit
    ) {
        val frameBinding = ImageFrameBinding.inflate(LayoutInflater.from(itemView.context))
        frameBinding.image.setImageResource(imageRes)
        frameBinding.root.setOnClickListener { callback.invoke() }
        // Long-pressing an action while the overlay is open hides it again, like long-pressing the
        // row.
        frameBinding.root.setOnLongClickListener { toggleOverlay(dom, position) }
        // A weight of 1 with wrap-content width makes all action items share the row width
        // equally.
        binding.tagContainer.addView(
            frameBinding.root, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f
            )
        )
    }

    fun bindContent(messageThreadItem: ChatListItem) {
        binding.subtitle.text = createPreviewText(messageThreadItem.message)
        applyUnreadStyle(messageThreadItem.position)
        bindChatPartnerName(messageThreadItem.profile)
        bindMessageText(messageThreadItem.message)
        bindStatusIcons(messageThreadItem)

        // Blocked partners get no avatar picture even if one exists.
        val picture = if (messageThreadItem.profile.isBlocked) {
            null
        } else {
            messageThreadItem.profile.previewPicture
        }
        PictureLoader.showPicture(picture, binding.avatar, PictureType.Grid())

        binding.onlineStatus.onlineStatus = messageThreadItem.profile.onlineStatus

        bindCounter(messageThreadItem.position)
        bindChatPartnerStyle(
            messageThreadItem.profile,
            messageThreadItem.isOnline || messageThreadItem.isBlocked,
            messageThreadItem.position
        )
    }

    /**
     * Only the first attachment decides the preview; no attachments, or an unhandled type, fall
     * back to the message text.
     */
    private fun createPreviewText(dom: MessageDom): String =
        dom.attachments?.firstOrNull()?.let {
            when (it) {
                is MessageAttachmentDom.Location -> getLocationText(it)
                is MessageAttachmentDom.Image -> itemView.context.resources.getQuantityString(R.plurals.photo, 1)
                is MessageAttachmentDom.Command -> getCommandText(dom.text, it)
                else -> null
            }
        } ?: dom.text

    private fun getLocationText(location: MessageAttachmentDom.Location): String =
        if (location.isSensor) {
            itemView.context.getString(R.string.statusSensorLocation)
        } else {
            itemView.context.getString(R.string.statusmessageLocation)
        }

    private fun getCommandText(text: String, command: MessageAttachmentDom.Command): String = when (command.action) {
        "no_thanks" -> itemView.context.getString(R.string.commandNoThanks)
        "shared_album_access_request" -> itemView.context.getString(R.string.statusPhotoRequest)
        "shared_album_access_granted" -> itemView.context.getString(R.string.statusSharedAlbum)
        // Other commands replace their [[index]] placeholder in the text, or are appended to it
        else -> if (command.index != null) {
            text.replace(
                "[[${command.index}]]",
                command.createSpannable(itemView.context).toString()
            )
        } else {
            text + command.createSpannable(itemView.context)
        }
    }

    private fun bindMessageText(dom: MessageDom) {
        binding.title.text = DateUtils2.formatRelative(dom.date, itemView.context)
    }

    private fun applyUnreadStyle(position: Int) {
        // A positive position selects the unread style; the same value is shown by bindCounter.
        if (position > 0) {
            // The text colour is set after setTextAppearance, which would otherwise apply the
            // style's own colour.
            binding.subtitle.setTextAppearance(R.style.TextAppearance_SmallStyleBold)
            binding.subtitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.orange_pink))
            binding.caption.setTextAppearance(R.style.TextAppearance_TinyStyleMedium_Orange)
            binding.caption.setTextColor(ContextCompat.getColor(itemView.context, R.color.orange_pink))
            binding.footer.setTextAppearance(R.style.TextAppearance_TinyStyleMedium_Orange)
            binding.footer.setTextColor(ContextCompat.getColor(itemView.context, R.color.orange_pink))
        } else {
            binding.subtitle.setTextAppearance(R.style.TextAppearance_SmallStyle)
            binding.subtitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.cfCerulean))
            // Caption and footer keep the same appearance in both branches; only the colour set
            // next differs.
            binding.caption.setTextAppearance(R.style.TextAppearance_TinyStyleMedium_Orange)
            binding.caption.setTextColor(ContextCompat.getColor(itemView.context, R.color.cfCerulean))
            binding.footer.setTextAppearance(R.style.TextAppearance_TinyStyleMedium_Orange)
            binding.footer.setTextColor(ContextCompat.getColor(itemView.context, R.color.cfCerulean))
        }
    }

    private fun bindStatusIcons(item: ChatListItem) {
        binding.title.compoundDrawablePadding =
            AppUtils2.dpToPx(binding.title.context, 4)

        // Received messages carry no status icon; sent ones show the pinned icon in place of the
        // status icon when pinned.
        if (item.message.isReceived) {
            binding.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            if (item.isPinned) {
                binding.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_pinned, 0)
            } else {
                binding.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_message_status, 0)
            }
        }
    }

    private fun bindCounter(count: Int) {
        binding.detail.text = count.toString()
        // Zero or a negative value hides the counter.
        binding.detail.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    private fun bindChatPartnerName(dom: ProfileDom) {
        binding.caption.text = dom.name

        when {
            // Blocked takes precedence over hidden when both are set.
            dom.isBlocked -> {
                binding.footer.visibility = View.VISIBLE
                binding.footer.text = itemView.context.getString(R.string.blockedBannerTextMessages)
            }
            dom.isDeactivated -> {
                binding.footer.visibility = View.VISIBLE
                binding.footer.text = itemView.context.getString(R.string.hiddenBannerTextMessages)
            }
            else -> {
                binding.footer.visibility = View.GONE
            }
        }
    }

    private fun bindChatPartnerStyle(dom: ProfileDom, isHighlighted: Boolean, position: Int) {
        // Official profiles get the check mark. The wrapped variant is used when position is
        // positive.
        binding.caption.setCompoundDrawablesRelativeWithIntrinsicBounds(
            when {
                (dom.isOfficial && position > 0) -> R.drawable.check_mark_gray_with_bg_wrapped
                (dom.isOfficial) -> R.drawable.check_mark_grey
                else -> 0
            },
            0, 0, 0
        )
        binding.caption.compoundDrawablePadding = AppUtils2.dpToPx(binding.caption.context, 4)
        val context = binding.avatar.context
        // Order matters: highlighting (online or blocked) wins over favorite, and each checks the
        // wrapped variant first.
        when {
            isHighlighted && position > 0 -> {
                binding.avatar.background = ContextCompat.getDrawable(context, R.drawable.highlighted_bg_wrapped)
            }

            isHighlighted -> {
                binding.avatar.background = ContextCompat.getDrawable(context, R.drawable.highlighted_bg_square)
            }

            dom.contactInfo?.isFavorite == true && position > 0 -> {
                binding.avatar.background = ContextCompat.getDrawable(context, R.drawable.favorite_bg_wrapped)
            }

            dom.contactInfo?.isFavorite == true -> {
                binding.avatar.background = ContextCompat.getDrawable(context, R.drawable.favorite_bg_square)
            }

            else -> {
                // The background is cleared explicitly so a recycled view keeps no earlier
                // highlight.
                binding.avatar.setBackgroundResource(0)
            }
        }

    }

    // Hides the overlay if it is shown, otherwise rebuilds its action items and shows it
    private fun toggleOverlay(dom: ProfileDom, position: Int): Boolean {
        // Always returns true, so the long click that opens or closes the overlay is consumed and
        // no plain click follows it.
        return when (binding.tagContainer.visibility == View.VISIBLE) {
            true -> {
                binding.tagContainer.visibility = View.GONE
                true
            }

            false -> {
                // Items are appended on every opening, so the previous set must be cleared first
                // or the row would gain duplicates each time.
                binding.tagContainer.removeAllViews()

                // Favorite and profile actions appear only for partners that are neither favorite
                // nor blocked; delete and more are always offered.
                if (dom.contactInfo?.isFavorite != true && !dom.isBlocked) {
                    addOverlayItem(dom, R.drawable.ic_favorite_24dp, position) {
                        listener?.onChatClick(dom)
                        // The overlay is visible at this point, so this call takes the hide branch
                        // and closes it after the listener runs.
                        toggleOverlay(dom, position)
                    }

                    addOverlayItem(dom, R.drawable.baseline_visibility_24, position) {
                        listener?.onProfileClick(dom)
                        toggleOverlay(dom, position)
                    }
                }

                addOverlayItem(dom, R.drawable.baseline_delete_24, position) {
                    listener?.onRemoveClick(dom)
                    toggleOverlay(dom, position)
                }

                addOverlayItem(dom, R.drawable.baseline_more_horiz_24, position) {
                    listener?.onItemMenuClick(dom, position)
                    toggleOverlay(dom, position)
                }
                binding.tagContainer.visibility = View.VISIBLE
                true
            }
        }
    }
}
