/*
 * Holds a named coordinate pair with an optional address so it can pass through a Parcel;
 * createFromParcel rebuilds it by reading the fields in the same order writeToParcel writes them.
 */
package com.evberio.android.app.location.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents a place with its coordinates
 */
data class Place(val name: String, val address: String?, val latitude: Double, val longitude: Double) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(address)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)

    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Place> {
        /**
         * The read order name, address, latitude, longitude must match writeToParcel; changing one
         * side alone mixes up the fields.
         */
        override fun createFromParcel(parcel: Parcel): Place =
                Place(parcel.readString(), parcel.readString(), parcel.readDouble(), parcel.readDouble())

        override fun newArray(i: Int): Array<Place?> = arrayOfNulls(i)
    }

}
