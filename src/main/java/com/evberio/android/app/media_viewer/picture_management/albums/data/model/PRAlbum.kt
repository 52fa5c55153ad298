/*
 * Holds one album as a Parcelable value so it can be passed between Android components. The
 * secondary constructor and writeToParcel must handle the twelve fields in the same order, with
 * the two enums carried as nullable ordinals. CREATOR is the entry point the framework calls to
 * rebuild an album, and it routes each parcel back through that constructor. Item count and access
 * state are computed from the stored fields on each read rather than stored.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.data.model

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.content.model.PRObject
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor

/**
 * hasItems defaults to whether items is non-empty, but callers may pass it explicitly, so it can
 * be true while items is null, as toPRAlbum does from the server total.
 */
data class PRAlbum(
    var id: String = ID_UNSORTED,
    val ownerId: String? = null,
    val accessPolicy: AccessPolicy? = AccessPolicy.PRIVATE,
    val name: String? = null,
    val description: String? = null,
    val lastModified: String? = null,
    val previewPicture: PictureDom? = PictureDom.getEmptyPicture(),
    val items: List<PictureDom>? = null,
    val hasItems: Boolean = items?.isNotEmpty() == true,
    val restriction: PictureRestriction? = null,
    val accessExpiration: String? = null,
    val sharingAccess: QuickSharingAccessDescriptor? = null
) : Parcelable, PRObject {
    /**
     * Reads fields in exactly the order writeToParcel writes them; a null id becomes an empty
     * string, and each enum is rebuilt from its ordinal index, or stays null when a null ordinal
     * was written.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString(),
        source.readValue(Int::class.java.classLoader)?.let { AccessPolicy.values()[it as Int] },
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable<PictureDom>(PictureDom::class.java.classLoader),
        source.createTypedArrayList(PictureDom.CREATOR),
        1 == source.readInt(),
        source.readValue(Int::class.java.classLoader)?.let { PictureRestriction.values()[it as Int] },
        source.readString(),
        source.readParcelable<QuickSharingAccessDescriptor>(QuickSharingAccessDescriptor::class.java.classLoader)
        )

    /**
     * Zero when items is null, so it can disagree with hasItems.
     */
    val itemCount: Int
        get() = items?.size ?: 0

    val isPublic: Boolean
        get() = accessPolicy == AccessPolicy.PUBLIC

    val isShared: Boolean
        get() = accessPolicy == AccessPolicy.SHARED


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(ownerId)
            // Writing the ordinal through writeValue keeps a null policy distinct from ordinal 0
            // when read back.
            writeValue(accessPolicy?.ordinal)
            writeString(name)
            writeString(description)
            writeString(lastModified)
            writeParcelable(previewPicture, 0)
            writeTypedList(items)
            // The flag travels as 1 or 0, and the constructor restores it by comparing with 1.
            writeInt((if (hasItems) 1 else 0))
            writeValue(restriction?.ordinal)
            writeString(accessExpiration)
            writeParcelable(sharingAccess, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PRAlbum> = object : Parcelable.Creator<PRAlbum> {
            override fun createFromParcel(source: Parcel): PRAlbum =
                PRAlbum(source)

            override fun newArray(size: Int): Array<PRAlbum?> = arrayOfNulls(size)
        }

        const val ID_PROFILE = "PROFILE"
        const val ID_UNSORTED = "UNSORTED"
        const val ID_SHARED = "SHARED"
        const val ID_LIKES = "likes"
        const val ID_ATTACHMENTS = "attachments_folder"

        const val QUICKSHARE_REQUEST_FREE_USER_LIMIT = 1
        /**
         * Evaluates to 3 with the free-user limit of 1.
         */
        const val QUICKSHARE_NOT_GRANTED_ITEMS_PLACEHOLDER_SIZE =
            QUICKSHARE_REQUEST_FREE_USER_LIMIT + 2
    }
}
