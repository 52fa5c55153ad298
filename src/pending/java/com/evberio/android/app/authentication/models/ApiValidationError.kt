/*
 * Carries one field-level validation error that Gson fills from the keys message, code, parameter
 * and value. As a Parcelable it can pass between Android components. writeToParcel writes the four
 * strings in constructor order and the creator reads them back in that same order, so both sides
 * must change together.
 */
package com.evberio.android.app.authentication.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Representation of a validation field error.
 */
data class ApiValidationError(
    @SerializedName("message")
    val message: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("parameter")
    val parameter: String,
    @SerializedName("value")
    val value: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApiValidationError> = ApiValidationErrorCreator()
    }

    class ApiValidationErrorCreator : Parcelable.Creator<ApiValidationError> {
        /**
         * Each !! throws if the parcel holds a null string at that position.
         */
        override fun createFromParcel(parcel: Parcel): ApiValidationError =
            ApiValidationError(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

        override fun newArray(size: Int): Array<ApiValidationError?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(message)
        writeString(code)
        writeString(parameter)
        writeString(value)
    }
}
