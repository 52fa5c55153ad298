/*
 * Makes the whole unlimited-items banner card clickable, reporting action code 5 with the bound
 * item to the adapter callback.
 */
package com.evberio.android.app.radar.ui.viewholders

import android.view.View
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarPlusUnlimitedItemsBanner

class RadarPlusUnlimitedRadarBannerViewHolder(
    itemView: View,
    callback: UserGridAdapterCallback
) : RadarViewHolder<RadarPlusUnlimitedItemsBanner>(itemView, callback) {

    override fun bindAtPosition(item: RadarItem, absoluteItemPosition: Int) {
        super.bindAtPosition(item, absoluteItemPosition)

        // Throws IllegalArgumentException for any other item type; after the check, item is
        // smart-cast for the listener below.
        require(item is RadarPlusUnlimitedItemsBanner)

        // Each bind replaces the previous listener, so a recycled holder never reports an earlier
        // item.
        itemView.setOnClickListener { callback?.onUserAction(item, 5) }
    }
}
