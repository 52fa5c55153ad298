/*
 * A sealed hierarchy of immutable data classes for the entries of the visitors list: a banner with
 * two string resource ids and a count, a full visitor row, and a preview holding only a picture
 * and a status. Because the class is sealed, a `when` over VisitorItem can cover all three cases
 * without an else branch.
 */
package com.evberio.android.app.cruise.visitors.ui

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.profile.data.model.ProfileDom
import androidx.core.util.Pair

/**
 * Models the UX layer types of the visitor items the UI deals with.
 */
sealed class VisitorItem {
    /**
     * The two ids are resource references, and excludedVisitorCount is a raw number that this
     * class doesn't format.
     */
    data class ShowMoreBannerUiItem(
        val titleResId: Int,
        val subtitleResId: Int,
        val excludedVisitorCount: Int
    ) : VisitorItem()

    /**
     * The headline and vipStats values are kept apart from their BigGrid flags, so the data can be
     * present yet hidden on that grid. isNewVisit is nullable, so it holds three states: true,
     * false or null.
     */
    data class VisitorUiItem(
        val userName: String,
        val profilePicture: PictureDom?,
        val headline: String?,
        val showHeadlineOnBigGrid: Boolean,
        val locationDistance: Pair<Int, String>,
        val locationIcon: Int?,
        val visitTime: String?,
        val onlineStatus: OnlineStatus,
        val isNewUser: Boolean,
        val footprintId: String?,
        val isContact: Boolean,
        val isLinked: Boolean,
        val vipStats: List<DisplayStat>,
        val showVipStatsOnBigGrid: Boolean,
        val profileDom: ProfileDom,
        val isNewVisit: Boolean?
    ) : VisitorItem()

    /**
     * Both fields are nullable here, unlike onlineStatus in VisitorUiItem.
     */
    data class VisitorPreviewUiItem(
        val previewProfilePicture: PictureDom?,
        val onlineStatus: OnlineStatus?
    ) : VisitorItem()
}
