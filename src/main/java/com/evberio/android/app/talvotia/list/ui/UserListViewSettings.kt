/*
 * Holds the chosen column layout for the user list and carries it through a Parcel as the enum's
 * ordinal. Restoring indexes UserListColumnType.values() with that int, so writer and reader must
 * agree on the enum's order, and an out-of-range value throws on read.
 */
package com.evberio.android.app.talvotia.list.ui

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.UserListContract

class UserListViewSettings : UserListContract.ViewSettings {
    override var columnType: UserListColumnType

    constructor(gridType: UserListColumnType) {
        columnType = gridType
    }

    constructor(source: Parcel) : this(UserListColumnType.values()[source.readInt()])

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the ordinal is written; the Parcel constructor turns it back into the enum
        // constant.
        dest.writeInt(columnType.ordinal)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserListViewSettings> = object : Parcelable.Creator<UserListViewSettings> {
            override fun createFromParcel(source: Parcel): UserListViewSettings = UserListViewSettings(source)
            override fun newArray(size: Int): Array<UserListViewSettings?> = arrayOfNulls(size)
        }
    }
}
