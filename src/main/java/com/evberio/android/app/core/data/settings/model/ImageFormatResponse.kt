/*
 * Describes one image format from JSON, with its sizes, base URL and last-modified number, and
 * flattens it into a Parcel as a counted list followed by the two scalars.
 */
package com.evberio.android.app.core.data.settings.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ImageFormatResponse(
        @SerializedName("sizes") val sizeResponseList: List<ImageSizeResponse>,
        @SerializedName("base_url") val baseUrl: String,
        @SerializedName("last_modified") val lastModified: Int
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A count of 0 reads back as an empty list; for two sizes the Parcel holds 2, then four
        // ints, then the URL and the number.
        dest.writeInt(sizeResponseList.size)
        sizeResponseList.forEach { it.writeToParcel(dest, flags) }
        dest.writeString(baseUrl)
        dest.writeInt(lastModified)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageFormatResponse> {
            override fun createFromParcel(parcel: Parcel) = ImageFormatResponse(
                    mutableListOf<ImageSizeResponse>().apply {
                        val size = parcel.readInt()
                        for (i in 0 until size) {
                            add(ImageSizeResponse.CREATOR.createFromParcel(parcel))
                        }
                    }, parcel.readString()!!, parcel.readInt())

            override fun newArray(size: Int): Array<ImageFormatResponse?> = arrayOfNulls(size)
        }
    }
}
