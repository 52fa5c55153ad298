/*
 * Converts a parsed album response into the in-app Parcelable model or into a local storage
 * entity, filling defaults for missing values in each. Both mappers fall back to the unsorted
 * album id when id is null. Both also derive hasItems from itemsTotal being positive rather than
 * from the loaded list.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.PRAlbumEntity
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PictureRestriction
import com.evberio.android.app.media_viewer.picture_management.data.model.PictureResponse

fun PRAlbumResponse.toPRAlbum() =
    PRAlbum(
        id ?: PRAlbum.ID_UNSORTED,
        ownerId,
        accessPolicy,
        name,
        description,
        lastModified,
        items?.firstOrNull { it.id == previewPic }?.let { PictureResponse.toPictureDom(it) }
            ?: PictureDom.getEmptyPicture(),
        getItemsWithPlaceholders()?.map { PictureResponse.toPictureDom(it) },
        itemsTotal > 0,
        restriction,
        accessExpiration,
        sharingAccess
    )

/**
 * Flattens sharingAccess into separate columns. When values are absent, duration becomes 0, the
 * request waiting time becomes 1440 and sharedWithId becomes 0. Enums are stored by their string
 * names, defaulting to PRIVATE and NOT_SHARED.
 */
fun PRAlbumResponse.toPRAlbumEntity(sharedWithId: Int? = 0) =
    PRAlbumEntity(
        id ?: PRAlbum.ID_UNSORTED,
        ownerId ?: "",
        accessPolicy?.toString() ?: AccessPolicy.PRIVATE.toString(),
        name ?: "",
        description ?: "",
        lastModified,
        previewPic,
        itemsTotal > 0,
        restriction?.toString() ?: PictureRestriction.NOT_SHARED.toString(),
        accessExpiration,
        sharingAccess?.owner,
        sharingAccess?.accessor,
        sharingAccess?.album,
        sharingAccess?.date_created,
        sharingAccess?.date_requested,
        sharingAccess?.date_granted,
        sharingAccess?.date_accessed,
        sharingAccess?.duration ?: 0,
        sharingAccess?.status?.name,
        sharingAccess?.request_waiting_time ?: 1440,
        sharedWithId ?: 0
    )
