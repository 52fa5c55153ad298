/*
 * Binds a user radar item to a profile card: a full bind sets the picture, online status and click
 * handler, then either shows the details or, for previews, hides them under an optional dark
 * overlay. Partial rebinds read change keys from a payload bundle and refresh only the footprint
 * icon. The card binding is created in bindItem, so onViewRecycled and non-empty payload rebinds
 * need a full bind first.
 */
package radar.ui

import android.os.Bundle
import android.view.View
import app.databinding.ProfileCardBinding
import app.image.PictureLoader
import app.radar.adapter.RadarItemClickListener
import extensions.setGone
import extensions.setVisible
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem

/**
 * ViewHolder for user items.
 */
internal class RadarUserViewHolder2(itemView: View, listener: RadarItemClickListener?) : RadarItemViewHolder<RadarItem>(itemView, listener) {
    /**
     * Rebuilt on every full bind; lateinit, so reading it before bindItem has run throws.
     */
    private lateinit var binding: ProfileCardBinding
    private fun onItemClick(v: RadarUserViewHolder2, item: RadarItem, view: View) {
        if (listener != null) {
            listener.onRadarItemClick(item, 0)
        }
    }

    override fun bindItem(item: RadarItem, position: Int) {
        // Stores the item in the base field before the type check below, so a non-user item is
        // stored even though require then throws.
        super.bindItem(item, position)
        binding = ProfileCardBinding.bind(itemView)
        require(item is RadarUserItem)
        val footprintEnabled = item.isFootprintDetailsEnabled
        RadarUserItemBinder.bindPicture(item, binding.imageAvatar, position)
        RadarUserItemBinder.bindOnlineStatus(item, binding.onlineStatusIcon)
        // The listener is set again on every bind, so a click reports the item bound last rather
        // than one from an earlier use of the view.
        itemView.setOnClickListener { view -> onItemClick(this, item, view) }
        if (!item.isPreview) {
            RadarUserItemBinder.bindNameOnly(item, binding.textUsername)
            RadarUserItemBinder.bindLocationText(item, binding.textUserLocation)
            RadarUserItemBinder.bindVisitTime(item, binding.textVisitTime)
            RadarUserItemBinder.bindIsNewIcon(item, binding.imageNewIcon)
            RadarUserItemBinder.bindContactIcon(item, binding.imageContact)
            RadarUserItemBinder.bindLocationIcon(item, binding.imageLocation)
            // The icon is hidden explicitly because a reused view may still show the previous
            // item's footprint.
            if (item.shouldShowFootprint()) {
                RadarUserItemBinder.bindFootprintIcon(item, binding.imageFootprint)
            } else {
                setGone(binding.imageFootprint)
            }
            setGone(binding.imageviewDarkLayerPreview)
        } else {
            // Previews show only the picture, all details stay hidden
            if (footprintEnabled) {
                setVisible(binding.imageviewDarkLayerPreview)
            } else {
                setGone(binding.imageviewDarkLayerPreview)
            }
            setGone(binding.imageContact)
            setGone(binding.textUsername)
            setGone(binding.imageFootprint)
            setGone(binding.imageLocation)
            setGone(binding.textUserLocation)
            setGone(binding.textVisitTime)
            setGone(binding.imageNewIcon)
        }
    }

    override fun bindPayloads(item: RadarItem, position: Int, payloads: List<Any>) {
        require(item is RadarUserItem)
        // An empty list falls back to the base class, which does a full bindItem.
        if (payloads.size == 0) {
            super.bindPayloads(item, position, payloads)
            return
        }
        // Only the first payload is read, and it must be a Bundle; for example, a bundle holding
        // "payload_footprint_changed" updates the footprint icon alone.
        val detectedChanges = (payloads[0] as Bundle).keySet()
        for (payload in detectedChanges) {
            when (payload) {
                "payload_footprint_changed" -> {
                    RadarUserItemBinder.bindFootprintIcon(item, binding.imageFootprint)
                }
            }
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        PictureLoader.clearImage(binding.imageAvatar)
    }

}
