/*
 * A placeholder item for a radar list with nothing to show. It renders with the empty view type in
 * every grid type and takes the whole span count it is given.
 */
package com.evberio.android.app.radar.model

import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.radar.usecases.UserListColumnType

class EmptyUserListItem : RadarItem {
    override fun getViewType(gridType: UserListColumnType): UserListViewHolderType {
        return UserListViewHolderType.VIEW_TYPE_EMPTY
    }

    override fun getSpanSize(spanSize: Int): Int {
        return spanSize
    }

    override fun equals(other: Any?): Boolean {
        return false
    }

    override fun hashCode(): Int {
        return UserListViewHolderType.VIEW_TYPE_EMPTY.viewType.hashCode() * 31
    }
}
