/*
 * Holds one validation error from an API response, read by Gson through the serialized names and
 * passed between Android components as a Parcelable. writeToParcel writes the four strings in
 * declaration order and the nested creator reads them back in that same order, so the two must
 * change together.
 */
package com.evberio.android.app.authentication.signup

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ApiValidationError(
    @SerializedName("message")
    val message: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("parameter")
    val parameter: String,
    @SerializedName("value")
    private val value:String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApiValidationError> = ApiValidationErrorCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(message)
        out.writeString(code)
        out.writeString(parameter)
        out.writeString(value)
    }

    class ApiValidationErrorCreator : Parcelable.Creator<ApiValidationError> {
        /**
         * Each read is forced non-null with !!, so a parcel holding a null string throws
         * NullPointerException on restore.
         */
        override fun createFromParcel(parcel: Parcel): ApiValidationError {
            return ApiValidationError(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ApiValidationError?> {
            return arrayOfNulls(size)
        }
    }
}
