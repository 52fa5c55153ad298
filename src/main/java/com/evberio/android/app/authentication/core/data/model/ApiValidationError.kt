/*
 * Holds one API validation error with four non-null strings mapped by Gson keys. It parcels them
 * by writing the four strings in declaration order and reading them back positionally in that same
 * order.
 */
package com.evberio.android.app.authentication.core.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ApiValidationError(
    @SerializedName("message") val message: String,
    @SerializedName("code") val code: String,
    @SerializedName("parameter") val parameter: String,
    @SerializedName("value") val value: String
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ApiValidationError> {
        /**
         * The reads must stay in writeToParcel's order. Each !! throws if the parcel holds a null
         * string at that slot.
         */
        override fun createFromParcel(parcel: Parcel) = ApiValidationError(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<ApiValidationError>(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(message)
        dest.writeString(code)
        dest.writeString(parameter)
        dest.writeString(value)
    }
}
