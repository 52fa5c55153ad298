/*
 * Holds an album as Gson parses it and maps it either to the PRAlbum domain model or to the
 * locally stored PRAlbumEntity. Both mappers use UNSORTED for a missing id and set showEmptyState
 * when items_total is above zero. The domain mapping takes its pictures from itemsPadded, so the
 * list reaches items_total in length. The entity keeps only metadata, flattened sharing fields and
 * defaults for missing values.
 */
package com.evberio.android.app.dataremote.picture.albums.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.PictureRestriction
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor
import com.evberio.android.app.datalocal.album.PRAlbumEntity
import com.evberio.android.app.dataremote.picture.PictureResponse
import com.evberio.android.app.dataremote.picture.PictureResponse.Companion.toPictureDom

data class PRAlbumResponse(
    @SerializedName("id") val id: String?,
    @SerializedName("owner_id") val owner_id: String?,
    @SerializedName("access_policy") val access_policy: AccessPolicy?,
    @SerializedName("items_total") val items_total: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("last_modified") val last_modified: String?,
    @SerializedName("preview_pic") val preview_pic: String?,
    @SerializedName("items") val items: List<PictureResponse>?,
    @SerializedName("restriction") val restriction: PictureRestriction?,
    @SerializedName("access_expiration") val access_expiration: String?,
    @SerializedName("sharing_access") val sharing_access: QuickSharingAccessDescriptor?
) {
    // Fills the loaded items up to items_total with empty placeholder pictures
    val itemsPadded: List<PictureResponse>?
        get() = if (items_total > (items?.size ?: 0)) {
                // Example: items_total 10 with 4 loaded items gives the 4 real pictures followed
                // by 6 placeholders that carry the album's restriction. If items is null, the safe
                // call yields null rather than 10 placeholders.
                items?.plus(
                            Array(items_total - items.size){
                                PictureResponse(
                                    "",
                                    0,
                                    "",
                                    "",
                                    "",
                                    0,
                                    0,
                                    "NEUTRAL",
                                    "",
                                    "",
                                    "",
                                    restriction,
                                )
                            }
                        )
            } else {
                // Also reached when more items are loaded than items_total; the list is returned
                // untrimmed.
                items
            }
            }


/**
 * previewPic is found by matching preview_pic against item ids in the unpadded list. It falls back
 * to PictureDom.empty() when no id matches or items is null.
 */
fun PRAlbumResponse.toPRAlbum() = PRAlbum(
    id = id ?: "UNSORTED",
    ownerId = owner_id,
    accessPolicy = access_policy,
    name = name,
    description = description,
    lastModified = last_modified,
    previewPic = items?.find { item -> item.id == preview_pic }?.toPictureDom() ?: PictureDom.empty(),
    items = itemsPadded?.map { pic -> pic.toPictureDom() },
    showEmptyState = items_total > 0,
    restriction = restriction,
    accessExpiration = access_expiration,
    sharingAccess = sharing_access
)

/**
 * A null sortingIndex is stored as 0, and previewPic keeps the raw preview_pic id. Without sharing
 * data the sharing fields stay null, except numberOfUse 0 and timeToLiveMinutes 24 * 60, that is
 * 1440.
 */
fun PRAlbumResponse.toPRAlbumEntity(sortingIndex: Int?) = PRAlbumEntity(
    id = id ?: "UNSORTED",
    ownerId = owner_id ?: "",
    accessPolicy = (access_policy ?: AccessPolicy.PRIVATE).toString(),
    name = name ?: "",
    description = description ?: "",
    lastModified = last_modified,
    previewPic = preview_pic,
    showEmptyState = items_total > 0,
    restriction = (restriction ?: PictureRestriction.NOT_SHARED).toString(),
    accessExpiration = access_expiration,
    sharingId = sharing_access?.sharingId,
    enabled = sharing_access?.enabled,
    creationDate = sharing_access?.creationDate,
    expirationDate = sharing_access?.expirationDate,
    sharingUrl = sharing_access?.sharingUrl,
    shareToken = sharing_access?.shareToken,
    category = sharing_access?.category,
    numberOfUse = sharing_access?.numberOfUse ?: 0,
    protectionLevel = sharing_access?.status?.name,
    timeToLiveMinutes = sharing_access?.timeToLiveMinutes ?: 24 * 60,
    sortingIndex = sortingIndex ?: 0
)
