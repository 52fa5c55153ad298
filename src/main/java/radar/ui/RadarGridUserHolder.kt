/*
 * Shows one radar user in a grid row whose binding is created once at construction, so payload and
 * recycle calls can use it at any time. bindItem picks an alternating background and then fills
 * either the full row or a preview. The preview path blanks the six VIP stat rows to fixed-height
 * bars, so the full path first restores their heights to WRAP_CONTENT. Footprint payloads and tap
 * handling match the default user holder.
 */
package radar.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.databinding.LayoutRadarUserItemBigBinding
import com.evberio.android.app.R
import app.imageformat.AppUtils2
import app.image.PictureLoader
import app.radar.adapter.RadarItemClickListener
import app.util.extensions.setGone
import app.util.extensions.setVisible
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem

internal class RadarGridUserHolder(
    itemView: View,
    callback: RadarItemClickListener,
) : RadarItemViewHolder<RadarUserItem>(itemView, callback) {

    private var binding: LayoutRadarUserItemBigBinding

    init {
        // itemView.rootView is bound as the row layout.
        binding = LayoutRadarUserItemBigBinding.bind(itemView.rootView)
    }

    override fun bindItem(item: RadarItem, position: Int) {
        super.bindItem(item, position)
        require(item is RadarUserItem)
        val isFootprintDetailsEnabled = item.footprintDetailsEnabled
        RadarViewBinder.bindPicture(item, binding.imageviewUserAvatar, position)
        RadarViewBinder.bindOnlineStatus(item, binding.onlineStatusIcon)

        // The stats container is made visible for both preview and full items.
        binding.listViewVipStats.root.setVisible()

        // Alternate the row background by adapter position
        binding.root.background = if (absoluteAdapterPosition % 2 == 0) {
            // For example, position 4 gets the card drawable and 5 the noncard one; a negative
            // position such as -1 gives -1 % 2 == -1 in Kotlin, so it also gets the noncard
            // drawable.
            ContextCompat.getDrawable(itemView.context, R.drawable.bg_card_grey_white_border)
        } else {
            ContextCompat.getDrawable(itemView.context, R.drawable.bg_noncard_grey_white_border)
        }

        binding.root.setOnClickListener { onItemClick(item, it) }

        if (!item.isPreview) {
            binding.imageviewDarkLayerPreview.setGone()
            binding.viewLimitedHeadlinePlaceholder1.setGone()
            binding.viewLimitedHeadlinePlaceholder2.setGone()
            RadarViewBinder.bindName(item, binding.textviewUsername)
            // The headline is always enabled here, whereas the default holder reads it from the
            // item's flag.
            RadarViewBinder.bindLocationOrBio(true, item.user, binding.textviewHeadline)
            RadarViewBinder.bindLocationWithIcon(item, binding.textviewLocation)
            RadarViewBinder.bindFootprintIcon(item, binding.imageviewFootprintIcon)
            RadarViewBinder.bindVisitTime(item, binding.textviewVisitTime)
            RadarViewBinder.bindIsNewIcon(item, binding.textviewNewUser)

            binding.listViewVipStats.run {
                val statsList = listOf(
                    textviewVipStat1,
                    textviewVipStat2,
                    textviewVipStat3,
                    textviewVipStat4,
                    textviewVipStat5,
                    textviewVipStat6,
                )

                // A holder that last showed a preview still has 16dp stat heights, so the heights
                // must be reset before the real stats are bound.
                resetVipStatHeights(statsList)

                RadarViewBinder.bindVipStatList(item.user, item.attributes, statsList, binding.listViewVipStats)
            }

            RadarViewBinder.bindMutualChatIcon(item, binding.chatIcon)
        } else {
            // Preview items show the dark overlay only when footprint details are enabled.
            if (isFootprintDetailsEnabled) {
                binding.imageviewDarkLayerPreview.setVisible()
            } else {
                binding.imageviewDarkLayerPreview.setGone()
            }
            binding.viewLimitedHeadlinePlaceholder1.setVisible()
            binding.viewLimitedHeadlinePlaceholder2.setVisible()
            // INVISIBLE keeps the headline's space in the layout while the placeholders are shown,
            // which GONE would not.
            binding.textviewHeadline.visibility = View.INVISIBLE

            binding.listViewVipStats.run {
                // Each stat row becomes an empty, visible 16dp bar.
                resetVipStat(textviewVipStat1)
                resetVipStat(textviewVipStat2)
                resetVipStat(textviewVipStat3)
                resetVipStat(textviewVipStat4)
                resetVipStat(textviewVipStat5)
                resetVipStat(textviewVipStat6)
            }
            binding.imageviewFootprintIcon.setGone()
            binding.textviewVisitTime.setGone()
            binding.textviewNewUser.setGone()
            binding.textviewLocation.setGone()
            binding.textviewUsername.setGone()
            binding.chatIcon.setGone()
        }
    }

    override fun bindPayloads(item: RadarItem, position: Int, payloads: MutableList<Any>) {
        require(item is RadarUserItem)

        if (payloads.isEmpty()) {
            super.bindPayloads(item, position, payloads)
        } else {
            // Only the first payload is read, and it must be a Bundle; keys other than the
            // footprint key are ignored.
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
        // Only the avatar needs clearing, because the stat rows are layout views that the next
        // bind resets.
        PictureLoader.clearImage(binding.imageviewUserAvatar)
    }

    private fun onItemClick(item: RadarItem, view: View) {
        // Taps are reported with the fixed code 0, and only when a listener is set.
        listener?.onRadarItemClick(item, 0)
    }

    private fun resetVipStatHeights(list: List<TextView>) {
        list.forEach {
            it.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    private fun resetVipStat(view: TextView) {
        // The height is set from AppUtils2.dpToPx for 16, and the text is emptied so no earlier
        // user's stat remains.
        view.layoutParams.height = AppUtils2.dpToPx(view.context, 16)
        view.text = ""
        view.setVisible()
    }
}
