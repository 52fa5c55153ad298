/*
 * Defines the two row variants an album list renders: a plain album, and a quick-share album that
 * also carries an optional access status, an access date string and a remaining time in
 * milliseconds.
 */
package album.list.screen

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor

sealed class AlbumListItem {

    data class AlbumUiItem(
        val albumName: String?,
        val totalItems: Int,
        val albumId: String,
        val previewPictures: List<PictureDom>
    ) : AlbumListItem()

    data class QuickshareAlbumUiItem(
        val albumName: String?,
        val totalItems: Int,
        val albumId: String,
        val previewPictures: List<PictureDom>,
        val sharingAccessStatus: QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS?,
        val dateAccessed: String?,
        val timeLeftInMillis: Long?
    ) : AlbumListItem()
}
