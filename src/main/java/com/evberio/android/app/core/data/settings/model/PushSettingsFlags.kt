/*
 * Holds one nullable flag read by Gson and parcels it by hand, so the Parcel constructor and
 * writeToParcel must read and write the same values in the same order.
 */
package com.evberio.android.app.core.data.settings.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PushSettingsFlags(
    @SerializedName("uncut")
    var uncut: Boolean? = null
) : Parcelable {

    /**
     * readValue paired with writeValue keeps null apart from false, so an unset flag survives the
     * round trip.
     */
    constructor(source: Parcel) : this(
        source.readValue(Boolean::class.java.classLoader) as Boolean?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(uncut)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushSettingsFlags> = object : Parcelable.Creator<PushSettingsFlags> {
            override fun createFromParcel(source: Parcel): PushSettingsFlags = PushSettingsFlags(source)
            override fun newArray(size: Int): Array<PushSettingsFlags?> = arrayOfNulls(size)
        }
    }
}
