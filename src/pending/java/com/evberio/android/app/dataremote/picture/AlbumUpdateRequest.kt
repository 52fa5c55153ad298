/*
 * Carries the fields of an album change, each tagged with a c_2 string key, and makes them
 * Parcelable. writeToParcel and the nested creator use the same fixed field order, so adding or
 * reordering a field means changing both together.
 */
package com.evberio.android.app.dataremote.picture

import android.os.Parcel
import android.os.Parcelable
import x9.c_2

class AlbumUpdateRequest(
    @field:c_2("id") private val albumId: String?,
    @field:c_2("name") private val albumName: String? = null,
    @field:c_2("description") private val albumDescription: String? = null,
    @field:c_2("access_policy") private val accessPolicy: String? = null,
    @field:c_2("preview_pic") private val previewPic: String? = null,
    @field:c_2("item_ids") private val itemIds: Array<String>? = null
) : Parcelable {
    fun getAlbumId(): String? {
        return albumId
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Five nullable strings are written, then a nullable string array. createFromParcel must read
     * them in exactly this sequence, or values land in the wrong properties.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(albumId)
        out.writeString(albumName)
        out.writeString(albumDescription)
        out.writeString(accessPolicy)
        out.writeString(previewPic)
        out.writeStringArray(itemIds)
    }

    class AlbumUpdateRequestCreator : Parcelable.Creator<AlbumUpdateRequest> {
        override fun createFromParcel(parcel: Parcel): AlbumUpdateRequest {
            return AlbumUpdateRequest(
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.createStringArray()
            )
        }

        override fun newArray(size: Int): Array<AlbumUpdateRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlbumUpdateRequest> = AlbumUpdateRequestCreator()
    }
}
