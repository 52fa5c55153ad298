/*
 * Holds a start and end string pair that Gson fills from the JSON keys start and end, and makes it
 * Parcelable so it can be passed between Android components.
 */
package com.evberio.android.app.billing.data.billing.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AvailabilityPeriodResponse(
    @SerializedName("start")
    val start: String,

    @SerializedName("end")
    val end: String
) : Parcelable {
    /**
     * Reads both strings in the order writeToParcel wrote them; if the parcel holds a null string
     * instead, the !! throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(start)
        parcel.writeString(end)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AvailabilityPeriodResponse> {
        override fun createFromParcel(parcel: Parcel): AvailabilityPeriodResponse {
            return AvailabilityPeriodResponse(parcel)
        }

        override fun newArray(size: Int): Array<AvailabilityPeriodResponse?> {
            return arrayOfNulls(size)
        }
    }
}
