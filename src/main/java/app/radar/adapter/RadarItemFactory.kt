package app.radar.adapter

import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.talvotia.core.data.model.EmptyUserListItem
import com.evberio.android.app.talvotia.core.data.model.RadarContactsHeaderItem
import com.evberio.android.app.talvotia.core.data.model.RadarContactsItem
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarPicturesILikedItem
import com.evberio.android.app.talvotia.core.data.model.RadarPlusUnlimitedItemsBanner
import com.evberio.android.app.talvotia.core.data.model.RadarSkeletonItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem

/**
 * Builds the rows of the user lists.
 */
interface RadarItemFactory {
    /**
     * The row of one user. [radarPlusDisplayLimitsUsed] marks a user beyond the free display
     * limit, shown as a preview.
     */
    fun createRadarUserItem(
        profile: ProfileDom,
        showLastLoginTime: Boolean = false,
        radarPlusDisplayLimitsUsed: Boolean = false,
        source: TrackingSource = TrackingSource.RADAR_SCROLL
    ): RadarUserItem

    fun createRadarUserItemList(list: List<ProfileDom>, isFavorite: Boolean, clearGridTypeFilters: Boolean): List<RadarUserItem>

    fun createRadarItem(trackingSource: TrackingSource): RadarItem

    fun createEmptyUserListItem(): EmptyUserListItem

    fun createRadarContactsItem(profile: ProfileDom): RadarContactsItem

    fun createRadarContactsHeaderItem(unviewed: Int): RadarContactsHeaderItem

    fun createRadarPlusUnlimitedItemsBanner(): RadarPlusUnlimitedItemsBanner

    fun createRadarPicturesILikedItem(picture: PictureDom): RadarPicturesILikedItem

    /**
     * A placeholder row, written from its caller (the other version's VisitorsUserListBehaviour,
     * which asks for the one at position 0): the list's skeleton item, the same for every position.
     */
    fun createPlaceholderItem(position: Int): RadarItem = RadarSkeletonItem()
}
