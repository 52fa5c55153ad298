/*
 * A placeholder entry one column wide, shown while content loads. It picks the list or grid
 * skeleton holder from the column type. Every skeleton item equals every other, and all share one
 * constant hash.
 */
package com.evberio.android.app.talvotia.core.data.model

import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType

class RadarSkeletonItem : RadarItem {

    override fun getViewHolderType(type: UserListColumnType): UserListViewHolderType {
        // The when is used as a value and covers every UserListColumnType. A new column type will
        // not compile until a branch is added here.
        return when(type) {
            UserListColumnType.LIST -> UserListViewHolderType.VIEW_TYPE_SKELETON_LIST
            UserListColumnType.GRID_BIG, UserListColumnType.GRID_SMALL -> UserListViewHolderType.VIEW_TYPE_SKELETON_GRID
        }
    }

    override fun getSpanSize(columns: Int): Int = RadarItem.SPAN_COUNT_DEFAULT

    override fun equals(other: Any?): Boolean = other is RadarSkeletonItem

    override fun hashCode(): Int {
        // Always uses the list skeleton type, even for items shown in a grid. This keeps the hash
        // constant, which fits equals treating every skeleton item as equal.
        return UserListViewHolderType.VIEW_TYPE_SKELETON_LIST.viewType.hashCode() * 31 + RadarItem.SPAN_COUNT_DEFAULT.hashCode() * 31
    }
}
