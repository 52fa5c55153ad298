/*
 * Describes what the new media viewer can be opened with: a chat message picture, or an album with
 * its access policy. AlbumPicturesData is nested here but does not extend the sealed class, so a
 * when over NewMediaViewerData never covers it.
 */
package com.evberio.android.app.newmediaviewer

import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy

sealed class NewMediaViewerData {
    data class ChatScreenData(
        val messageId: String,
        val selectedPictureUrlToken: String,
    ) : NewMediaViewerData()

    data class MyAlbumPicturesScreenData(
        val albumId: String,
        val albumName: String,
        val albumPreviewPictureUrlToken: String?,
        val accessPolicy: AccessPolicy,
    ) : NewMediaViewerData()

    data class AlbumPicturesData(
        val albumId: String,
        val profileId: String,
        val albumName: String,
        val isQuickshare: Boolean = false,
        val expiryTimeMillis: Long = 0,
    )
}
