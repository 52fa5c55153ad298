/*
 * Full-row banner in the radar grid, shown with the preview banner view type and keeping the
 * tracking source it was built for. equals always returns false, so no two banners compare equal,
 * not even the same instance. hashCode mixes the view type with the tracking source.
 */
package com.evberio.android.app.radar.model

import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.radar.usecases.UserListColumnType

class RadarGridPlusBanner(
    val trackingSource: TrackingSource
) : RadarItem {

    override fun getViewType(type: UserListColumnType): UserListViewHolderType {
        return UserListViewHolderType.VIEW_TYPE_PREVIEW_BANNER
    }

    override fun getSpanSize(grids: Int): Int {
        // the banner spans the whole row
        return grids
    }

    override fun equals(other: Any?): Boolean {
        return false
    }

    override fun hashCode(): Int {
        var result = UserListViewHolderType.VIEW_TYPE_PREVIEW_BANNER.viewType.hashCode()
        // Adds to the running value instead of multiplying it first, so the result is viewTypeHash
        // + 31 * sourceHash.
        result += 31 * trackingSource.hashCode()
        return result
    }
}
