/*
 * A banner that spans every column and carries a tracking source. equals is always false. The hash
 * adds the preview-banner view type's hash to 31 times the tracking source's hash, so banners with
 * different sources usually hash differently.
 */
package com.evberio.android.app.talvotia.core.data.model

import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType

class RadarGridPlusBanner(val trackingSource: TrackingSource) : RadarItem {

    override fun getSpanSize(columns: Int): Int = columns

    override fun equals(other: Any?): Boolean = false

    override fun hashCode(): Int {
        return UserListViewHolderType.VIEW_TYPE_PREVIEW_BANNER.viewType.hashCode() + trackingSource.hashCode() * 31
    }

    override fun getViewHolderType(type: UserListColumnType): UserListViewHolderType {
        return UserListViewHolderType.VIEW_TYPE_PREVIEW_BANNER
    }
}
