/*
 * Holds an image's dimensions plus the URL pieces needed to request it, and travels between
 * Android components as a Parcelable. The four fields are written in one fixed order, and CREATOR
 * reads them back in that same order.
 */
package com.evberio.android.app.pictures.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class ImageSize(val width: Int, val height: Int, private val imageUrl: String, private val extension: String = ".jpg") : Parcelable {

    override fun writeToParcel(dest: Parcel, parcelableFlags: Int) {
        with(dest) {
            writeInt(width)
            writeInt(height)
            writeString(imageUrl)
            writeString(extension)
        }
    }

    override fun describeContents() = 0

    // The token is placed between the base image URL and the file extension.
    fun buildUri(token: String): Uri = Uri.parse(imageUrl + token + extension)

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageSize> {

            // Reads width, height, URL and extension in the order they were written; the !! makes
            // a null string throw instead of building the object.
            override fun createFromParcel(parcel: Parcel) =
                ImageSize(parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<ImageSize>(size)
        }
    }
}
