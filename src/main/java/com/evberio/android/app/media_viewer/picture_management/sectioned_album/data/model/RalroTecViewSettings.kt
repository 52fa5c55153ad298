/*
 * Carries the settings of a sectioned album view (user, selection mode, optional shared album,
 * quickshare flags and selected album id) between components. They can travel as a Parcelable or
 * be built from a Bundle of the extras keys. The parcel write and the parcel constructor must keep
 * the same field order.
 */
package com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum

/**
 * A bundle of the settings for a sectioned album view.
 */
class RalroTecViewSettings(
        /**
         * The id of the user profile
         */
        val userId: String,
        /**
         * User name
         */
        val userName: String,
        /**
         * Selection mode
         */
        val selectionMode: Int,
        /**
         * The shared album for this user or null
         */
        var sharedAlbum: PRAlbum? = null,
        /**
         * Flag for automatically opening QS view
         */
        var openQuickshare: Boolean = false,
        /**
         * Flag whether QS can be requested
        */
        val canRequestQuickshare: Boolean = true,
        /**
         * ID of the selected album
         */
        var selectedAlbum: String? = null) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. The int before the album is a
     * presence flag: 0 means null, and any other value means the album's own parcel data follows.
     */
    constructor(parcel: Parcel) :
            this(parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else PRAlbum.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(userId)
            writeString(userName)
            writeInt(selectionMode)
            // Writes the presence marker so the reading constructor knows whether album bytes
            // follow; a null album writes only the 0.
            if (sharedAlbum == null) {
                writeInt(0)
            } else {
                writeInt(1)
                sharedAlbum!!.writeToParcel(this, flags)
            }
            // Booleans are stored as ints, and any nonzero value reads back as true.
            writeInt(if (openQuickshare) 1 else 0)
            writeInt(if (canRequestQuickshare) 1 else 0)
            writeString(selectedAlbum)
        }
    }

    override fun describeContents() = 0

    companion object {
        const val EXTRA_KEY_VIEW_SETTINGS = "EXTRA_KEY_VIEW_SETTINGS"
        const val EXTRA_USER_ID = "EXTRA_USER_ID"
        const val EXTRA_USER_NAME = "EXTRA_USER_NAME"
        const val EXTRA_SELECTION_MODE = "EXTRA_SELECTION_MODE"
        const val EXTRA_SELECTED_PICTURES = "EXTRA_SELECTED_PICTURES"
        const val EXTRA_SELECTED_ALBUM_ID = "EXTRA_SELECTED_ALBUM"
        const val EXTRA_QUICKSHARE_OPENED = "EXTRA_QUICKSHARE_OPENED"
        const val EXTRA_OPEN_QS = "EXTRA_OPEN_QS"
        const val EXTRA_CAN_REQUEST_QS = "EXTRA_CAN_REQUEST_QS"

        @JvmField
        val CREATOR = object : Parcelable.Creator<RalroTecViewSettings> {
            override fun createFromParcel(parcel: Parcel) = RalroTecViewSettings(parcel)
            override fun newArray(size: Int): Array<RalroTecViewSettings?> = arrayOfNulls(size)
        }

        /**
         * With a null bundle, the result has empty user id and name, selection mode 2,
         * openQuickshare false, canRequestQuickshare true and no selected album. With a non-null
         * bundle lacking a key, Bundle returns 0, false or null instead, so selectionMode becomes
         * 0 and canRequestQuickshare becomes false. sharedAlbum is never read here and stays null.
         */
        fun fromBundle(args: Bundle?): RalroTecViewSettings {
            return RalroTecViewSettings(
                    userId = args?.getString(EXTRA_USER_ID) ?: "",
                    userName = args?.getString(EXTRA_USER_NAME) ?: "",
                    selectionMode = args?.getInt(EXTRA_SELECTION_MODE) ?: 2,
                    openQuickshare = args?.getBoolean(EXTRA_OPEN_QS) ?: false,
                    canRequestQuickshare = args?.getBoolean(EXTRA_CAN_REQUEST_QS) ?: true,
                    selectedAlbum = args?.getString(EXTRA_SELECTED_ALBUM_ID))
        }
    }
}
