/*
 * Holds the footprint and user image sizes plus one original size, and flattens them into a Parcel
 * as two counted lists followed by the original.
 */
package com.evberio.android.app.core.data.settings.model

import android.os.Parcel
import android.os.Parcelable

data class ImageFormats(val footprints: List<ImageSize>, val userImages: List<ImageSize>, val original: ImageSize) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        // Each list is prefixed with its size; with one footprint and no user images the Parcel
        // holds 1, that footprint, 0, then the original.
        writeInt(footprints.size)
        footprints.forEach { it.writeToParcel(dest, flags) }
        writeInt(userImages.size)
        userImages.forEach { it.writeToParcel(dest, flags) }
        original.writeToParcel(dest, flags)
    }


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageFormats> {
            // Constructor arguments evaluate left to right, so the two lists and the original are
            // read back in the order writeToParcel put them.
            override fun createFromParcel(source: Parcel) = ImageFormats(
                    mutableListOf<ImageSize>().apply {
                        val count = source.readInt()
                        for (i in 0 until count) {
                            add(ImageSize.CREATOR.createFromParcel(source))
                        }
                    },
                    mutableListOf<ImageSize>().apply {
                        val count = source.readInt()
                        for (i in 0 until count) {
                            add(ImageSize.CREATOR.createFromParcel(source))
                        }
                    },
                    ImageSize.CREATOR.createFromParcel(source)
            )

            override fun newArray(size: Int) = arrayOfNulls<ImageFormats>(size)
        }
    }
}
