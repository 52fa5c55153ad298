/*
 * Defines the payloads that tell the media viewer what to show. Because the class is sealed, a
 * `when` over MediaViewerData can cover its three subtypes exhaustively.
 */
package com.evberio.android.app.media_viewer.data.model

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy

sealed class MediaViewerData {
    data class AlbumPicturesData(
        val albumId: String,
        val profileId: String,
        val albumName: String,
        val isQuickshare: Boolean = false,
        val expiryTimeMillis: Long = 0
    )

    data class MyAlbumPicturesScreenData(
        val albumId: String,
        val albumName: String,
        val albumPreviewPictureUrlToken: String?,
        val accessPolicy: AccessPolicy
    ) : MediaViewerData()

    /**
     * Both fields are non-null, unlike the nullable preview token above.
     */
    data class ChatScreenData(
        val messageId: String,
        val selectedPictureUrlToken: String
    ) : MediaViewerData()

    /**
     * Carries a whole PictureDom instead of an id.
     */
    data class LikedPictureScreenData(
        val picture: PictureDom,
        val username: String
    ) : MediaViewerData()
}
