/*
 * Describes a full-width preview banner in the radar grid through its title, subtitle and drawable
 * resource ids plus a tracking source, and it always resolves to the preview-banner view holder
 * type.
 */
package com.evberio.android.app.radar.model

import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType

class RadarPreviewBanner(
    val trackingSource: TrackingSource,
    val titleResId: Int,
    val subtitleResId: Int,
    val drawableRes: Int
) : RadarItem {
    override fun getViewHolderType(type: UserListColumnType): UserListViewHolderType =
        UserListViewHolderType.VIEW_TYPE_PREVIEW_BANNER

    /**
     * Returning the whole span count makes the banner fill a full grid row, for example 3 of 3
     * columns.
     */
    override fun getSpanSize(totalSpanCount: Int): Int = totalSpanCount

    override fun equals(other: Any?): Boolean = false

    override fun hashCode(): Int =
        titleResId.hashCode() * 31 +
                subtitleResId.hashCode() * 31 +
                drawableRes.hashCode() * 31 +
                trackingSource.hashCode() * 31 +
                UserListViewHolderType.VIEW_TYPE_PREVIEW_BANNER.viewType.hashCode() * 31
}
