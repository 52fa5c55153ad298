package com.evberio.android.app.talvotia.host.ui

import K3.toInt
import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType

@Suppress("ParcelCreator")
class RadarHostViewSettings(
    override val gridType: UserListColumnType,
    override var isGridMode: Boolean,
    override var searchText: String
) : RadarHostContract.ViewSettings {

    /**
     * The fields are read in the order writeToParcel writes them: grid type ordinal, grid flag,
     * search text. A null text becomes "". Reordering UserListColumnType changes which type a
     * stored ordinal maps to.
     */
    constructor(parcel: Parcel) : this(
        UserListColumnType.values()[parcel.readInt()],
        parcel.readInt() != 0, parcel.readString() ?: ""
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(gridType.ordinal)
        dest.writeInt(isGridMode.toInt())
        dest.writeString(searchText)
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
