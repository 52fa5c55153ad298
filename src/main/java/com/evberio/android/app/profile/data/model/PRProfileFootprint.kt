/*
 * Holds the optional given and received footprint strings from the server response and parcels
 * them as two strings, which are written and read in the same order.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PRProfileFootprint constructor(
        @SerializedName("given")
        val given: String? = null,
        @SerializedName("received")
        val received: String? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(given)
        dest.writeString(received)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PRProfileFootprint> = object : Parcelable.Creator<PRProfileFootprint> {
            // Both values are read with readString and no null check, so a null written by
            // writeString comes back as null.
            override fun createFromParcel(parcel: Parcel) = PRProfileFootprint(given = parcel.readString(), received = parcel.readString())

            override fun newArray(size: Int): Array<PRProfileFootprint?> {
                return arrayOfNulls(size)
            }
        }
    }
}
