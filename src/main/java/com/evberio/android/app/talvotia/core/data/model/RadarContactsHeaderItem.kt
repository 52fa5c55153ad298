/*
 * A header item that takes the default single column. It counts as equal to another header only
 * when both hold the same resId.
 */
package com.evberio.android.app.talvotia.core.data.model

import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType

class RadarContactsHeaderItem(val resId: Int) : RadarItem {

    override fun equals(other: Any?): Boolean {
        return other is RadarContactsHeaderItem && this.resId == other.resId
    }

    override fun getViewHolderType(type: UserListColumnType): UserListViewHolderType {
        return UserListViewHolderType.VIEW_TYPE_CONTACT_HEADER
    }
}
