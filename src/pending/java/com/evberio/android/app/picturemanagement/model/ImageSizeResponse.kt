/*
 * Holds a width and height pair, mapped by Gson from JSON and carried through Android Parcels as
 * two ints.
 */
package com.evberio.android.app.picturemanagement.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ImageSizeResponse(
        @SerializedName("width") val width: Int,
        @SerializedName("height") val height: Int) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(width)
        dest.writeInt(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageSizeResponse> {
            // Hey! When you're changing something in this class, don't forget to change writeToParcel()
            // too!
            override fun createFromParcel(parcel: Parcel): ImageSizeResponse {
                // Arguments are evaluated left to right, so the first int read becomes the width
                // and the second the height, matching writeToParcel. The parcel holds no marker
                // between them, so swapping either side silently swaps the dimensions.
                return ImageSizeResponse(
                        parcel.readInt(),
                        parcel.readInt())
            }

            override fun newArray(size: Int): Array<ImageSizeResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
