/*
 * Carries a location search filter (a point, a sensor flag, an optional radius and optional region
 * ids) and moves it through an Android Parcel. writeToParcel and the Parcel constructor must
 * handle the five values in the same order, because they are read back by position.
 */
package com.evberio.android.app.core.data.model.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import app.util.extensions.toInt

data class SearchFilterLocation(
    @JvmField
    @SerializedName(LAT)
    var lat: Float,
    @JvmField
    @SerializedName(LONG)
    var long: Float,
    @JvmField
    @SerializedName(SENSOR)
    var sensor: Boolean,
    @JvmField
    @SerializedName(RADIUS)
    var radius: Int?,
    @JvmField
    @SerializedName(REGION_IDS)
    var regionIds: Array<Int>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(lat)
        dest.writeFloat(long)
        // Stored as an int; the reader treats only 1 as true.
        dest.writeInt(sensor.toInt())
        // writeValue keeps a null radius distinct from every number, and readValue returns it as
        // null.
        dest.writeValue(radius)
        dest.writeIntArray(regionIds?.toIntArray())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchFilterLocation> = object : Parcelable.Creator<SearchFilterLocation> {
            override fun createFromParcel(parcel: Parcel): SearchFilterLocation {
                return SearchFilterLocation(parcel)
            }

            override fun newArray(size: Int): Array<SearchFilterLocation?> {
                return arrayOfNulls(size)
            }
        }

        const val LAT = "lat"
        const val LONG = "long"
        const val SENSOR = "sensor"
        const val RADIUS = "radius"
        const val REGION_IDS = "region_ids"
    }

    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readInt() == 1,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.createIntArray()?.toTypedArray() ?: emptyArray()
    )
}
