/*
 * Binds a small grid cell for a radar user. A full bind always loads the avatar and online status.
 * It then either fills the name, location, visit time and icons, or, for a preview item, hides all
 * of those and shows a dark layer only when footprint details are enabled. A payload bind
 * refreshes only the footprint icon and reuses the binding made by the last full bind, so a full
 * bind must come first. Recycling clears the avatar image.
 */
package com.evberio.android.app.radar.ui.viewholders

import extensions.hide
import extensions.show
import imageloading.AvatarImageLoader
import android.os.Bundle
import android.view.View
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarUserItem
import databinding.RadarSmallGridBinding

class RadarSmallGridViewHolder(
    itemView: View,
    callback: UserGridAdapterCallback?
) : RadarViewHolder<RadarItem>(itemView, callback) {

    private lateinit var binding: RadarSmallGridBinding

    /**
     * Reports the tap to the holder's callback with action code 0; nothing happens when the
     * callback is null.
     */
    private fun handleItemClick(
        holder: RadarSmallGridViewHolder,
        item: RadarItem,
        view: View
    ) {
        holder.callback?.onUserAction(item, 0)
    }

    override fun bindAtPosition(item: RadarItem, position: Int) {
        super.bindAtPosition(item, position)
        // The binding is created again on every full bind; bindWithPayloads and recycle rely on it
        // being set here.
        binding = RadarSmallGridBinding.bind(itemView)
        // Any item that is not a RadarUserItem makes this throw IllegalArgumentException.
        require(item is RadarUserItem)
        val showFootprint = item.isFootprintDetailsEnabled
        RadarViewHolderUtils.loadUserPicture(item, binding.imageAvatar, position)
        RadarViewHolderUtils.setOnlineStatus(item, binding.onlineStatusIcon)
        // The listener is replaced on each bind, so a tap reports the item bound now and not one
        // from an earlier use of this recycled view.
        itemView.setOnClickListener { view: View -> handleItemClick(this@RadarSmallGridViewHolder, item, view) }
        if (!item.isPreview) {
            RadarViewHolderUtils.setPlainName(item, binding.textUsername)
            RadarViewHolderUtils.setLocationText(item, binding.textUserLocation)
            RadarViewHolderUtils.setVisitTime(item, binding.textVisitTime)
            RadarViewHolderUtils.setIsNewIcon(item, binding.imageNewIcon)
            RadarViewHolderUtils.setContactIcon(item, binding.imageContact)
            RadarViewHolderUtils.setLocationIcon(item, binding.imageLocation)
            if (item.shouldShowFootprint) {
                RadarViewHolderUtils.setFootprintIcon(item, binding.imageFootprint)
            } else {
                hide(binding.imageFootprint)
            }
            hide(binding.imageviewDarkLayerPreview)
        } else {
            // Preview items only show the avatar, all user details are hidden
            if (showFootprint) {
                // This tests isFootprintDetailsEnabled, a different flag from the
                // shouldShowFootprint used for non-preview items.
                show(binding.imageviewDarkLayerPreview)
            } else {
                hide(binding.imageviewDarkLayerPreview)
            }
            hide(binding.imageContact)
            hide(binding.textUsername)
            hide(binding.imageFootprint)
            hide(binding.imageLocation)
            hide(binding.textUserLocation)
            hide(binding.textVisitTime)
            hide(binding.imageNewIcon)
        }
    }

    override fun bindWithPayloads(item: RadarItem, position: Int, payloads: List<Any>) {
        require(item is RadarUserItem)
        // With no payloads, the base class runs this class's bindAtPosition as a full rebind.
        if (payloads.isEmpty()) {
            super.bindWithPayloads(item, position, payloads)
            return
        }
        // Only the first payload is read, and it must be a Bundle or the cast throws
        // ClassCastException; unknown keys are ignored.
        val bundle = payloads[0] as Bundle
        for (key in bundle.keySet()) {
            when (key) {
                "payload_footprint_changed" -> RadarViewHolderUtils.setFootprintIcon(item, binding.imageFootprint)
            }
        }
    }

    override fun recycle() {
        super.recycle()
        // Throws if no full bind has run yet, because binding is still uninitialised.
        AvatarImageLoader.clear(binding.imageAvatar)
    }
}
