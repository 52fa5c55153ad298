/*
 * Folder of contacts that is passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the same five values in the same order, or the fields read
 * back shifted. isChecked is mutable selection state.
 */
package com.evberio.android.app.contacts.data.contacts_folder.data.model

import android.os.Parcel
import android.os.Parcelable

data class ContactFolderDom(
    val id: String,
    val name: String,
    private val dateCreated: String? = "",
    private val contactIds: List<String>? = listOf(),
    var isChecked: Boolean = false,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ContactFolderDom> {
        override fun createFromParcel(parcel: Parcel): ContactFolderDom {
            // Reads in writeToParcel's order: id, name, date, contact id list, then isChecked
            // stored as an int; id and name are non-null when written.
            return ContactFolderDom(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ContactFolderDom?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        writeString(name)
        writeString(dateCreated)
        writeStringList(contactIds)
        // Written as 1 or 0; any non-zero int reads back as true.
        writeInt(if (isChecked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
