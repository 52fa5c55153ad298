/*
 * Shows one RadarContactsItem in a grid cell. bind fills the name, the online status and the
 * avatar through RadarViewHolderUtils extensions, and sends cell taps to the callback. recycle
 * releases the avatar drawables. Each view is looked up lazily on first use and then cached.
 */
package com.evberio.android.app.radar.ui.viewholders

import imageloader.AvatarImageLoader
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evberio.android.app.R
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.RadarContactsItem
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.widget.OnlineStatusView

class GridContactsViewHolder(itemView: View, callback: UserGridAdapterCallback?) :
    RadarViewHolder<RadarItem>(itemView, callback) {

    private val userName by lazy { itemView.findViewById<TextView>(R.id.user_name) }
    private val onlineStatusIcon by lazy { itemView.findViewById<OnlineStatusView>(R.id.online_status_icon) }
    private val userAvatar by lazy { itemView.findViewById<ImageView>(R.id.user_avatar) }

    override fun bind(item: RadarItem) {
        super.bind(item)
        // Throws IllegalArgumentException for any other RadarItem type, which lets the calls below
        // treat item as RadarContactsItem.
        require(item is RadarContactsItem)
        itemView.setOnClickListener { user -> handleItemClick(this, item, user) }
        with(RadarViewHolderUtils) {
            item.setPlainName(userName)
            item.setOnlineStatus(onlineStatusIcon)
            // Passes -1 as the position, where the other holders pass their adapter position.
            item.loadUserPicture(userAvatar, -1)
        }
    }

    override fun recycle() {
        super.recycle()
        AvatarImageLoader.unbindDrawables(userAvatar)
    }

    /**
     * Ignores the clicked view and reports every tap as action 0; does nothing when there is no
     * callback.
     */
    private fun handleItemClick(holder: GridContactsViewHolder, user: RadarItem, view: View) {
        if (holder.callback != null) {
            holder.callback.onUserAction(user, 0)
        }
    }
}
