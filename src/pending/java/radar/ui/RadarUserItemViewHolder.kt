/*
 * Binds a full radar user row. Each bindItem binds ProfileDetailsBinding2 to the item view and
 * fills the name, age, location, status, last-online time, headline, several icons and the picture
 * through RadarViewBinder. bindPayloads refreshes only the footprint icon when its payload key is
 * present, and passes calls with no payloads to the base class. The avatar is cleared on
 * recycling.
 */
package radar.ui

import android.os.Bundle
import android.view.View
import app.databinding.ProfileDetailsBinding2
import app.image.PictureLoader
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import app.radar.adapter.RadarItemClickListener

class RadarUserItemViewHolder(itemView: View, listener: RadarItemClickListener?) :
    RadarItemViewHolder<RadarItem>(itemView, listener) {

    /**
     * Only bindItem assigns this, so bindItem must run before bindPayloads handles a payload or
     * onViewRecycled runs.
     */
    private lateinit var binding: ProfileDetailsBinding2

    override fun bindItem(item: RadarItem, pos: Int) {
        // Rebound on every bindItem, before the base class bind.
        this.binding = ProfileDetailsBinding2.bind(itemView)
        super.bindItem(item, pos)
        require(item is RadarUserItem)
        itemView.setOnClickListener { listener?.onRadarItemClick(item, 0) }
        RadarViewBinder.run {
            bindNameOnly(item, binding.userName)
            bindAge(item, binding.userAge)
            bindLocationText(item, binding.userLocation)
            bindOnlineStatus(item, binding.onlineStatusIcon)
            bindLastOnline(item, binding.lastOnline, binding.lastOnlineIcon)
            bindHeadline(item, binding.headline)
            bindChatIcon(item, binding.chatIcon)
            bindIsNewIcon(item, binding.newIcon)
            bindContactIcon(item, binding.contactIcon)
            bindLocationIcon(item, binding.locationIcon)
            bindFootprintIcon(item, binding.footprintIcon)
            bindPicture(item, binding.userAvatar, pos)
        }
    }

    override fun bindPayloads(item: RadarItem, pos: Int, payloads: MutableList<Any>) {
        // Throws IllegalArgumentException for any item that is not a RadarUserItem, even when
        // there are no payloads.
        require(item is RadarUserItem)
        if (payloads.size == 0) {
            super.bindPayloads(item, pos, payloads)
            return
        }

        // Only the first payload is read, and it must be a Bundle or the cast throws
        // ClassCastException. Keys other than the footprint one are ignored, so no other views
        // change.
        val bundle = payloads[0] as Bundle
        for (key in bundle.keySet()) {
            when (key) {
                "payload_footprint_changed" -> {
                    RadarViewBinder.bindFootprintIcon(item as RadarUserItem, binding.footprintIcon)
                }
            }
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        PictureLoader.clearImage(binding.userAvatar)
    }
}
