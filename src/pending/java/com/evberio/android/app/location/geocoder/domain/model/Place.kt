/*
 * Place is a named point with an optional address that can be passed between components as a
 * Parcelable.
 */
package com.evberio.android.app.location.geocoder.domain.model

import android.os.Parcel
import android.os.Parcelable

data class Place(
    val name: String,
    val address: String?,
    val latitude: Double,
    val longitude: Double
) : Parcelable {

    /**
     * Must read in the order writeToParcel writes; name is asserted non-null, while address may
     * come back null because writeString accepts null.
     */
    constructor(parcel: Parcel) : this(
        name = parcel.readString()!!,
        address = parcel.readString(),
        latitude = parcel.readDouble(),
        longitude = parcel.readDouble()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(address)
        // Latitude is written before longitude, matching the constructor's read order.
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Place> {
        override fun createFromParcel(parcel: Parcel): Place {
            return Place(parcel)
        }

        override fun newArray(size: Int): Array<Place?> {
            return arrayOfNulls(size)
        }
    }
}
