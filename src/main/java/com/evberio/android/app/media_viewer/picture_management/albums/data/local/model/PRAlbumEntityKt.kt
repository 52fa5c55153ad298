/*
 * Converts albums between the domain PRAlbum and the flat PRAlbumEntity in both directions.
 * Writing replaces nulls with defaults, stores enums as names and keeps only the preview's id.
 * Reading from a PRAlbumQueryWithPictures parses the names back and looks up the preview among
 * that query's items. The round trip loses information: defaults stay filled in, and sharing
 * limits come back empty.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.data.local.model

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PictureRestriction
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor

/**
 * Every sharing column is read from sharingAccess. An album without one stores null owner,
 * accessor, album, dates and status, with duration 0 and requestWaitingTime 1440. A null
 * listPosition becomes 0, so several such albums end up sharing position 0.
 */
fun PRAlbum.toPRAlbumEntity(listPosition: Int?): PRAlbumEntity =
    PRAlbumEntity(
        albumId = id,
        ownerId = ownerId ?: "",
        accessPolicy = accessPolicy?.name ?: "PRIVATE",
        name = name ?: "",
        description = description ?: "",
        lastModified = lastModified,
        previewPictureId = previewPicture?.id,
        hasItems = hasItems,
        restriction = restriction?.name ?: "NOT_SHARED",
        accessExpiration = accessExpiration,
        owner = sharingAccess?.owner,
        accessor = sharingAccess?.accessor,
        album = sharingAccess?.album,
        createdDate = sharingAccess?.date_created,
        requestedDate = sharingAccess?.date_requested,
        grantedDate = sharingAccess?.date_granted,
        accessedDate = sharingAccess?.date_accessed,
        duration = sharingAccess?.duration ?: 0,
        status = sharingAccess?.status?.name,
        requestWaitingTime = sharingAccess?.request_waiting_time ?: 1440,
        listPosition = listPosition ?: 0
    )

/**
 * valueOf throws IllegalArgumentException when a stored name matches no constant. If no item
 * matches previewPictureId, the preview falls back to the empty picture.
 */
fun PRAlbumQueryWithPictures.toPRAlbum(): PRAlbum =
    PRAlbum(
        id = albumId,
        ownerId = ownerId,
        accessPolicy = AccessPolicy.valueOf(accessPolicy),
        name = name,
        description = description,
        lastModified = lastModified,
        previewPicture = items.find { it.id == previewPictureId }?.let { toPictureDom(it) } ?: PictureDom.getEmptyPicture(),
        items = items.map { toPictureDom(it) },
        hasItems = hasItems,
        restriction = PictureRestriction.valueOf(restriction),
        accessExpiration = accessExpiration,
        sharingAccess = owner?.let {
            // This runs only when the owner column is non-null, so a descriptor saved with a null
            // owner reads back as no sharingAccess at all. limits is always empty because the
            // entity has no column for it.
            QuickSharingAccessDescriptor(
                owner = it,
                accessor = accessor,
                album = album,
                date_created = createdDate,
                date_requested = requestedDate,
                date_granted = grantedDate,
                date_accessed = accessedDate,
                duration = duration,
                status = status?.let { status -> QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.valueOf(status) },
                request_waiting_time = requestWaitingTime,
                limits = emptyList()
            )
        }
    )
