/*
 * Declares what a presenter can ask of the album-picking screen: show items and the refresh state,
 * run a selection mode with a count, and end in one of three ways, with a selection, with a quick
 * share, or with nothing. As a SwipeRefreshLayout.OnRefreshListener, the screen also gets
 * onRefresh when the user pulls to refresh.
 */
package app.ralrotec

import android.os.Parcelable
import androidx.recyclerview.selection.Selection
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecItem

/**
 * The screen of the sectioned album list (SelectRalroTecActivity) as its presenter drives it.
 */
interface RalroTecView : SwipeRefreshLayout.OnRefreshListener {
    fun setupRecyclerView()
    fun clearSelection()
    fun showRefreshing(refreshing: Boolean)
    fun getAlbumDisplayName(album: PRAlbum): String
    fun showItems(items: List<RalroTecItem>)
    fun showMenuItem()
    fun hideMenuItem()
    fun startSelectionMode(count: Int)
    fun updateSelectionTitle(count: Int)
    /**
     * The album is nullable, so the picked pictures can be returned with no album.
     */
    fun finishWithSelection(selectedPictures: ArrayList<PictureDom>, album: PRAlbum?)
    fun scrollToPosition(position: Int)
    fun finishWithQuickshare(mySelectedAlbum: PRAlbum, userName: String)
    fun onPictureClicked(picture: PictureDom, album: PRAlbum, username: String, targetAlbum: PRAlbum?)
    fun getAlbumForPicture(picture: PictureDom): PRAlbum
    /**
     * Gives back the current RecyclerView selection, whose keys are Parcelable.
     */
    fun getSelection(): Selection<Parcelable>
    fun showErrorToast(messageId: Int)
    fun finishWithoutSelection()
}
