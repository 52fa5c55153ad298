/*
 * Carries header items, banner items and a last-login flag for a user list, and moves them through
 * a Parcel. The order is header list, banner list, then the flag as an int. The constructor and
 * writeToParcel must keep that order in step.
 */
package com.evberio.android.app.talvotia.core.data.model

import app.util.extensions.toInt

import android.os.Parcel
import android.os.Parcelable

data class UserListBehaviourViewSettings(
    @JvmField val headerList: List<RadarItem> = listOf(),
    @JvmField val bannersList: List<RadarItem> = listOf(),
    @JvmField val isShowLastLoginTime: Boolean = false
) : Parcelable {
    /**
     * Each list is filled into a new ArrayList using RadarItem's class loader, so the elements
     * must be types that Parcel.writeList can write and read back. The flag is true only when the
     * stored int is exactly 1.
     */
    constructor(source: Parcel) : this(
        ArrayList<RadarItem>().apply {
            source.readList(this, RadarItem::class.java.classLoader)
        },
        ArrayList<RadarItem>().apply {
            source.readList(this, RadarItem::class.java.classLoader)
        },
        1 == source.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(headerList)
        dest.writeList(bannersList)
        // The parcel constructor reads this int back and treats only 1 as true.
        dest.writeInt(isShowLastLoginTime.toInt())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserListBehaviourViewSettings> =
            object : Parcelable.Creator<UserListBehaviourViewSettings> {
                override fun createFromParcel(source: Parcel): UserListBehaviourViewSettings =
                    UserListBehaviourViewSettings(source)

                override fun newArray(size: Int): Array<UserListBehaviourViewSettings?> =
                    arrayOfNulls(size)
            }
    }
}
