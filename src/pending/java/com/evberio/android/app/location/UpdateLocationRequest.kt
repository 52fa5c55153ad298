/*
 * Carries a location update (longitude, latitude, sensor flag and optional name) with Gson field
 * names for serialization and Parcelable support for passing it between Android components.
 */
package com.evberio.android.app.location

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import extensions.toInt

data class UpdateLocationRequest(
    @SerializedName("long") private val long: Float,
    @SerializedName("lat") private val lat: Float,
    @SerializedName("sensor") private val sensor: Boolean,
    @SerializedName("name") private val locationName: String? = null
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them; sensor comes back true only
     * when the stored Int is 1.
     */
    constructor(source: Parcel) : this(source.readFloat(), source.readFloat(), 1 == source.readInt(), source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(long)
        dest.writeFloat(lat)
        dest.writeInt(sensor.toInt())
        dest.writeString(locationName)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UpdateLocationRequest> = object : Parcelable.Creator<UpdateLocationRequest> {
            override fun createFromParcel(source: Parcel): UpdateLocationRequest {
                return UpdateLocationRequest(source)
            }

            override fun newArray(size: Int): Array<UpdateLocationRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
