/*
 * Carries a longitude, latitude, sensor flag and optional name that Gson serializes under the keys
 * long, lat, sensor and name, and that can also be parcelled, with the Parcel constructor reading
 * the fields in the order writeToParcel writes them.
 */
package com.evberio.android.app.location.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UpdateLocationRequest(
    @SerializedName("long") private val long: Float,
    @SerializedName("lat") private val lat: Float,
    @SerializedName("sensor") private val sensor: Boolean,
    @SerializedName("name") private val locationName: String? = null
) : Parcelable {

    /**
     * The sensor flag travels as an int, and only 1 reads back as true, matching the 1 or 0
     * written below.
     */
    constructor(source: Parcel) : this(
        source.readFloat(),
        source.readFloat(),
        1 == source.readInt(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeFloat(long)
        writeFloat(lat)
        writeInt((if (sensor) 1 else 0))
        writeString(locationName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpdateLocationRequest> = object : Parcelable.Creator<UpdateLocationRequest> {
            override fun createFromParcel(source: Parcel): UpdateLocationRequest = UpdateLocationRequest(source)
            override fun newArray(size: Int): Array<UpdateLocationRequest?> = arrayOfNulls(size)
        }
    }
}
