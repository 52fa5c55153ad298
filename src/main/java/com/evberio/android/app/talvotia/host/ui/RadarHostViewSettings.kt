/*
 * Holds the radar host's view settings, a fixed column type plus a mutable grid flag and search
 * query, and carries them across a Parcel.
 */
package com.evberio.android.app.talvotia.host.ui

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType

@Suppress("ParcelCreator")
class RadarHostViewSettings(
    private val columnType: UserListColumnType,
    private var gridMode: Boolean,
    private var searchQuery: String
) : RadarHostContract.ViewSettings {

    override fun getColumnType() = columnType

    override fun getSearchQuery() = searchQuery

    override fun isGridMode() = gridMode

    override fun setGridMode(gridMode: Boolean) {
        this.gridMode = gridMode
    }

    override fun setSearchQuery(searchQuery: String) {
        this.searchQuery = searchQuery
    }

    /**
     * Reads in the order writeToParcel writes: the column type by ordinal, so reordering its enum
     * constants remaps stored values, then any nonzero int as grid mode, then the query, with null
     * becoming an empty string.
     */
    constructor(parcel: Parcel) : this(
        UserListColumnType.values()[parcel.readInt()],
        parcel.readInt() != 0, parcel.readString() ?: ""
    )

    override fun describeContents() = 0

    /**
     * Field order here must match the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(columnType.ordinal)
        dest.writeInt(if (gridMode) 1 else 0)
        dest.writeString(searchQuery)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RadarHostViewSettings> =
            object : Parcelable.Creator<RadarHostViewSettings> {
                override fun createFromParcel(parcel: Parcel) =
                    RadarHostViewSettings(parcel)

                override fun newArray(size: Int): Array<RadarHostViewSettings?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
