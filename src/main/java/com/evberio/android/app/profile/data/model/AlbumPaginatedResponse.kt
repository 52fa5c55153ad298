/*
 * Gson model of an album together with one page of its pictures. Every property has a private
 * setter, so from outside the class it can only be filled by reflection, as Gson does. The
 * toPRAlbum extension reads it to build the domain album, and equals, hashCode and toString cover
 * all twelve fields.
 */
package com.evberio.android.app.profile.data.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PictureRestriction
import com.evberio.android.app.media_viewer.picture_management.data.model.PictureResponse
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor

class AlbumPaginatedResponse {

    @SerializedName("id")
    var id: String? = null
        private set

    @SerializedName("owner_id")
    var ownerId: String? = null
        private set

    @SerializedName("access_policy")
    var accessPolicy: AccessPolicy? = null
        private set

    /**
     * Defaults to 0 when the key is missing, because Gson can use the class's no-arg constructor,
     * which runs this initializer; toPRAlbum uses this total, not the size of the current page, to
     * decide hasItems.
     */
    @SerializedName("items_total")
    var itemsTotal: Int = 0
        private set

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("description")
    var description: String? = null
        private set

    @SerializedName("last_modified")
    var lastModified: String? = null
        private set

    @SerializedName("preview_pic")
    var previewPic: String? = null
        private set

    /**
     * The JSON key "pictures" holds a paged wrapper rather than a plain list, so the pictures
     * themselves are reached through getPictures.
     */
    @SerializedName("pictures")
    var pagedResponse: PagedResponse<PictureResponse>? = null
        private set
    @SerializedName("restriction")
    var restriction: PictureRestriction? = null
        private set
    @SerializedName("access_expiration")
    var accessExpiration: String? = null
        private set
    @SerializedName("sharing_access")
    var sharingAccess: QuickSharingAccessDescriptor? = null
        private set

    /**
     * Gives null when no page was received; otherwise it gives the wrapper's items for the current
     * page.
     */
    fun getPictures() = pagedResponse?.items

    /**
     * Compares field by field in declaration order and returns false at the first difference;
     * pagedResponse and the nested policy objects are compared with their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlbumPaginatedResponse) return false

        if (id != other.id) return false
        if (ownerId != other.ownerId) return false
        if (accessPolicy != other.accessPolicy) return false
        if (itemsTotal != other.itemsTotal) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (lastModified != other.lastModified) return false
        if (previewPic != other.previewPic) return false
        if (pagedResponse != other.pagedResponse) return false
        if (restriction != other.restriction) return false
        if (accessExpiration != other.accessExpiration) return false
        if (sharingAccess != other.sharingAccess) return false

        return true
    }

    /**
     * Folds every field that equals compares, so equal objects get equal hashes; a null field adds
     * 0, and the Int arithmetic wraps on overflow.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (ownerId?.hashCode() ?: 0)
        result = 31 * result + (accessPolicy?.hashCode() ?: 0)
        result = 31 * result + itemsTotal
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (previewPic?.hashCode() ?: 0)
        result = 31 * result + (pagedResponse?.hashCode() ?: 0)
        result = 31 * result + (restriction?.hashCode() ?: 0)
        result = 31 * result + (accessExpiration?.hashCode() ?: 0)
        result = 31 * result + (sharingAccess?.hashCode() ?: 0)
        return result
    }

    /**
     * Most fields are labelled with their JSON key names, but the pictures page is labelled
     * pagedResponse.
     */
    override fun toString(): String {
        return "AlbumPaginatedResponse(id=$id, owner_id=$ownerId, access_policy=$accessPolicy, items_total=$itemsTotal, name=$name, description=$description, last_modified=$lastModified, preview_pic=$previewPic, pagedResponse=$pagedResponse, restriction=$restriction, access_expiration=$accessExpiration, sharing_access=$sharingAccess)"
    }


}
