/*
 * Holds a single romeos count, filled from JSON under the key "romeos" by Gson, and sent between
 * Android components as a Parcelable that writes and reads that one int.
 */
package com.evberio.android.app.content.model.profile

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PRLinkedProfiles(
        @SerializedName("romeos")
        private var romeos: Int = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(romeos)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PRLinkedProfiles> {
        override fun createFromParcel(parcel: Parcel): PRLinkedProfiles {
            // Reads back the int that writeToParcel wrote; any field added later must be written
            // and read in the same order.
            return PRLinkedProfiles(parcel.readInt())
        }

        override fun newArray(count: Int): Array<PRLinkedProfiles?> {
            return arrayOfNulls(count)
        }
    }
}
