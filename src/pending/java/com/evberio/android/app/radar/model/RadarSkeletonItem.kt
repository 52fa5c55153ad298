/*
 * Radar list item that shows a skeleton view for each column layout and always takes one grid
 * span, so it can stand in for content rows.
 */
package com.evberio.android.app.radar.model

import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.radar.usecases.UserListColumnType

class RadarSkeletonItem : RadarItem {
    override fun getViewType(type: UserListColumnType) =
        when (type) {
            UserListColumnType.LIST -> UserListViewHolderType.VIEW_TYPE_SKELETON_LIST
            UserListColumnType.GRID_BIG -> UserListViewHolderType.VIEW_TYPE_SKELETON_GRID
            UserListColumnType.GRID_SMALL -> UserListViewHolderType.VIEW_TYPE_SKELETON_GRID
        }

    override fun getSpanSize(spansCount: Int): Int {
        return 1
    }

    /**
     * Every RadarSkeletonItem equals every other, so a list differ treats any two as the same
     * item; hashCode returns a constant to match.
     */
    override fun equals(other: Any?): Boolean {
        return other is RadarSkeletonItem
    }

    override fun hashCode(): Int {
        return UserListViewHolderType.VIEW_TYPE_SKELETON_LIST.viewType.hashCode() * 31 + 1.hashCode() * 31
    }
}
