/*
 * A Parcelable with no fields. Writing it stores one int, and its creator reads that int back: 0
 * gives null, any other value gives a new instance.
 */
package com.evberio.android.app.picturemanagement.ralrotec.model

import android.os.Parcel
import android.os.Parcelable

class EmptySelectionItem : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Always writes 1, so parcels written here are read back as a new instance, never null.
        dest.writeInt(1)
    }

    class EmptySelectionItemCreator : Parcelable.Creator<EmptySelectionItem?> {

        override fun createFromParcel(source: Parcel): EmptySelectionItem? =
                when (source.readInt()) {
                    0 -> null
                    else -> EmptySelectionItem()
                }

        override fun newArray(size: Int): Array<EmptySelectionItem?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR = EmptySelectionItemCreator()
    }
}
