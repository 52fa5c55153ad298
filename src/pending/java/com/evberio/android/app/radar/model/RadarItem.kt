/*
 * Common type for every row in the radar list. By default a row reports the unknown view type and
 * takes one grid column, and implementations override either one as needed.
 */
package com.evberio.android.app.radar.model

import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.radar.usecases.UserListColumnType

interface RadarItem {
    fun getViewType(type: UserListColumnType): UserListViewHolderType { return UserListViewHolderType.VIEW_TYPE_UNKNOWN }
    fun getSpanSize(grids: Int): Int {
        return SPAN_COUNT_DEFAULT
    }

    companion object {
        /**
         * Column width used when an item does not override getSpanSize.
         */
        const val SPAN_COUNT_DEFAULT = 1
    }
}
