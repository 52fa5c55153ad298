/*
 * Shows a full RadarUserItem profile in a large horizontal grid cell and supports partial
 * rebinding. bindAtPosition creates the view binding, fills every field through
 * RadarViewHolderUtils extensions and sends taps to the callback. bindWithPayloads refreshes only
 * the footprint icon when a Bundle payload says it changed. recycle reads the binding, so it works
 * only after a bind.
 */
package com.evberio.android.app.radar.ui.viewholders

import imageloader.AvatarImageLoader
import android.os.Bundle
import android.view.View
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarUserItem
import databinding.HorizontalBigGridItemBinding

class HorizontalBigGridViewHolder(itemView: View,
                                  callback: UserGridAdapterCallback?
) : RadarViewHolder<RadarItem>(itemView, callback) {

    /**
     * Assigned only in bindAtPosition, so recycle or a payload update before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: HorizontalBigGridItemBinding

    override fun bindAtPosition(item: RadarItem, i: Int) {
        binding = HorizontalBigGridItemBinding.bind(itemView)
        super.bindAtPosition(item, i)
        require(item is RadarUserItem)
        itemView.setOnClickListener { user -> handleItemClick(this, item, user) }
        with(RadarViewHolderUtils) {
            item.setPlainName(binding.userName)
            item.setAgeText(binding.userAge)
            item.setLocationText(binding.userLocation)
            item.setOnlineStatus(binding.onlineStatusIcon)
            item.setLastOnline(binding.lastOnline, binding.lastOnlineIcon)
            item.setHeadline(binding.headline)
            item.setChatIcon(binding.chatIcon)
            item.setIsNewIcon(binding.newIcon)
            item.setContactIcon(binding.contactIcon)
            item.setLocationIcon(binding.locationIcon)
            item.setFootprintIcon(binding.footprintIcon)
            item.loadUserPicture(binding.userAvatar, i)
        }
    }

    override fun recycle() {
        super.recycle()
        AvatarImageLoader.unbindDrawables(binding.userAvatar)
    }

    /**
     * Reports every tap as action 0 and ignores the clicked view.
     */
    private fun handleItemClick(holder: HorizontalBigGridViewHolder, user: RadarItem, view: View) {
        if (holder.callback != null) {
            holder.callback.onUserAction(user, 0)
        }
    }

    override fun bindWithPayloads(item: RadarItem, position: Int, payloads: MutableList<Any>) {
        require(item is RadarUserItem)
        // An empty payload list means a full rebind, which is left to the base class.
        if (payloads.isEmpty()) {
            super.bindWithPayloads(item, position, payloads)
            return
        }

        // Only the first payload is read, and it must be a Bundle. Keys other than the footprint
        // flag are ignored.
        val bundle = payloads[0] as Bundle
        for (key in bundle.keySet()) {
            if (key == "payload_footprint_changed") {
                with(RadarViewHolderUtils) {
                    item.setFootprintIcon(binding.footprintIcon)
                }
            }
        }
    }
}
