/*
 * Shows albums as sections, each a header followed by its pictures, from which the user picks
 * pictures through a RecyclerView SelectionTracker. bindViewSettings must run first, since
 * viewSettings is lateinit and is read by the mapping, click handlers and selection classes.
 * loadAlbums fetches and maps on the io scheduler, then shows the results on the main thread.
 * Every subscription goes into the shared CompositeDisposable, which dispose ends. selectionMode 1
 * finishes on each single checked picture, and mode 2 finishes on every change of a
 * multi-selection.
 */
package app.ralrotec

import androidx.recyclerview.selection.SelectionTracker
import app.account.db.AccountProvider
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.album.adapter.AlbumCallback
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecItem
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecViewSettings
import app.crashlytics.CrashlyticsInterface
import app.util.extensions.withoutPrivateAndRemoved
import app.util.extensions.withoutPrivatePictures
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import app.limits.data.AlbumViewModel
import response.ResponseHandler

class RalroTecPresenter @Inject constructor(
    val view: RalroTecView,
    private val accountProvider: AccountProvider,
    private val albumDataSource: AlbumDataSource,
    private val limitsDataSource: AlbumViewModel,
    private val responseHandler: ResponseHandler,
    private val disposable: CompositeDisposable,
    private val crashlytics: CrashlyticsInterface
) : AlbumCallback,
    SelectionTracker.SelectionObserver<Parcelable>() {

    /**
     * Both are built on first access and read viewSettings on each call, so they must not be used
     * before bindViewSettings.
     */
    val selectionCallback: SelectionTracker.SelectionObserver<Parcelable> by lazy { createSelectionCallback(this) }
    val selectionPolicy: SelectionTracker.SelectionPredicate<Parcelable> by lazy { createSelectionPolicy(this) }

    // set in bindViewSettings
    lateinit var viewSettings: RalroTecViewSettings

    fun onBind() {
    }

    fun bindViewSettings(viewSettings: RalroTecViewSettings) {
        this.viewSettings = viewSettings
        val account = accountProvider.account
        // After this branch, execution still continues into loadAlbums and setupRecyclerView.
        if (account == null) {
            crashlytics.log("current account nll");
            responseHandler.handle(IllegalArgumentException(), R.string.tr_deleted_account_error);
            view.finishWithoutSelection();
        }
        loadAlbums()
        view.setupRecyclerView()
    }

    fun dispose() {
        disposable.dispose()
    }

    fun loadAlbums() {
        view.showRefreshing(true)
        // The map step is placed before observeOn, so mapAlbumsToItems, including its viewSettings
        // writes, runs on the io scheduler.
        albumDataSource.getAlbums()
            .subscribeOn(Schedulers.io())
            .map { albums -> mapAlbumsToItems(albums) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showAlbums(it) }, ::showError)
            .addTo(disposable)
    }

    override fun getRemainingTime(expirationMillis: Long): LiveData<Int> {
        val itemCount = MutableLiveData<Int>()
        // The LiveData always gets null, posted asynchronously to the main thread.
        itemCount.postValue(null)
        return itemCount
    }

    fun refresh() {
        view.onRefresh()
    }

    override fun onHeaderClick(album: PRAlbum) {
    }

    override fun onPictureClick(picture: PictureDom, album: PRAlbum) {
        view.onPictureClicked(picture, album, viewSettings.userName, viewSettings.sharedAlbum)
    }

    /**
     * The quick share timer ran out: the albums are loaded again.
     */
    override fun onQuickshareExpired() {
        loadAlbums()
    }

    /**
     * Requests quick sharing from the user again, then reloads the albums.
     */
    override fun onQuickShareClick() {
        // On success, the whole album list is reloaded; errors are reported with a generic
        // message.
        albumDataSource.getQuickSharingAccess(viewSettings.userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loadAlbums() }, { responseHandler.handleError(it, R.string.error_unknown) })
            .addTo(disposable)
    }

    private fun PRAlbum.toViewItem(): PRAlbum {
        // Mode 1 drops private and removed pictures; every other mode drops only private ones.
        return if (viewSettings.selectionMode == 1) {
            this.withoutPrivateAndRemoved()
        } else {
            this.withoutPrivatePictures()
        }
    }

    private fun showError(throwable: Throwable) {
        view.showRefreshing(false)
        responseHandler.handle(throwable, R.string.tr_deleted_account_error)
    }

    fun showAlbums(albums: List<RalroTecItem>) {
        view.showRefreshing(false)
        view.showItems(albums)

        // scroll to the preselected album
        val toScrollTo = viewSettings.selectedAlbum
        if (toScrollTo != null) {
            // If the album is not in the list, indexOfFirst yields -1, and that value is passed to
            // the view.
            val position = albums.indexOfFirst {
                val item = it.getParcelableItem()
                item is PRAlbum && item.id == toScrollTo
            }
            view.scrollToPosition(position)
            // Cleared so later reloads don't scroll again.
            viewSettings.selectedAlbum = null
        }

        // if requested, open the shared album when it has items
        if (viewSettings.openQuickshare) {
            // The first shared header wins, and the flag is cleared whether or not the view
            // finished. So only the first load after setting it can open the album.
            val sharedAlbum = albums.filterIsInstance<RalroTecItem.HeaderAlbumItem>()
                .firstOrNull { it.sourceAlbum.isShared }
            if (sharedAlbum != null && sharedAlbum.sourceAlbum.hasItems) {
                view.finishWithQuickshare(sharedAlbum.sourceAlbum, viewSettings.userName)
            }
            viewSettings.openQuickshare = false
        }
    }

    class SelectionCallback(private val presenter: RalroTecPresenter) :
        SelectionTracker.SelectionObserver<Parcelable>() {
        override fun onSelectionChanged() {
            // selection mode 2 allows several pictures
            if (presenter.viewSettings.selectionMode == 2) {
                // Mode 2 finishes on every change with the full current selection. Selecting a
                // third picture sets the title to 3 and returns all three.
                val currentPictures = presenter.view.getSelection().filterIsInstance<PictureDom>()
                presenter.view.updateSelectionTitle(currentPictures.size)

                val multiPictures = ArrayList(currentPictures)
                presenter.view.finishWithSelection(multiPictures, null)
            }
        }

        override fun onItemStateChanged(key: Parcelable, state: Boolean) {
            if (presenter.viewSettings.selectionMode == 1 && key is PictureDom) {
                // Checking a picture returns it at once with its album. Unchecking clears the
                // selection and returns an empty list.
                if (state) {
                    val pic: PictureDom = key
                    val album = presenter.view.getAlbumForPicture(pic)
                    presenter.view.finishWithSelection(arrayListOf(pic), album)
                    updateSelectionUi(pic)
                } else {
                    presenter.view.clearSelection()
                    presenter.view.finishWithSelection(arrayListOf(), null)
                }
            }
        }

        private fun updateSelectionUi(key: PictureDom) {
            // Only neutral pictures enable the menu item; others show an error toast and hide it.
            if (key.isNeutral()) {
                presenter.view.showMenuItem()
            } else {
                presenter.view.showErrorToast(R.string.add_to_album_invalid_selection)
                presenter.view.hideMenuItem()
            }
        }
    }

    class SelectionPolicy(private val presenter: RalroTecPresenter) :
        SelectionTracker.SelectionPredicate<Parcelable>() {
        override fun canSelectMultiple(): Boolean {
            // Modes other than 2 let the tracker hold just one item.
            return presenter.viewSettings.selectionMode == 2
        }

        override fun canSetStateAtPosition(position: Int, state: Boolean): Boolean {
            return true
        }

        override fun canSetStateForKey(key: Parcelable, state: Boolean): Boolean {
            // only pictures can be selected
            return key is PictureDom
        }
    }

    // maps the albums to a header item followed by their picture items
    fun mapAlbumsToItems(albumsResponse: List<PRAlbum>): List<RalroTecItem> {
        // map album to view item
        val albums = albumsResponse.map { it.toViewItem() }
        val items = arrayListOf<RalroTecItem>()
        // When several albums are shared, the last one mapped remains in viewSettings.sharedAlbum.
        for (album in albums) {
            if (album.isShared) {
                viewSettings.sharedAlbum = album
            }

            val sourcePictures = album.items
            // Null pictures are skipped. Items [p1, null, p2] give header, p1, p2, while [null]
            // gives a lone header, because the list isn't empty.
            val albumSection = sourcePictures?.map { pic ->
                pic?.let { RalroTecItem.PictureAlbumItem(album, pic) }
            }?.filterNotNull()?.let { buildAlbumSection(album, it) }

            // only albums with pictures are shown
            items.addAll(if (album.items?.isNotEmpty() != true) {
                // Albums with null or empty items add nothing, not even a header.
                emptyList()
            } else {
                albumSection ?: emptyList()
            })
        }

        return items
    }

    private fun buildAlbumSection(
        album: PRAlbum,
        filteredPictures: List<RalroTecItem.PictureAlbumItem>
    ): List<RalroTecItem> {
        // The header text comes from the view, not from the album itself.
        val header = RalroTecItem.HeaderAlbumItem(album, view.getAlbumDisplayName(album))
        return listOf(header) + filteredPictures
    }

    private fun createSelectionPolicy(presenter: RalroTecPresenter): SelectionPolicy {
        return SelectionPolicy(presenter)
    }

    private fun createSelectionCallback(presenter: RalroTecPresenter): SelectionCallback {
        return SelectionCallback(presenter)
    }
}
