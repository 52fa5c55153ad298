/*
 * Holds one album as Gson reads it from JSON, with the album's pictures nested as a paged response
 * under the pictures key. Every field except items_total may be null. items_total counts the
 * album's items independently of how many pictures this page carries.
 */
package com.evberio.android.app.dataremote.picture.albums.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.PictureRestriction
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor
import com.evberio.android.app.dataremote.picture.PictureResponse
import com.evberio.android.app.radar.model.paging.PagedResponse

data class AlbumPaginatedResponse(
    @SerializedName("id") val id: String?,
    @SerializedName("owner_id") val owner_id: String?,
    @SerializedName("access_policy") val access_policy: AccessPolicy?,
    @SerializedName("items_total") val items_total: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("last_modified") val last_modified: String?,
    @SerializedName("preview_pic") val preview_pic: String?,
    @SerializedName("pictures") val pagedResponse: PagedResponse<PictureResponse>?,
    @SerializedName("restriction") val restriction: PictureRestriction?,
    @SerializedName("access_expiration") val access_expiration: String?,
    @SerializedName("sharing_access") val sharing_access: QuickSharingAccessDescriptor?
) {
    /**
     * Returns null when the response has no pictures page, so callers must tell null apart from an
     * empty list.
     */
    fun getPictures(): List<PictureResponse>? = pagedResponse?.items
}
