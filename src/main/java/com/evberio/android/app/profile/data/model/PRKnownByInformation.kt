package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A class that holds information about which profiles the user knows or is known by.
 */
data class PRKnownByInformation(@SerializedName("first_degree") val firstDegree: Int = -1,
                                @SerializedName("second_degree") val secondDegree: Int = -1) : Parcelable {

    /**
     * -1 is the constructor default for both counts and is parcelled like any other value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(firstDegree)
        parcel.writeInt(secondDegree)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PRKnownByInformation> {

        /**
         * Kotlin evaluates arguments left to right, so the first readInt fills firstDegree,
         * matching the write order.
         */
        override fun createFromParcel(parcel: Parcel) = PRKnownByInformation(parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int): Array<PRKnownByInformation?> {
            return arrayOfNulls(size)
        }
    }
}
