/*
 * Holds a contact's note, three flags, tags and an optional link status, and implements Parcelable
 * by hand. writeToParcel and createFromParcel must handle the fields in the same order: note, the
 * three booleans as ints, the tag list, then a presence int that is followed by the enum name only
 * when a status exists. Any change to the fields must be made on both sides.
 */
package com.evberio.android.app.data.contacts

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.content.model.profile.profiledata.LinkStatus

data class ContactDom(
    val note: String = "",
    val isKnown: Boolean = false,
    val isFavorite: Boolean = false,
    val isLinked: Boolean = false,
    val tags: List<String> = emptyList(),
    val linkStatus: LinkStatus? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(note)
        // Booleans are written as 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(if (isKnown) 1 else 0)
        dest.writeInt(if (isFavorite) 1 else 0)
        dest.writeInt(if (isLinked) 1 else 0)
        dest.writeStringList(tags)
        // A null status writes only 0, and the reader then skips reading a name. A set status
        // writes 1 followed by its enum name.
        linkStatus?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactDom?> = object : Parcelable.Creator<ContactDom?> {
            override fun createFromParcel(parcel: Parcel): ContactDom {
                // If the note is read back as null, it becomes an empty string.
                return ContactDom(
                    parcel.readString() ?: "",
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.createStringArrayList().orEmpty(),
                    if (parcel.readInt() == 0)
                        null
                   else
                        LinkStatus.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<ContactDom?> {
                return arrayOfNulls(size)
            }
        }
    }
}
