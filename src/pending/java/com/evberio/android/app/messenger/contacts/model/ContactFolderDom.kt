/*
 * Carries a contact folder's id, name, creation date, member contact ids and checked flag across
 * an Android Parcel. writeToParcel writes the five fields in a fixed order that the Parcel
 * constructor reads back in the same order, so both must change together; CREATOR rebuilds
 * instances through that constructor.
 */
package com.evberio.android.app.messenger.contacts.model

import android.os.Parcel
import android.os.Parcelable

data class ContactFolderDom(
        val id: String,
        val name: String,
        val dateCreated: String? = "",
        val contactIds: List<String>? = emptyList(),
        var isChecked: Boolean = false
) : Parcelable {

    /**
     * The non-null assertions on id and name make a parcel holding null there throw.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(dateCreated)
        parcel.writeStringList(contactIds)
        parcel.writeInt(if (isChecked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContactFolderDom> {
        override fun createFromParcel(parcel: Parcel): ContactFolderDom {
            return ContactFolderDom(parcel)
        }

        override fun newArray(size: Int): Array<ContactFolderDom?> {
            return arrayOfNulls(size)
        }
    }
}
