/*
 * Renders one user tile in the big grid. bindAtPosition creates the binding, loads avatar and
 * online status, then either fills the user's texts and icons or hides them for preview items.
 * bindWithPayloads refreshes only the footprint icon when a payload names it and falls back to a
 * full bind otherwise. recycle clears the stats container and the avatar, and relies on
 * bindAtPosition having already assigned binding.
 */
package com.evberio.android.app.radar.ui.viewholders

import android.os.Bundle
import android.view.View
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarUserItem
import databinding.BigGridBinding
import images.AvatarImageLoader
import views.hide

class RadarBigGridViewHolder(
    itemView: View,
    callback: UserGridAdapterCallback?
) : RadarViewHolder<RadarItem>(itemView, callback) {

    private lateinit var binding: BigGridBinding

    override fun bindAtPosition(item: RadarItem, absoluteItemPosition: Int) {
        // Binding is assigned on every full bind rather than in init, so payload binds and recycle
        // use the binding from the most recent full bind.
        binding = BigGridBinding.bind(itemView)

        super.bindAtPosition(item, absoluteItemPosition)
        require(item is RadarUserItem)

        RadarViewHolderUtils.loadUserPicture(item, binding.imageviewUserAvatar, absoluteItemPosition)
        RadarViewHolderUtils.setOnlineStatus(item, binding.onlineStatusIcon)

        itemView.setOnClickListener { callback?.onUserAction(item, 0) }

        if (!item.isPreview) {
            hide(binding.imageviewDarkLayerPreview)
            RadarViewHolderUtils.setName(item, binding.textviewUsername)
            // Null flags count as false, so the headline and VIP stats stay off unless the item
            // explicitly sets them to true.
            RadarViewHolderUtils.setUserSubtitle(item.isBigGridHeadlineShown ?: false, item.user, binding.textviewHeadline)
            RadarViewHolderUtils.setBigGridStats(item.user, item.attributes, binding.bigGridVipStatsView, item.isBigGridVipStatsShown ?: false)
            RadarViewHolderUtils.setLocationDrawable(item, binding.textviewLocation)
            RadarViewHolderUtils.setVisitTime(item, binding.textviewVisitTime)
            RadarViewHolderUtils.setFootprintIcon(item, binding.imageviewFootprintIcon)
            RadarViewHolderUtils.setChatIconIfAllowed(item, binding.chatIcon)
        } else {
            hide(binding.imageviewDarkLayerPreview)
            hide(binding.textviewUsername)
            hide(binding.onlineStatusIcon)
            hide(binding.textviewHeadline)
            hide(binding.bigGridVipStatsView)
            hide(binding.textviewLocation)
            hide(binding.textviewVisitTime)
            hide(binding.imageviewFootprintIcon)
            hide(binding.chatIcon)
        }
    }

    override fun bindWithPayloads(
        item: RadarItem,
        absoluteItemPosition: Int,
        payloads: List<Any>
    ) {
        require(item is RadarUserItem)
        if (payloads.isNotEmpty()) {
            // Only the first payload is examined, and it must be a Bundle or the cast throws
            // ClassCastException; keys other than the footprint key are ignored, so a bundle
            // holding only other keys changes nothing.
            payloads[0].let { payload ->
                payload as Bundle
                payload.keySet().forEach { key ->
                    if (key == "payload_footprint_changed") {
                        RadarViewHolderUtils.setFootprintIcon(item, binding.imageviewFootprintIcon)
                    }
                }
            }
        } else {
            // An empty payload list means a full rebind, which the base class performs.
            super.bindWithPayloads(item, absoluteItemPosition, payloads)
        }
    }

    override fun recycle() {
        super.recycle()
        // Stat views added during binding are removed so the next user's stats don't pile onto the
        // previous ones.
        binding.bigGridVipStatsView.removeAllViews()
        AvatarImageLoader.clear(binding.imageviewUserAvatar)
    }
}
