/*
 * Converts a deserialized AlbumPaginatedResponse into the PRAlbum domain model, turning each
 * picture into a PictureDom.
 */
@file:JvmName("AlbumPaginatedResponseKt")

package com.evberio.android.app.profile.data.model

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.data.model.PictureResponse

/**
 * A null id becomes "UNSORTED". The preview is looked up by previewPic only among the pictures on
 * the loaded page, so a preview that is absent from that page, or is null, gives the empty
 * picture.
 */
fun AlbumPaginatedResponse.toPRAlbum() = PRAlbum(
    id = this.id ?: "UNSORTED",
    ownerId = this.ownerId,
    accessPolicy = this.accessPolicy,
    name = this.name,
    description = this.description,
    lastModified = this.lastModified,
    previewPicture = pagedResponse?.items?.firstOrNull { it.id == previewPic }?.let { PictureResponse.toPictureDom(it) } ?: PictureDom.getEmptyPicture(),
    items = getPictures()?.map { PictureResponse.toPictureDom(it) },
    hasItems = itemsTotal > 0,
    restriction = this.restriction,
    accessExpiration = this.accessExpiration,
    sharingAccess = this.sharingAccess
)
