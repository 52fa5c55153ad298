/*
 * A flags object holding one nullable Boolean. It is parcelled through Parcel.writeValue and
 * readValue, which keep a null as null.
 */
package com.evberio.android.app.fcm

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PushSettingsFlags(
    @SerializedName("uncut") var uncut: Boolean? = null
) : Parcelable {
    /**
     * Reads back the single value that writeToParcel wrote with writeValue; a stored null stays
     * null.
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
