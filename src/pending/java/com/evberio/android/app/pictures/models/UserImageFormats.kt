/*
 * Groups three image formats into one Parcelable, with Gson parsing them from the keys original,
 * squarish and portrait. Writing delegates to each format's own writeToParcel, and CREATOR
 * rebuilds them through ImageFormatResponse.CREATOR in the same order.
 */
package com.evberio.android.app.pictures.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UserImageFormats(
        @SerializedName("original") val original: ImageFormatResponse,
        @SerializedName("squarish") val squarish: ImageFormatResponse,
        @SerializedName("portrait") val portrait: ImageFormatResponse
) : Parcelable {

    /**
     * Nothing separates the three entries in the parcel, so this order must match the reads in
     * createFromParcel; otherwise values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        original.writeToParcel(parcel, flags)
        squarish.writeToParcel(parcel, flags)
        portrait.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<UserImageFormats> {
            override fun createFromParcel(parcel: Parcel): UserImageFormats = UserImageFormats(
                    ImageFormatResponse.CREATOR.createFromParcel(parcel),
                    ImageFormatResponse.CREATOR.createFromParcel(parcel),
                    ImageFormatResponse.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<UserImageFormats?> = arrayOfNulls(size)
        }
    }
}
