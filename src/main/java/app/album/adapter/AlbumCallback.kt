package app.album.adapter

import androidx.lifecycle.LiveData
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum

/**
 * Actions of the rows of the sectioned album list (header, picture and quick share rows).
 */
interface AlbumCallback {

    /**
     * The "show more" subtitle of an album header was tapped.
     */
    fun onHeaderClick(album: PRAlbum)

    /**
     * Remaining quick share time in seconds until [expirationMillis]; null until known.
     */
    fun getRemainingTime(expirationMillis: Long): LiveData<Int>

    /**
     * The quick share timer of a header ran out.
     */
    fun onQuickshareExpired()

    fun onPictureClick(picture: PictureDom, album: PRAlbum)

    /**
     * The action of an expired quick share row was tapped.
     */
    fun onQuickShareClick()
}
