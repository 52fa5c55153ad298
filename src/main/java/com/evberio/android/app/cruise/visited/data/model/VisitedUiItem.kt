/*
 * Immutable display data for one entry in a list of visited profiles, pairing ready-made text,
 * icons and flags with the full ProfileDom it came from.
 */
package com.evberio.android.app.cruise.visited.data.model

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.profile.data.model.ProfileDom
import androidx.core.util.Pair

/**
 * As a data class, two items are equal only when every field matches, including the private
 * isLinked, which shapes equality and copy but cannot be read from outside.
 */
data class VisitedUiItem(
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
    private val isLinked: Boolean,
    val vipStats: List<DisplayStat>,
    val showVipStatsOnBigGrid: Boolean,
    val profileDom: ProfileDom
)
