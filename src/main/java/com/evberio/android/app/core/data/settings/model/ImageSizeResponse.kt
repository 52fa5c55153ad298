/*
 * Carries one width and height pair from JSON and writes it to a Parcel as two ints.
 */
package com.evberio.android.app.core.data.settings.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ImageSizeResponse(
        @SerializedName("width") val width: Int,
        @SerializedName("height") val height: Int
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Width goes first and createFromParcel reads it first; swapping the order on either side
        // would transpose the dimensions.
        dest.writeInt(width)
        dest.writeInt(height)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageSizeResponse> {
            override fun createFromParcel(parcel: Parcel) = ImageSizeResponse(
                    parcel.readInt(),
                    parcel.readInt())

            override fun newArray(size: Int): Array<ImageSizeResponse?> = arrayOfNulls(size)
        }
    }
}
