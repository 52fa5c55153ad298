/*
 * Models one limit from a JSON response, which Gson maps through the SerializedName keys, and lets
 * it travel through a Parcel.
 */
package com.evberio.android.app.core.data.limits.remote.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LimitsResponse(
    @SerializedName("name") val name: String,
    @SerializedName("limit") val limit: Int,
    @SerializedName("currently_used") val currently_used: Int
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LimitsResponse> = object : Parcelable.Creator<LimitsResponse> {
            override fun createFromParcel(parcel: Parcel): LimitsResponse {
                // Reads the fields in the order writeToParcel writes them. The !! throws if the
                // parcel holds a null name.
                return LimitsResponse(parcel.readString()!!, parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<LimitsResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(limit)
        parcel.writeInt(currently_used)
    }

    override fun describeContents(): Int {
        return 0
    }
}
