/*
 * Holds the original, squarish and portrait image format groups, mapped by Gson from JSON, and
 * carries them through Android Parcels. Each group is an ImageFormatResponse written back to back
 * with no separators, so the reader relies purely on order.
 */
package com.evberio.android.app.picturemanagement.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UserImageFormats(
        @SerializedName("original") val original: ImageFormatResponse,
        @SerializedName("squarish") val squarish: ImageFormatResponse,
        @SerializedName("portrait") val portrait: ImageFormatResponse) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        original.writeToParcel(dest, flags)
        squarish.writeToParcel(dest, flags)
        portrait.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserImageFormats> {
            // Hey! When you're changing something in this class, don't forget to change writeToParcel()
            // too!
            override fun createFromParcel(parcel: Parcel): UserImageFormats {
                // The reads run in argument order: the first group becomes original, the second
                // squarish and the third portrait. Each read consumes its whole group (the list
                // count, the sizes, the URL and the int) before the next one starts.
                return UserImageFormats(
                        ImageFormatResponse.CREATOR.createFromParcel(parcel),
                        ImageFormatResponse.CREATOR.createFromParcel(parcel),
                        ImageFormatResponse.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<UserImageFormats?> {
                return arrayOfNulls(size)
            }
        }
    }
}
