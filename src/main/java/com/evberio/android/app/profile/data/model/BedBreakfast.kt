/*
 * Bed-and-breakfast details mapped by Gson that implement Parcelable by hand. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them: lat, long,
 * name, regionId, then isEnabled.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BedBreakfast(
    @SerializedName("lat") val lat: Float,
    @SerializedName("long") val long: Float,
    @SerializedName("name") val name: String,
    @SerializedName("region_id") val regionId: Int,
    @SerializedName("is_enabled") val isEnabled: Boolean
) : Parcelable {

    /**
     * A null string in the parcel becomes an empty name, and the enabled flag is true only when
     * the stored int is 1.
     */
    constructor(source: Parcel) : this(
        source.readFloat(),
        source.readFloat(),
        source.readString() ?: "",
        source.readInt(),
        1 == source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(lat)
        dest.writeFloat(long)
        dest.writeString(name)
        dest.writeInt(regionId)
        // The boolean is stored as the int 1 or 0.
        dest.writeInt(if (isEnabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BedBreakfast> = object : Parcelable.Creator<BedBreakfast> {
            override fun createFromParcel(source: Parcel): BedBreakfast = BedBreakfast(source)

            override fun newArray(size: Int): Array<BedBreakfast?> = arrayOfNulls(size)
        }
    }
}
