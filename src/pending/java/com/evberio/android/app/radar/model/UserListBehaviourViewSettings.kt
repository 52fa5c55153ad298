/*
 * Carries the header items, banner items and last-login flag that a user list behaviour hands to
 * the list, and makes them parcelable. The parcel holds the two lists followed by the flag as an
 * int, and the secondary constructor reads them back in that same order.
 */
package com.evberio.android.app.radar.model

import android.os.Parcel
import android.os.Parcelable
import extensions.toInt

data class UserListBehaviourViewSettings(@JvmField val headerList: List<RadarItem> = emptyList(),
                                         @JvmField val bannersList: List<RadarItem> = emptyList(),
                                         @JvmField val isShowLastLoginTime: Boolean = false
): Parcelable {

    constructor(source: Parcel) : this(
        mutableListOf<RadarItem>().apply { source.readList(this, RadarItem::class.java.classLoader) },
        mutableListOf<RadarItem>().apply { source.readList(this, RadarItem::class.java.classLoader) },
        1 == source.readInt()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(headerList)
        dest.writeList(bannersList)
        dest.writeInt(isShowLastLoginTime.toInt())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserListBehaviourViewSettings> =
            object : Parcelable.Creator<UserListBehaviourViewSettings> {
                override fun createFromParcel(source: Parcel): UserListBehaviourViewSettings {
                    return UserListBehaviourViewSettings(source)
                }

                override fun newArray(size: Int): Array<UserListBehaviourViewSettings?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
