/*
 * Binds one contact row in a RecyclerView from a RadarContactsItem and shows either the radar
 * status icons with the contact note, or a paused/deleted message. The avatar is loaded through
 * Glide. A long press toggles an overlay strip of action buttons, which is rebuilt on every
 * opening and forwards taps to the listener. A delete tap fades the row and shrinks it to zero
 * size. Because of that, bind must restore visibility and layout params on every reuse, and
 * recycle hides the overlay and cancels the image load.
 */
package com.evberio.android.app.messenger.contacts.ui.viewholder

import android.animation.Animator
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.evberio.android.app.R
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.messenger.contacts.ui.ContactsListContract
import com.evberio.android.app.radar.model.RadarContactsItem
import com.evberio.android.app.radar.ui.viewholders.RadarViewHolderUtils
import com.evberio.android.app.utils.AnimatorEndListener
import com.evberio.android.app.utils.glide.GlideImageOptions
import com.evberio.android.app.utils.glide.GlideUtils

import extensions.gone
import extensions.visible

import databinding.ItemContactListBinding
import databinding.ItemOverlayBinding

class ContactListViewHolder(
    private val binding: ItemContactListBinding,
    private val listener: ContactsListContract.Listener?
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: RadarContactsItem) {
        val profile = item.profile

        binding.nameView.text = profile.name

        // Paused or deleted profiles take the unavailable branch, which removes the row click
        // listener. Every other profile gets a click listener that reports the profile.
        if (profile.isDeleted || profile.isPaused) {
            bindUnavailable(profile)
        } else {
            bindRadarItem(item)
        }

        // only the picture url is passed, all other values keep their defaults
        val picture = PictureDom(url = profile.avatar?.url)
        GlideUtils.loadPicture(picture, binding.userAvatar, GlideImageOptions.Default())

        // The handler returns toggleOverlay's result, which is always true, so the long press is
        // consumed.
        binding.root.setOnLongClickListener { toggleOverlay(profile) }

        // reset the layout params
        resetLayoutParams()
    }

    /**
     * Call when the holder is recycled. This stops a reused holder from showing the previous row's
     * overlay or receiving its late-arriving avatar.
     */
    fun recycle() {
        binding.overlayItems.visibility = View.GONE
        GlideUtils.clear(binding.userAvatar)
    }

    /**
     * Each status icon is delegated to RadarViewHolderUtils. The title shows the contact note,
     * which is empty text when the profile has no contact or note.
     */
    private fun bindRadarItem(item: RadarContactsItem) {
        RadarViewHolderUtils.bindChatIcon(item, binding.chatIcon)
        RadarViewHolderUtils.bindContactIcon(item, binding.contactIcon)
        RadarViewHolderUtils.bindOnlineStatus(item, binding.onlineStatusView)
        RadarViewHolderUtils.bindBlockedIcon(item, binding.blockedIcon)
        RadarViewHolderUtils.bindLinkedIcon(item, binding.linkedIcon)
        RadarViewHolderUtils.bindLocation(item, binding.userLocation)
        RadarViewHolderUtils.bindGpsIcon(item, binding.gpsIcon)

        binding.titleView.text = item.profile.contact?.note
        binding.root.setOnClickListener { listener?.onContactClicked(item.profile) }
    }

    private fun bindUnavailable(profile: ProfileDom) {
        // When both flags are set, the paused message takes precedence over the deleted one.
        val messageId = if (profile.isPaused) R.string.user_paused else R.string.user_deleted
        binding.titleView.setText(messageId)

        // disable click actions for deleted or paused profile messages
        binding.userLocation.visibility = View.GONE
        binding.gpsIcon.visibility = View.GONE
        binding.chatIcon.visibility = View.GONE
        binding.linkedIcon.visibility = View.GONE
        binding.root.setOnClickListener(null)
    }

    /**
     * -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height. Together with visible(), this undoes
     * the zero size and GONE state left by animateCollapse on a recycled holder.
     */
    private fun resetLayoutParams() {
        itemView.visible()
        itemView.layoutParams = RecyclerView.LayoutParams(-1, -2)
    }

    private fun animateCollapse() {
        // The fade takes 500 ms. On end, the size is set to 0x0 and the view is marked gone. Alpha
        // is reset to 1 so the holder is not transparent when it is bound again.
        itemView.animate().alpha(0f).setDuration(500).setListener(object : AnimatorEndListener() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                itemView.layoutParams.width = 0
                itemView.layoutParams.height = 0
                itemView.alpha = 1f
                itemView.gone()
            }
        }).start()
    }

    /**
     * If the overlay is visible, it is hidden. Otherwise removeAllViews clears old buttons so
     * repeated openings do not stack duplicates. Deleted or deactivated profiles get a single
     * trash button, and all others get message, footprint and contact buttons.
     */
    private fun toggleOverlay(profileDom: ProfileDom): Boolean {
        if (binding.overlayItems.visibility == View.VISIBLE) {
            binding.overlayItems.visibility = View.GONE
            return true
        }
        binding.overlayItems.removeAllViews()
        if (profileDom.isDeleted || profileDom.isDeactivated) {
            addOverlayButton(
                profileDom,
                R.drawable.overlay_trashcan
            ) {
                // The listener is notified before the collapse animation starts.
                listener?.onDeleteClicked(profileDom)
                animateCollapse()
            }
        } else {
            addOverlayButton(profileDom, R.drawable.ic_messenger) { listener?.onMessageClicked(profileDom) }
            addOverlayButton(profileDom, R.drawable.ic_footprint) { listener?.onFootprintClicked(profileDom) }
            addOverlayButton(profileDom, R.drawable.ic_contact) { listener?.onContactButtonClicked(profileDom) }
        }
        binding.overlayItems.visibility = View.VISIBLE
        return true
    }

    private fun addOverlayButton(profileDom: ProfileDom, iconRes: Int, callback: () -> Unit) {
        // The button is inflated without a parent, and its layout params are supplied when it is
        // added to overlayItems.
        val btnBinding = ItemOverlayBinding.inflate(LayoutInflater.from(itemView.context))
        btnBinding.icon.setImageResource(iconRes)
        btnBinding.root.setOnClickListener { callback.invoke() }
        // Long pressing a button also calls toggleOverlay, which closes the visible overlay.
        btnBinding.root.setOnLongClickListener { toggleOverlay(profileDom) }
        // Width is WRAP_CONTENT and height MATCH_PARENT, and weight 1 makes the buttons share the
        // strip's width equally.
        binding.overlayItems.addView(btnBinding.root, LinearLayout.LayoutParams(-2, -1, 1.0f))
    }
}
