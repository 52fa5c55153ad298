/*
 * The common type for radar list entries. By default an entry takes one column and maps to the
 * unknown view holder type. Implementers override these defaults to choose their width and layout.
 */
package com.evberio.android.app.talvotia.core.data.model

import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType

interface RadarItem {
    fun getSpanSize(columns: Int): Int {
        return SPAN_COUNT_DEFAULT
    }

    fun getViewHolderType(type: UserListColumnType): UserListViewHolderType {
        return UserListViewHolderType.VIEW_TYPE_UNKNOWN
    }

    companion object {
        /**
         * Used as the single-column width by items that don't fill the row.
         */
        const val SPAN_COUNT_DEFAULT = 1
    }
}
