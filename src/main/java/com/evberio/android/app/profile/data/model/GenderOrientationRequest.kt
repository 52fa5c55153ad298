/*
 * Mutable request body that carries gender and orientation as plain strings and the looked-for
 * lists as string arrays. Gson serializes it under the same keys as GenderOrientation. Parceling
 * relies on Parcel's own null handling for strings and string arrays instead of explicit presence
 * flags.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class GenderOrientationRequest(
        @SerializedName("gender") var gender: String? = null,
        @SerializedName("orientation") var orientation: String? = null,
        @SerializedName("looking_for_gender") var lookingForGender: Array<String>? = null,
        @SerializedName("looking_for_orientation") var lookingForOrientation: Array<String>? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GenderOrientationRequest> = object : Parcelable.Creator<GenderOrientationRequest> {
            // Reads two strings and then two arrays, matching writeToParcel. createStringArray
            // returns null when a null array was written.
            override fun createFromParcel(parcel: Parcel): GenderOrientationRequest {
                return GenderOrientationRequest(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.createStringArray(),
                        parcel.createStringArray()
                )
            }

            override fun newArray(size: Int): Array<GenderOrientationRequest?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Fields must stay in this order, because the creator reads positionally with no keys
            // or flags.
            writeString(gender)
            writeString(orientation)
            writeStringArray(lookingForGender)
            writeStringArray(lookingForOrientation)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
