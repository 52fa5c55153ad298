package ralrotec

import androidx.lifecycle.LiveData
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum

/**
 * What the paged album sections report to their screen, implemented by
 * ShowRalroTecFragment and called by the show RalroTecAdapter: the quickshare countdown of an
 * album, a new quickshare request, a reload, and taps on an album or one of its pictures.
 */
interface RalroTecCallbacks {
    fun getAlbumCount(countdownMinutes: Long): LiveData<Int>
    fun onRetry()
    fun onLoadMore()
    fun onAlbumClick(album: PRAlbum)
    fun onPictureClick(picture: PictureDom, album: PRAlbum)
}
