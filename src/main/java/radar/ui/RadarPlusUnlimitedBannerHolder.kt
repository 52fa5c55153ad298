/*
 * Binds the unlimited-items banner, which has no views of its own to fill. Each bind checks the
 * item type and installs a click listener that reports the item with code 5.
 */
package radar.ui

import android.view.View
import app.radar.adapter.RadarItemClickListener
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarPlusUnlimitedItemsBanner

internal class RadarPlusUnlimitedBannerHolder(
    itemView: View,
    callback: RadarItemClickListener,
) : RadarItemViewHolder<RadarPlusUnlimitedItemsBanner>(itemView, callback) {

    override fun bindItem(item: RadarItem, position: Int) {
        super.bindItem(item, position)
        // A non-banner item throws IllegalArgumentException here, after the base bind has already
        // run.
        require(item is RadarPlusUnlimitedItemsBanner)

        itemView.setOnClickListener { onItemClick(item, it) }
    }

    private fun onItemClick(item: RadarItem, view: View) {
        listener?.onRadarItemClick(item, 5)
    }
}
