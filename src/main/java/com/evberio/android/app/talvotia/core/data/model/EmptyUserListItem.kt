/*
 * A list item that spans every column and renders the empty-state view holder. equals always
 * returns false, even against the same instance, while hashCode is a constant.
 */
package com.evberio.android.app.talvotia.core.data.model

import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType

class EmptyUserListItem : RadarItem {

    override fun getSpanSize(columns: Int): Int = columns

    override fun equals(other: Any?): Boolean = false

    override fun hashCode(): Int {
        return UserListViewHolderType.VIEW_TYPE_EMPTY.viewType.hashCode() * 31
    }

    override fun getViewHolderType(type: UserListColumnType): UserListViewHolderType {
        return UserListViewHolderType.VIEW_TYPE_EMPTY
    }
}
