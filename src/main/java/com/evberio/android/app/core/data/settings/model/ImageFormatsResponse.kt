/*
 * Groups the footprint and user image formats from the JSON response and parcels them by handing
 * off to each part, footprints first.
 */
package com.evberio.android.app.core.data.settings.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class ImageFormatsResponse(
        @SerializedName("footprints") val footprintImageFormat: FootprintImageFormats,
        @SerializedName("users") val userImageFormat: UserImageFormats
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        footprintImageFormat.writeToParcel(dest, flags)
        userImageFormat.writeToParcel(dest, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ImageFormatsResponse> {
        override fun createFromParcel(parcel: Parcel) = ImageFormatsResponse(
                FootprintImageFormats.CREATOR.createFromParcel(parcel),
                parcelableCreator<UserImageFormats>().createFromParcel(parcel))

        override fun newArray(size: Int): Array<ImageFormatsResponse?> = arrayOfNulls(size)
    }

}
