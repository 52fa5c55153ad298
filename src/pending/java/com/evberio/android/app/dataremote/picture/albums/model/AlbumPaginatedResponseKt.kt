/*
 * Maps an album response to a PRAlbum, using UNSORTED for a missing id and converting each loaded
 * picture with toPictureDom.
 */
@file:JvmName("AlbumPaginatedResponseKt")

package com.evberio.android.app.dataremote.picture.albums.model

import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.dataremote.picture.PictureResponse.Companion.toPictureDom

/**
 * The preview is the first loaded picture whose picid equals preview_pic. If none matches or the
 * page is absent, an empty PictureDom is used. hasItems reads items_total, not the loaded page.
 */
internal fun AlbumPaginatedResponse.toPRAlbum() = PRAlbum(
    id = id ?: "UNSORTED",
    ownerId = owner_id,
    accessPolicy = access_policy,
    name = name,
    description = description,
    lastModified = last_modified,
    previewPic = getPictures()?.firstOrNull { it.picid == preview_pic }?.toPictureDom() ?: PictureDom.empty(),
    pictures = getPictures()?.map { it.toPictureDom() },
    hasItems = items_total > 0,
    restriction = restriction,
    expiration = access_expiration,
    sharingAccess = sharing_access
)
