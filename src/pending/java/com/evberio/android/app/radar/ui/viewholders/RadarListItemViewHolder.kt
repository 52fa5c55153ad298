/*
 * Renders one user row in the list layout, with the binding created once in init. bindAtPosition
 * loads avatar and online status and alternates the row background by adapter position. Full items
 * then get their texts and up to six VIP stat views, while preview items get placeholder bars,
 * blank fixed-height stats and hidden identifying views. Because a holder can switch between
 * preview and full items, each branch resets the state the other one set. bindWithPayloads updates
 * only the footprint icon, and recycle clears the avatar.
 */
package com.evberio.android.app.radar.ui.viewholders

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.utils.DimensionUtils
import databinding.ListItemBinding
import images.AvatarImageLoader
import views.hide
import views.show

class RadarListItemViewHolder(itemView: View, callback: UserGridAdapterCallback) :
    RadarViewHolder<RadarUserItem>(itemView, callback) {

    private lateinit var binding: ListItemBinding

    init {
        binding = ListItemBinding.bind(itemView.rootView)
    }

    /**
     * Forces the stat to 16 dp, empties its text and makes it visible, so a preview row shows
     * blank bars of equal height instead of a previous user's stats.
     */
    private fun resetStatView(view: TextView) {
        view.layoutParams.height = DimensionUtils.dpToPx(view.context, 16)
        view.text = ""
        show(view)
    }

    /**
     * Undoes resetStatView; without this, a holder that last showed a preview would keep its stats
     * at the fixed 16 dp height when it later shows a full user.
     */
    private fun resetStatHeights(stats: List<TextView>) {
        stats.forEach { stat ->
            stat.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    override fun bindAtPosition(item: RadarItem, absoluteItemPosition: Int) {
        super.bindAtPosition(item, absoluteItemPosition)
        require(item is RadarUserItem)

        val isFootprintDetailsEnabled = item.isFootprintDetailsEnabled

        RadarViewHolderUtils.loadUserPicture(item, binding.imageviewUserAvatar, absoluteItemPosition)
        RadarViewHolderUtils.setOnlineStatus(item, binding.onlineStatusIcon)

        // show stat layout
        show(binding.listViewVipStats.root)

        // set different background drawables depending on position
        if (absoluteAdapterPosition % 2 != 0) {
            binding.root.background =
                ContextCompat.getDrawable(itemView.context, 2131099835)
        } else {
            binding.root.background = ContextCompat.getDrawable(itemView.context, 2131099836)
        }

        binding.root.setOnClickListener {
            callback?.onUserAction(
                item,
                0
            )
        }

        if (!item.isPreview) {
            hide(binding.imageviewDarkLayerPreview)
            hide(binding.viewLimitedHeadlinePlaceholder1)
            hide(binding.viewLimitedHeadlinePlaceholder2)
            RadarViewHolderUtils.setName(item, binding.textviewUsername)
            // Unlike the big grid, where a flag decides, the headline is always requested here.
            RadarViewHolderUtils.setUserSubtitle(true, item.user, binding.textviewHeadline)
            RadarViewHolderUtils.setLocationDrawable(item, binding.textviewLocation)
            RadarViewHolderUtils.setFootprintIcon(item, binding.imageviewFootprintIcon)
            RadarViewHolderUtils.setVisitTime(item, binding.textviewVisitTime)
            RadarViewHolderUtils.setIsNewIcon(item, binding.textviewNewUser)
            // The six stat views are gathered in slot order, and their heights are reset before
            // setVipStats fills them.
            val stats = listOf(
                binding.listViewVipStats.textviewVipStat1,
                binding.listViewVipStats.textviewVipStat2,
                binding.listViewVipStats.textviewVipStat3,
                binding.listViewVipStats.textviewVipStat4,
                binding.listViewVipStats.textviewVipStat5,
                binding.listViewVipStats.textviewVipStat6
            )
            resetStatHeights(stats)
            RadarViewHolderUtils.setVipStats(item.user, item.attributes, stats, binding.listViewVipStats)
            RadarViewHolderUtils.setChatIconIfAllowed(item, binding.chatIcon)
        } else {
            // On preview rows the dark overlay appears only when footprint details are enabled for
            // the item.
            if (isFootprintDetailsEnabled) show(binding.imageviewDarkLayerPreview) else hide(binding.imageviewDarkLayerPreview)
            show(binding.viewLimitedHeadlinePlaceholder1)
            show(binding.viewLimitedHeadlinePlaceholder2)
            // INVISIBLE hides the headline text but keeps its space, so the row height stays the
            // same while the placeholders show.
            binding.textviewHeadline.visibility = View.INVISIBLE
            resetStatView(binding.listViewVipStats.textviewVipStat1)
            resetStatView(binding.listViewVipStats.textviewVipStat2)
            resetStatView(binding.listViewVipStats.textviewVipStat3)
            resetStatView(binding.listViewVipStats.textviewVipStat4)
            resetStatView(binding.listViewVipStats.textviewVipStat5)
            resetStatView(binding.listViewVipStats.textviewVipStat6)
            hide(binding.imageviewFootprintIcon)
            hide(binding.textviewVisitTime)
            hide(binding.textviewNewUser)
            hide(binding.textviewLocation)
            hide(binding.textviewUsername)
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
            // Only the first payload is read, and it must be a Bundle; only the footprint key
            // triggers work, and any other key is ignored.
            payloads[0].let { payload ->
                payload as Bundle
                payload.keySet().forEach { key ->
                    if (key == "payload_footprint_changed") {
                        RadarViewHolderUtils.setFootprintIcon(item, binding.imageviewFootprintIcon)
                    }
                }
            }
        } else {
            // With no payloads, the base class performs a full rebind.
            super.bindWithPayloads(item, absoluteItemPosition, payloads)
        }
    }

    override fun recycle() {
        super.recycle()
        // Clears the avatar view through the image loader when the row is recycled, before it is
        // bound to another user.
        AvatarImageLoader.clear(binding.imageviewUserAvatar)
    }
}
