/*
 * Holds the circular and rectangular image format groups that Gson maps from JSON, and carries
 * them through Android Parcels. writeToParcel hands off to each ImageFormatResponse in field
 * order, and CREATOR reads them back in that same order, so the two must change together.
 */
package com.evberio.android.app.picturemanagement.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FootprintImageFormats(
        @SerializedName("circular") val circular: ImageFormatResponse,
        @SerializedName("rectangular") val rectangular: ImageFormatResponse) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Circular is written first because createFromParcel assigns the first group it reads to
        // circular; swapping these lines would silently swap the fields.
        circular.writeToParcel(dest, flags)
        rectangular.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FootprintImageFormats> {
            // Hey! When you're changing something in this class, don't forget to change writeToParcel()
            // too!
            override fun createFromParcel(parcel: Parcel): FootprintImageFormats {
                return FootprintImageFormats(
                        ImageFormatResponse.CREATOR.createFromParcel(parcel),
                        ImageFormatResponse.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<FootprintImageFormats?> {
                return arrayOfNulls(size)
            }
        }
    }
}
