/*
 * Describes a named bed-and-breakfast with coordinates, a region id and an enabled flag. Gson
 * loads it from JSON through the serialized names, and it moves between components as a
 * Parcelable. As a data class, its equals, hashCode and copy cover all five constructor fields,
 * including the private region_id. The Parcel constructor reads the fields back in the same order
 * that writeToParcel writes them.
 */
package com.evberio.android.app.content.model.profile.profiledata

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import util.toInteger

data class BedBreakfast(
    @SerializedName("lat")
    val lat: Float,

    @SerializedName("long")
    val long: Float,

    @SerializedName("name")
    val name: String,

    @SerializedName("region_id")
    private val region_id: Int,

    @SerializedName("is_enabled")
    val is_enabled: Boolean
) : Parcelable {

    constructor(source: Parcel) : this(
        source.readFloat(),
        source.readFloat(),
        source.readString() ?: "",
        source.readInt(),
        source.readInt() == 1
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(lat)
        dest.writeFloat(long)
        dest.writeString(name)
        dest.writeInt(region_id)
        dest.writeInt(is_enabled.toInteger())
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BedBreakfast> {
            override fun createFromParcel(source: Parcel) = BedBreakfast(source)
            override fun newArray(size: Int) = arrayOfNulls<BedBreakfast>(size)
        }
    }
}
