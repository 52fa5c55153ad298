/*
 * Groups the footprint sizes, the user image sizes and one original size as ImageSize values, with
 * no Gson mapping, and moves them through Android Parcels. writeToParcel emits the first list as a
 * count plus its entries, then the second list the same way, then the original. CREATOR reads in
 * that same order, so both must change together.
 */
package com.evberio.android.app.picturemanagement.model

import android.os.Parcel
import android.os.Parcelable

data class ImageFormats(
        val footprints: List<ImageSize>,
        val userImages: List<ImageSize>,
        val original: ImageSize) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each list is written as its size followed by each entry
        dest.writeInt(footprints.size)
        for (size in footprints) {
            size.writeToParcel(dest, flags)
        }
        // The second count sits directly after the last footprint entry, so the reader can only
        // reach it once every footprint has been read.
        dest.writeInt(userImages.size)
        for (size in userImages) {
            size.writeToParcel(dest, flags)
        }
        original.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageFormats> {
            // Hey! When you're changing something in this class, don't forget to change writeToParcel()
            // too!
            override fun createFromParcel(parcel: Parcel): ImageFormats {
                val footprintsSize = parcel.readInt()
                val footprints = ArrayList<ImageSize>(footprintsSize)
                for (i in 0 until footprintsSize) {
                    footprints.add(ImageSize.CREATOR.createFromParcel(parcel))
                }
                val userImagesSize = parcel.readInt()
                val userImages = ArrayList<ImageSize>(userImagesSize)
                for (i in 0 until userImagesSize) {
                    userImages.add(ImageSize.CREATOR.createFromParcel(parcel))
                }
                // The original is read last with no count in front of it, matching the single
                // trailing write in writeToParcel.
                val original = ImageSize.CREATOR.createFromParcel(parcel)
                return ImageFormats(footprints, userImages, original)
            }

            override fun newArray(size: Int): Array<ImageFormats?> {
                return arrayOfNulls(size)
            }
        }
    }
}
