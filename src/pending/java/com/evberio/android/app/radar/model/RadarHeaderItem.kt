/*
 * Describes the header row of the radar list, built from title, subtitle and image resource ids
 * plus a radius value. It always reports the header view type and spans every column. Two items
 * are equal when all four ints match.
 */
package com.evberio.android.app.radar.model

import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.radar.usecases.UserListColumnType

class RadarHeaderItem(private val titleResId: Int, private val subTitleResId: Int, private val imageResourceId: Int, private val radiusDistance: Int) : RadarItem {

    override fun getViewHolderType(type: UserListColumnType) = UserListViewHolderType.VIEW_TYPE_HEADER

    /**
     * The span equals the column count, so the header takes a whole row: with 3 columns, the span
     * is 3.
     */
    override fun getSpanSize(columnCount: Int) = columnCount

    fun getImageResourceId() = imageResourceId

    fun getRadiusDistance() = radiusDistance

    fun getSubTitleResId() = subTitleResId

    fun getTitleResId() = titleResId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RadarHeaderItem) return false

        return titleResId == other.titleResId &&
                subTitleResId == other.subTitleResId &&
                imageResourceId == other.imageResourceId &&
                radiusDistance == other.radiusDistance
    }

    override fun hashCode(): Int {
        var result = titleResId
        result = 31 * result + subTitleResId
        result = 31 * result + imageResourceId
        result = 31 * result + radiusDistance
        // This term is the same for every instance, so it never separates items that equals treats
        // as different, and equal items still hash the same.
        result = 31 * result + UserListViewHolderType.VIEW_TYPE_HEADER.viewType
        return result
    }
}
