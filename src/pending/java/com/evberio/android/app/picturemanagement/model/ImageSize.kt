/*
 * Describes one image size with its dimensions, a URL prefix and a file extension, and can be
 * passed through Android Parcels.
 */
package com.evberio.android.app.picturemanagement.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class ImageSize(
        val width: Int,
        val height: Int,
        val imageUrl: String,
        val extension: String = ".jpg") : Parcelable {

    /**
     * Joins prefix, token and extension with no separator. For example, prefix "p/", token "abc"
     * and the default ".jpg" give "p/abc.jpg".
     */
    fun buildUri(token: String): Uri = Uri.parse(imageUrl + token + extension)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeString(imageUrl)
        dest.writeString(extension)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageSize> {
            override fun createFromParcel(parcel: Parcel): ImageSize {
                // Arguments are evaluated left to right, so the reads follow the write order of
                // width, height, URL and extension.
                return ImageSize(parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ImageSize?> {
                return arrayOfNulls(size)
            }
        }
    }
}
