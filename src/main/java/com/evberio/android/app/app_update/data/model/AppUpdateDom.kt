/*
 * Holds an app update in a form that can be passed through a Parcel. The Parcel constructor and
 * writeToParcel work as a pair: both must handle the eight fields in the same order and with the
 * same types.
 */
package com.evberio.android.app.app_update.data.model

import android.os.Parcel
import android.os.Parcelable

data class AppUpdateDom(
    val downloadUrl: String,
    val isMandatory: Boolean,
    val version: Int,
    val shortVersion: String,
    val timeStamp: String,
    val notes: String?,
    val title: String,
    val minSdk: Int
) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them, so adding or moving a field
     * on one side alone shifts every later read. Only notes may come back null, and isMandatory is
     * rebuilt from the 1 or 0 int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(downloadUrl)
            writeInt(if (isMandatory) 1 else 0)
            writeInt(version)
            writeString(shortVersion)
            writeString(timeStamp)
            writeString(notes)
            writeString(title)
            writeInt(minSdk)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppUpdateDom> {
        override fun createFromParcel(parcel: Parcel): AppUpdateDom {
            return AppUpdateDom(parcel)
        }

        override fun newArray(size: Int): Array<AppUpdateDom?> {
            return arrayOfNulls(size)
        }
    }
}
