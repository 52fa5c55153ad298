/*
 * Shows one radar user in the big-item layout by handing each sub-view to a RadarViewBinder
 * helper. bindItem either fills the full card or, for preview items, hides the detail views.
 * bindPayloads redraws only the footprint icon when a matching payload key arrives. The lateinit
 * binding is assigned only in bindItem, so bindPayloads with payloads and onViewRecycled must not
 * run before the first bindItem, or Kotlin throws UninitializedPropertyAccessException.
 */
package radar.ui

import android.os.Bundle
import android.view.View
import app.databinding.RadarItemLayoutBigBinding
import app.image.PictureLoader
import app.radar.adapter.RadarItemClickListener
import app.util.extensions.setGone
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem

internal class RadarDefaultUserHolder(
    itemView: View,
    listener: RadarItemClickListener?,
) : RadarItemViewHolder<RadarItem>(itemView, listener) {

    private lateinit var binding: RadarItemLayoutBigBinding

    override fun bindItem(item: RadarItem, position: Int) {
        // The binding is rebuilt from itemView on every bind rather than once in a constructor.
        binding = RadarItemLayoutBigBinding.bind(itemView)
        super.bindItem(item, position)
        // Runs after super.bindItem; a non-user item throws IllegalArgumentException, and a
        // passing check smart-casts item to RadarUserItem for the calls below.
        require(item is RadarUserItem)
        RadarViewBinder.bindPicture(item, binding.imageviewUserAvatar, position)
        RadarViewBinder.bindOnlineStatus(item, binding.onlineStatusIcon)

        // The listener is replaced on each bind, so the lambda always captures the item currently
        // shown.
        itemView.setOnClickListener { onItemClick(item, it) }

        if (!item.isPreview) {
            binding.imageviewDarkLayerPreview.setGone()
            RadarViewBinder.bindName(item, binding.textviewUsername)
            // A null headline or VIP-stats flag is passed to the binder as false.
            RadarViewBinder.bindLocationOrBio(item.isBigGridHeadlineShown ?: false, item.user, binding.textviewHeadline)
            RadarViewBinder.bindBigGridStats(item.user, item.attributes, binding.bigGridVipStatsView, item.isBigGridVipStatsShown ?: false)
            RadarViewBinder.bindLocationWithIcon(item, binding.textviewLocation)
            RadarViewBinder.bindVisitTime(item, binding.textviewVisitTime)
            RadarViewBinder.bindFootprintIcon(item, binding.imageviewFootprintIcon)
            RadarViewBinder.bindMutualChatIcon(item, binding.chatIcon)
        } else {
            // Preview items keep only the avatar; every text and icon view is set to gone.
            binding.imageviewDarkLayerPreview.setGone()
            binding.textviewUsername.setGone()
            binding.onlineStatusIcon.setGone()
            binding.textviewHeadline.setGone()
            binding.bigGridVipStatsView.setGone()
            binding.textviewLocation.setGone()
            binding.textviewVisitTime.setGone()
            binding.imageviewFootprintIcon.setGone()
            binding.chatIcon.setGone()
        }
    }

    override fun bindPayloads(item: RadarItem, position: Int, payloads: MutableList<Any>) {
        require(item is RadarUserItem)

        // An empty payload list means a full rebind, which is delegated to the base class.
        if (payloads.isEmpty()) {
            super.bindPayloads(item, position, payloads)
        } else {
            // Only the first payload is read, and it must be a Bundle or the cast throws
            // ClassCastException; keys other than the footprint key are ignored.
            val b = payloads[0] as Bundle
            for (key in b.keySet()) {
                when (key) {
                    "payload_footprint_changed" -> RadarViewBinder.bindFootprintIcon(item, binding.imageviewFootprintIcon)
                }
            }
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // Clears the stats children and the avatar so a reused view does not show the previous
        // user's content.
        binding.bigGridVipStatsView.removeAllViews()
        PictureLoader.clearImage(binding.imageviewUserAvatar)
    }

    private fun onItemClick(item: RadarItem, view: View) {
        // Reports every tap with the fixed code 0; nothing happens when there is no listener.
        listener?.onRadarItemClick(item, 0)
    }
}
