/*
 * Describes one image format as a list of width/height sizes, a base URL and a last-modified
 * number, filled by Gson from JSON and passed through Android Parcels. The parcel layout is the
 * list length, then each ImageSizeResponse, then the URL string, then the int. createFromParcel
 * reads exactly that sequence back.
 */
package com.evberio.android.app.picturemanagement.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ImageFormatResponse(
        @SerializedName("sizes") val sizeResponseList: List<ImageSizeResponse>,
        @SerializedName("base_url") val baseUrl: String,
        @SerializedName("last_modified") val lastModified: Int) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The list is written as its size followed by each entry
        dest.writeInt(sizeResponseList.size)
        for (response in sizeResponseList) {
            response.writeToParcel(dest, flags)
        }
        dest.writeString(baseUrl)
        dest.writeInt(lastModified)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageFormatResponse> {
            // Hey! When you're changing something in this class, don't forget to change writeToParcel()
            // too!
            override fun createFromParcel(parcel: Parcel): ImageFormatResponse {
                // The count read first tells the loop how many entries follow. A count of 3
                // consumes three width/height pairs before the URL, and a count of 0 yields an
                // empty list.
                val size = parcel.readInt()
                val list = ArrayList<ImageSizeResponse>(size)
                for (i in 0 until size) {
                    list.add(ImageSizeResponse.CREATOR.createFromParcel(parcel))
                }
                // The non-null assertion throws if the parcel holds a null string at this
                // position.
                val baseUrl = parcel.readString()!!
                val lastModified = parcel.readInt()
                return ImageFormatResponse(list, baseUrl, lastModified)
            }

            override fun newArray(size: Int): Array<ImageFormatResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
