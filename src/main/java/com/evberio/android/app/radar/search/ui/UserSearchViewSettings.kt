/*
 * Carries the selected user list column type through a Parcel by writing the enum's ordinal and
 * rebuilding the value from that same ordinal.
 */
package com.evberio.android.app.radar.search.ui

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.radar.search.usecases.UserSearchTabContract
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType

class UserSearchViewSettings(gridType: UserListColumnType) : UserSearchTabContract.ViewSettings {

    private val columnType: UserListColumnType = gridType

    override fun getColumnType(): UserListColumnType = columnType

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the ordinal is stored, so reordering the constants of UserListColumnType changes
        // which value a parcel written earlier restores to.
        dest.writeInt(columnType.ordinal)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserSearchViewSettings> = object : Parcelable.Creator<UserSearchViewSettings> {
            override fun createFromParcel(source: Parcel): UserSearchViewSettings = UserSearchViewSettings(source)
            override fun newArray(size: Int): Array<UserSearchViewSettings?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads back the int written by writeToParcel and uses it as an index into values(). An
     * ordinal outside that array throws instead of yielding a value.
     */
    constructor(source: Parcel) : this(UserListColumnType.values()[source.readInt()])
}
