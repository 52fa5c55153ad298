/*
 * Holds one contact folder and lets Android pass it between components as a Parcelable, with the
 * Parcel constructor reading fields back in the order writeToParcel writes them.
 */
package com.evberio.android.app.messenger.contacts

import android.os.Parcel
import android.os.Parcelable

data class ContactFolderDom(
    val id: String,
    val name: String,
    val dateCreated: String?,
    val contactIds: List<String>?
) : Parcelable {
    /**
     * Reads must match the write order of id, name, dateCreated and contactIds, and a null id or
     * name read here throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        writeString(name)
        writeString(dateCreated)
        writeStringList(contactIds)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through this CREATOR name to rebuild folders from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ContactFolderDom> {
        override fun createFromParcel(parcel: Parcel): ContactFolderDom {
            return ContactFolderDom(parcel)
        }

        override fun newArray(size: Int): Array<ContactFolderDom?> {
            return arrayOfNulls(size)
        }
    }
}
