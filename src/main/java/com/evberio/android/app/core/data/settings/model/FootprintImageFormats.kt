/*
 * Holds the circular and rectangular footprint image formats named in the Gson JSON, and sends
 * them through a Parcel by letting each ImageFormatResponse write and read itself in turn.
 */
package com.evberio.android.app.core.data.settings.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FootprintImageFormats(
        @SerializedName("circular") val circular: ImageFormatResponse,
        @SerializedName("rectangular") val rectangular: ImageFormatResponse
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Circular is written before rectangular, and createFromParcel reads in that same order;
        // swapping either side would mix up the two formats.
        circular.writeToParcel(dest, flags)
        rectangular.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FootprintImageFormats> {
            override fun createFromParcel(parcel: Parcel) = FootprintImageFormats(
                    ImageFormatResponse.CREATOR.createFromParcel(parcel),
                    ImageFormatResponse.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<FootprintImageFormats?> = arrayOfNulls(size)
        }
    }
}
