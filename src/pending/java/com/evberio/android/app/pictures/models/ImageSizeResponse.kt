/*
 * Carries a width and height that Gson parses from the JSON keys width and height. It becomes
 * Parcelable by writing the two ints in declaration order.
 */
package com.evberio.android.app.pictures.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ImageSizeResponse(@SerializedName("width") val width: Int, @SerializedName("height") val height: Int) : Parcelable {

    override fun writeToParcel(dest: Parcel, parcelableFlags: Int) {
        with(dest) {
            writeInt(width)
            writeInt(height)
        }
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageSizeResponse> {

            // Kotlin evaluates arguments left to right, so the first int read becomes width and
            // the second becomes height.
            override fun createFromParcel(parcel: Parcel) = ImageSizeResponse(parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<ImageSizeResponse>(size)
        }
    }
}
