/*
 * Holds one named limit and how much of it is currently used, and lets the value be written to and
 * rebuilt from a Parcel.
 */
package com.evberio.android.app.core.data.limits

import android.os.Parcel
import android.os.Parcelable

data class PRLimit(
    val name: String? = null,
    val limit: Int = 0,
    val currently_used: Int = 0
) : Parcelable {

    /**
     * Fields are written in this order, and createFromParcel reads them back in the same order, so
     * the two must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(limit)
        parcel.writeInt(currently_used)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion object named CREATOR becomes the static CREATOR field that Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<PRLimit> {
        override fun createFromParcel(parcel: Parcel): PRLimit {
            return PRLimit(parcel.readString(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<PRLimit?> {
            return arrayOfNulls(size)
        }
    }
}
