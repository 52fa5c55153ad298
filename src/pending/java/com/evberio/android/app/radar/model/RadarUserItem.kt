/*
 * Radar entry that wraps one profile together with display flags, an optional location pair and
 * tracking data, and picks a user view type for each column layout. Its equality and hash look at
 * only a few of these values, so changing flags such as isContact, hasMessages or isNew does not
 * make two items count as different.
 */
package com.evberio.android.app.radar.model

import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.core.model.data.DisplayStat
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.radar.usecases.UserListColumnType
import n0.e_2

open class RadarUserItem(
    val user: ProfileDom,
    val locationPair: e_2<Int, String>? = null,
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

    override fun getViewType(type: UserListColumnType) =
        when (type) {
            UserListColumnType.LIST -> UserListViewHolderType.VIEW_TYPE_USER_LIST
            UserListColumnType.GRID_SMALL -> UserListViewHolderType.VIEW_TYPE_GRID_SMALL
            UserListColumnType.GRID_BIG -> UserListViewHolderType.VIEW_TYPE_GRID_BIG
        }

    /**
     * Each user item fills a single span whatever the grid's span count, so GRID_BIG and
     * GRID_SMALL differ only in view type here.
     */
    override fun getSpanSize(spansCount: Int): Int {
        return 1
    }

    /**
     * Only user, footprintId, showLastLoginTime and the two parts of locationPair are compared;
     * every other constructor value is ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is RadarUserItem) {
            return false
        }

        if (user != other.user) {
            return false
        }

        if (footprintId != other.footprintId) {
            return false
        }

        if (showLastLoginTime != other.showLastLoginTime) {
            return false
        }

        // Both parts are read through safe calls, so a null locationPair matches one whose a and b
        // are both null.
        if (locationPair?.a != other.locationPair?.a) {
            return false
        }

        if (locationPair?.b != other.locationPair?.b) {
            return false
        }

        return true
    }

    /**
     * Starts from the profile hash and folds in showLastLoginTime, the profile's previewPic, the
     * whole locationPair and the span size, multiplying by 31 before each step; getSpanSize(0)
     * always contributes 1.
     */
    override fun hashCode(): Int {
        var result = user.hashCode()
        result = 31 * result + (showLastLoginTime.hashCode())
        result = 31 * result + (user.previewPic.hashCode())
        result = 31 * result + (locationPair.hashCode())
        result = 31 * result + (getSpanSize(0))

        return result
    }
}
