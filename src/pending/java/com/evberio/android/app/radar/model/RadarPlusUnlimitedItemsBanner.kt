/*
 * Stateless radar banner shown with the plus unlimited view type across the full row. Every
 * instance shares one class-based hash, yet equals returns false even when compared with itself.
 */
package com.evberio.android.app.radar.model

import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.radar.usecases.UserListColumnType

class RadarPlusUnlimitedItemsBanner : RadarItem {

    override fun getViewType(type: UserListColumnType): UserListViewHolderType {
        return UserListViewHolderType.VIEW_TYPE_PLUS_UNLIMITED_RADAR_BANNER
    }

    override fun getSpanSize(grids: Int): Int {
        // Spans every column passed in, the same as the other full-row banners.
        return grids
    }

    override fun equals(other: Any?): Boolean {
        return false
    }

    override fun hashCode(): Int {
        return RadarPlusUnlimitedItemsBanner::class.java.hashCode()
    }
}
