/*
 * Holds the list's grid column type as view settings and parcels it as the enum ordinal, so it can
 * be saved and restored.
 */
package com.evberio.android.app.radar.ui

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.radar.usecases.UserListColumnType
import com.evberio.android.app.radar.usecases.UserListContract

class UserListViewSettings(override var gridType: UserListColumnType) : UserListContract.ViewSettings {

    /**
     * Reads back the ordinal written by writeToParcel: ordinal 1 gives values()[1]; reordering the
     * enum constants changes what saved values mean.
     */
    constructor(source: Parcel) : this(
        UserListColumnType.values()[source.readInt()]
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(gridType.ordinal)
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<UserListViewSettings> = object : Parcelable.Creator<UserListViewSettings> {
            override fun createFromParcel(source: Parcel) = UserListViewSettings(source)
            // Returns an array of nulls of the requested size.
            override fun newArray(size: Int) = arrayOfNulls<UserListViewSettings>(size)
        }
    }
}
