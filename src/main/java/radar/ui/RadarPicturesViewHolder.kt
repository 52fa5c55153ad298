/*
 * Binds a liked-picture entry of the radar list. The picture view is found on first use, filled
 * through RadarViewBinder with the row's position, and cleared when the row is recycled.
 */
package radar.ui

import android.view.View
import android.widget.ImageView
import app.image.PictureLoader
import com.evberio.android.app.R
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarPicturesILikedItem
import app.radar.adapter.RadarItemClickListener

class RadarPicturesViewHolder(
    itemView: View, listener: RadarItemClickListener?
) : RadarItemViewHolder<RadarItem>(itemView, listener) {

    private val pictureView by lazy { findPictureView(itemView) }

    private fun findPictureView(view: View): ImageView =
        view.findViewById(R.id.picture_message)

    override fun bindItem(item: RadarItem, pos: Int) {
        super.bindItem(item, pos)
        // Any other RadarItem type throws IllegalArgumentException here, before the listener or
        // picture are touched.
        require(item is RadarPicturesILikedItem)
        // The tap reports 0 whatever pos is.
        itemView.setOnClickListener { listener?.onRadarItemClick(item, 0) }
        RadarViewBinder.bindLikedPicture(item as RadarPicturesILikedItem, pictureView, pos)
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        PictureLoader.clearImage(pictureView)
    }
}
