/*
 * Holds the radar host's grid type, search-open flag and search text and flattens them into a
 * Parcel so RadarHostFragment can save and restore them across recreation.
 */
package com.evberio.android.app.radar.ui

import android.os.Parcel
import android.os.Parcelable

import com.evberio.android.app.radar.usecases.RadarHostContract
import com.evberio.android.app.radar.usecases.UserListColumnType
import extensions.toInt

class RadarHostViewSettings(
    override var gridType: UserListColumnType,
    override var searchOpen: Boolean,
    override var searchText: String
) : RadarHostContract.ViewSettings {

    /**
     * Reads in the order writeToParcel writes: enum ordinal, flag as int, then text, with a null
     * string becoming empty text; the ordinal ties saved data to the enum's declaration order.
     */
    constructor(source: Parcel) : this(
        UserListColumnType.values()[source.readInt()],
        source.readInt() != 0,
        source.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(gridType.ordinal)
        // Stored as an int; the reading constructor treats any non-zero value as true.
        dest.writeInt(toInt(searchOpen))
        dest.writeString(searchText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RadarHostViewSettings?> =
            object : Parcelable.Creator<RadarHostViewSettings?> {
                override fun createFromParcel(source: Parcel): RadarHostViewSettings {
                    return RadarHostViewSettings(source)
                }

                override fun newArray(size: Int): Array<RadarHostViewSettings?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
