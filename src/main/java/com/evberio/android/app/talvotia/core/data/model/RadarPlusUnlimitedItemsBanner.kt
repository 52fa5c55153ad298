/*
 * A full-width banner with no data, rendered with the unlimited-radar banner holder. It never
 * compares equal to anything. Its hash comes from the class object, so all instances share it.
 */
package com.evberio.android.app.talvotia.core.data.model

import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType

class RadarPlusUnlimitedItemsBanner : RadarItem {

    override fun getSpanSize(columns: Int): Int = columns

    override fun equals(other: Any?): Boolean = false

    override fun hashCode(): Int {
        return RadarPlusUnlimitedItemsBanner::class.java.hashCode()
    }

    override fun getViewHolderType(type: UserListColumnType): UserListViewHolderType {
        return UserListViewHolderType.VIEW_TYPE_PLUS_UNLIMITED_RADAR_BANNER
    }
}
