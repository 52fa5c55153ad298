/*
 * Parses a named limit with its cap and current usage from JSON, lets it pass through an Android
 * Parcel, and maps it to a local PRLimitsEntity.
 */
package com.evberio.android.app.dataremote.limits

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.datalocal.limits.PRLimitsEntity

data class LimitsResponse(
    @SerializedName("name")
    val name: String,
    @SerializedName("limit")
    val limit: Int,
    @SerializedName("currently_used")
    val currently_used: Int
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Fields are written in the order name, limit, currently_used; createFromParcel reads them
     * back in that same order, so both must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(limit)
        dest.writeInt(currently_used)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LimitsResponse> =
            object : Parcelable.Creator<LimitsResponse> {
                // The !! fails only on a parcel that holds no name string.
                override fun createFromParcel(source: Parcel) = LimitsResponse(
                    source.readString()!!,
                    source.readInt(),
                    source.readInt()
                )
                override fun newArray(size: Int) = arrayOfNulls<LimitsResponse>(size)
            }
    }
}

fun LimitsResponse.toLimitsEntity() = PRLimitsEntity(name, limit, currently_used)
