package com.evberio.android.app.mediaviewer

import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.PictureDom

/**
 * Contains different screens VM data separated onto different data classes
 */
sealed class MediaViewerData {
    /**
     * @property albumId id of current real, artificial or fake album
     * @property albumName name of current real, artificial or fake album
     * @property profileId user id of current real, artificial or fake album
     * @property isQuickshare is it a quickshare album
     * @property expiryTimeMillis expiration time for the quickshare album, 0 for all other cases
     */
    data class AlbumPicturesData(
        val albumId: String,
        val profileId: String,
        val albumName: String,
        val isQuickshare: Boolean = false,
        val expiryTimeMillis: Long = 0L
    )

    /**
     * @property albumId id of current real album
     * @property albumName name of current real album
     * @property albumPreviewPictureUrlToken preselected picture url
     * @property accessPolicy access policy of the album
     */
    data class MyAlbumPicturesScreenData(
        val albumId: String,
        val albumName: String,
        val albumPreviewPictureUrlToken: String?,
        val accessPolicy: AccessPolicy
    ) : MediaViewerData()

    /**
     * @property messageId id of current chat message
     * @property selectedPictureUrlToken preselected picture url
     */
    data class ChatScreenData(val messageId: String, val selectedPictureUrlToken: String) : MediaViewerData()

    /**
     * @property picture selected picture
     * @property username user name who liked the picture
     */
    data class LikedPictureScreenData(val picture: PictureDom, val username: String) : MediaViewerData()
}
