/*
 * Shows a RadarPicturesILikedItem as a single image in a grid cell. bindAtPosition loads the liked
 * picture for that position and sends taps to the callback. recycle unbinds the image's drawables.
 */
package com.evberio.android.app.radar.ui.viewholders

import imageloader.AvatarImageLoader
import android.view.View
import android.widget.ImageView
import com.evberio.android.app.R
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarPicturesILikedItem

class PicturesILikedViewHolder(itemView: View,
                               callback: UserGridAdapterCallback?
) : RadarViewHolder<RadarItem>(itemView, callback) {

    private val imageView by lazy { itemView.findViewById<ImageView>(R.id.user_avatar) }

    override fun bindAtPosition(item: RadarItem, i: Int) {
        super.bindAtPosition(item, i)
        require(item is RadarPicturesILikedItem)
        itemView.setOnClickListener { user -> handleItemClick(this, item, user) }
        with(RadarViewHolderUtils) {
            // Loads the liked picture, not the avatar, into the view with id user_avatar, passing
            // the adapter position.
            item.loadLikedPicture(imageView, i)
        }
    }

    /**
     * Reports every tap as action 0, and only when a callback exists.
     */
    private fun handleItemClick(holder: PicturesILikedViewHolder, user: RadarItem, view: View) {
        if (holder.callback != null) {
            holder.callback.onUserAction(user, 0)
        }
    }

    override fun recycle() {
        super.recycle()
        AvatarImageLoader.unbindDrawables(imageView)
    }
}
