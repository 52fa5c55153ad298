/*
 * Describes one image size with its base URL and file extension, builds a Uri for a given token,
 * and passes all four fields through a Parcel.
 */
package com.evberio.android.app.core.data.settings.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class ImageSize(val width: Int, val height: Int, val imageUrl: String, val extension: String = ".jpg") : Parcelable {

    /**
     * This is plain concatenation with no separator: imageUrl "a/", token "x1" and the default
     * extension give "a/x1.jpg".
     */
    fun buildUri(token: String): Uri = Uri.parse("$imageUrl$token$extension")

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(width)
        writeInt(height)
        // The extension is parceled too, so a non-default one survives the trip.
        writeString(imageUrl)
        writeString(extension)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageSize> {
            override fun createFromParcel(parcel: Parcel) = ImageSize(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
            )

            override fun newArray(size: Int): Array<ImageSize?> = arrayOfNulls(size)
        }
    }
}
