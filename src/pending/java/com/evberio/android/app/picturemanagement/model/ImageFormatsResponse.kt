/*
 * Top-level Gson result that pairs the footprint formats with the user image formats and carries
 * both through Android Parcels. Each field writes itself through its own writeToParcel, and
 * CREATOR rebuilds them with the matching nested creators.
 */
package com.evberio.android.app.picturemanagement.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ImageFormatsResponse(
        @SerializedName("footprints") val footprintImageFormat: FootprintImageFormats,
        @SerializedName("users") val userImageFormat: UserImageFormats) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        footprintImageFormat.writeToParcel(dest, flags)
        userImageFormat.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageFormatsResponse> {
            // Hey! When you're changing something in this class, don't forget to change writeToParcel()
            // too!
            override fun createFromParcel(parcel: Parcel): ImageFormatsResponse {
                // Argument order is also read order: footprints come before users in the parcel,
                // just as writeToParcel placed them.
                return ImageFormatsResponse(
                        FootprintImageFormats.CREATOR.createFromParcel(parcel),
                        UserImageFormats.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<ImageFormatsResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
