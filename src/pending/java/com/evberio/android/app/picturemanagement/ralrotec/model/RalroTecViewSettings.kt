/*
 * Carries the settings of the picture selection screen: it can be rebuilt from intent extras by
 * fromBundle or passed along as a Parcelable. writeToParcel and ParcelCreator.createFromParcel
 * must handle the fields in the same order: userId, userName, selectionMode, a 0/1 album marker
 * followed by the album when it is 1, openQs, canRequestQs, selectedAlbumId. Changing the order on
 * one side only misreads every field after the change.
 */
package com.evberio.android.app.picturemanagement.ralrotec.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import com.evberio.android.app.content.model.PRAlbum

class RalroTecViewSettings(
    private val userId: String,
    val userName: String,
    val selectionMode: Int,
    var selectedAlbum: PRAlbum?,
    var openQs: Boolean,
    val canRequestQs: Boolean,
    var selectedAlbumId: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(userName)
        dest.writeInt(selectionMode)
        // The 0/1 marker tells the reader whether album data follows, because a null album writes
        // nothing of its own.
        if (selectedAlbum == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            selectedAlbum!!.writeToParcel(dest, flags)
        }
        // Booleans travel as ints; the reader treats any nonzero value as true.
        dest.writeInt(if (openQs) 1 else 0)
        dest.writeInt(if (canRequestQs) 1 else 0)
        dest.writeString(selectedAlbumId)
    }

    class ParcelCreator : Parcelable.Creator<RalroTecViewSettings> {
        override fun createFromParcel(parcel: Parcel): RalroTecViewSettings {
            // userId and userName are read with !!, so a parcel holding null strings in those
            // places throws NullPointerException. Parcels from writeToParcel never do, since both
            // fields are non-null.
            return RalroTecViewSettings(
                userId = parcel.readString()!!,
                userName = parcel.readString()!!,
                selectionMode = parcel.readInt(),
                selectedAlbum = if (parcel.readInt() == 0) null else PRAlbum.CREATOR.createFromParcel(parcel),
                openQs = parcel.readInt() != 0,
                canRequestQs = parcel.readInt() != 0,
                selectedAlbumId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RalroTecViewSettings?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()

        /**
         * The fallbacks 2, false and true apply only when the bundle itself is null. A present
         * bundle that lacks a key gives Bundle's own defaults: 0 for selectionMode and false for
         * both booleans. selectedAlbum always starts null here; only the album id is read.
         */
        fun fromBundle(bundle: Bundle?) = RalroTecViewSettings(
            userId = bundle?.getString("EXTRA_USER_ID").orEmpty(),
            userName = bundle?.getString("EXTRA_USER_NAME").orEmpty(),
            selectionMode = bundle?.getInt("EXTRA_SELECTION_MODE") ?: 2,
            selectedAlbum = null,
            openQs = bundle?.getBoolean("EXTRA_OPEN_QS") ?: false,
            canRequestQs = bundle?.getBoolean("EXTRA_CAN_REQUEST_QS") ?: true,
            selectedAlbumId = bundle?.getString("EXTRA_SELECTED_ALBUM")
        )
    }
}
