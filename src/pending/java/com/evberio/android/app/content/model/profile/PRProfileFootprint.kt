/*
 * Carries two optional strings, given and received, filled by Gson from the keys of the same
 * names, and parcels them as two strings that createFromParcel reads back in the same order.
 */
package com.evberio.android.app.content.model.profile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PRProfileFootprint(
        @SerializedName("given")
        val given: String? = null,
        @SerializedName("received")
        val received: String? = null) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(given)
        dest.writeString(received)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR: Parcelable.Creator<PRProfileFootprint> {
        /**
         * readString may return null, which matches the nullable fields, so absent values survive
         * the round trip.
         */
        override fun createFromParcel(parcel: Parcel) = PRProfileFootprint(
                given = parcel.readString(),
                received = parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<PRProfileFootprint>(size)
    }
}
