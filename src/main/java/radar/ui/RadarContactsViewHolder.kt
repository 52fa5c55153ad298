/*
 * Binds a contacts entry in the radar list. The name, online status and avatar views are looked up
 * from the row on first use and filled from the item through RadarViewBinder. The avatar image is
 * cleared when the row is recycled, and a tap reports the item to the optional listener with 0 as
 * the second argument.
 */
package radar.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.PictureLoader
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.online_status.OnlineStatusView
import com.evberio.android.app.talvotia.core.data.model.RadarContactsItem
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import app.radar.adapter.RadarItemClickListener

/**
 * View holder for a radar contacts item.
 */
class RadarContactsViewHolder(
    itemView: View, listener: RadarItemClickListener?
) : RadarItemViewHolder<RadarItem>(itemView, listener) {

    /**
     * Each view is found with findViewById only on first access, then reused for every later bind
     * of this holder.
     */
    private val nameView by lazy { findNameView(itemView) }
    private val onlineStatusView by lazy { findOnlineStatusView(itemView) }
    private val avatarView by lazy { findAvatarView(itemView) }

    private fun findOnlineStatusView(view: View): OnlineStatusView =
        view.findViewById(R.id.online_status)

    private fun findAvatarView(view: View): ImageView =
        view.findViewById(R.id.picture_message)

    private fun findNameView(view: View): TextView {
        return view.findViewById(R.id.my_contacts_name)
    }

    override fun bind(item: RadarItem) {
        super.bind(item)
        // bind accepts any RadarItem but throws IllegalArgumentException unless it is a
        // RadarContactsItem; the smart cast lets the binder calls below treat it as one.
        require(item is RadarContactsItem)
        itemView.setOnClickListener { listener?.onRadarItemClick(item, 0) }
        RadarViewBinder.run {
            bindNameOnly(item, nameView)
            bindOnlineStatus(item, onlineStatusView)
            // Passes -1 as the position, where the picture and user holders pass the adapter
            // position.
            bindPicture(item, avatarView, -1)
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // Clears the avatar so a reused row does not keep showing this contact's picture.
        PictureLoader.clearImage(avatarView)
    }
}
