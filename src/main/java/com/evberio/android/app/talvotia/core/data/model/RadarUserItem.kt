/*
 * Wraps one profile plus its per-row display flags as an item for a user list. The column mode
 * picks the view holder, and every item takes one grid span. Equality looks at only a few fields,
 * so items that differ in other flags still count as equal. Hashing mixes in the same kinds of
 * data.
 */
package com.evberio.android.app.talvotia.core.data.model

import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.profile.data.model.ProfileDom
import androidx.core.util.Pair

open class RadarUserItem(
    val user: ProfileDom,
    val locationPair: Pair<Int, String>? = null,
    val footprintId: Int? = null,
    val isContact: Boolean = false,
    val hasMessages: Boolean = false,
    val isNew: Boolean = false,
    val showLastLoginTime: Boolean? = false,
    val isBigGridHeadlineShown: Boolean? = false,
    val attributes: List<DisplayStat>? = null,
    val isLinked: Boolean = false,
    val isBigGridVipStatsShown: Boolean? = false,
    val isChatIconOnRadarShown: Boolean? = false,
    val isLinkedIconOnRadarShown: Boolean? = false,
    val isNewVisit: Boolean? = false,
    val footprintDetailsEnabled: Boolean = false,
    val isPreview: Boolean = false,
    val shouldShowFootprint: Boolean = true,
    val trackingSource: TrackingSource = TrackingSource.RADAR_SCROLL
) : RadarItem {

    /**
     * Each column type maps to exactly one view holder type. The when is exhaustive, so a new
     * UserListColumnType constant needs a branch here.
     */
    override fun getViewHolderType(type: UserListColumnType): UserListViewHolderType {
        return when (type) {
            UserListColumnType.LIST -> UserListViewHolderType.VIEW_TYPE_USER_LIST
            UserListColumnType.GRID_SMALL -> UserListViewHolderType.VIEW_TYPE_GRID_SMALL
            UserListColumnType.GRID_BIG -> UserListViewHolderType.VIEW_TYPE_GRID_BIG
        }
    }

    /**
     * Always 1, whatever columnCount is, so in a three-column small grid each row holds three
     * users.
     */
    override fun getSpanSize(columnCount: Int): Int {
        return 1
    }

    // Only the user, footprint, last-login flag and location are compared.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RadarUserItem) return false

        if (user != other.user) return false
        if (footprintId != other.footprintId) return false
        if (showLastLoginTime != other.showLastLoginTime) return false
        // Pair's Int and String parts are non-null, so a missing pair only matches another missing
        // pair.
        if (locationPair?.first != other.locationPair?.first) return false
        if (locationPair?.second != other.locationPair?.second) return false

        return true
    }

    /**
     * Fields are combined with the usual factor of 31. A null locationPair hashes to 0.
     */
    override fun hashCode(): Int {
        var result = user.hashCode()
        result = 31 * result + showLastLoginTime.hashCode()
        result = 31 * result + user.previewPicture.hashCode()
        result = 31 * result + locationPair.hashCode()
        // getSpanSize always returns 1, so this step adds the same amount to every hash.
        result = 31 * result + getSpanSize(0).hashCode()
        return result
    }
}
