/*
 * Drives a picture-picking screen over the user's albums: setup stores the view settings, loads
 * albums and prepares the recycler, and mapAlbums flattens the albums into header and picture
 * rows. Selection rules follow viewSettings.mode: mode 1 keeps one picture selected and shows a
 * hint or an error message, mode 2 keeps a running count of the selected pictures. The selection
 * predicate, the selection observer and album preparation all read viewSettings, so setup must run
 * before loading or selecting starts. Rx subscriptions are collected in the injected
 * CompositeDisposable, which dispose cancels.
 */
package com.evberio.android.app.picturemanagement.ralrotec.select.usecases

import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.selection.SelectionTracker
import B3.AlbumHelper
import S2.AlbumDataSource
import X2.LimitsDataSource
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.picturemanagement.ralrotec.model.RalroTecViewSettings
import com.evberio.android.app.utils.CrashReporter
import d3.ResponseHandler
import i3.ListItem
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import k4.SchedulerProvider
import s2.AccountProvider

class SelectRalroTecPresenter @Inject constructor(
    private val view: SelectRalroTecView,
    private val accountProvider: AccountProvider,
    private val albumDataSource: AlbumDataSource,
    private val limitsDataSource: LimitsDataSource,
    private val responseHandler: ResponseHandler,
    private val disposable: CompositeDisposable,
    private val crashlytics: CrashReporter
) : SelectionTracker.SelectionObserver<Parcelable>(), AboutUsViewModel {

    /**
     * Reading this before setup throws, which is why setup assigns it before anything else.
     */
    override lateinit var viewSettings: RalroTecViewSettings

    // Mode 1 selects a single picture, mode 2 allows selecting multiple pictures
    private fun prepareAlbum(album: PRAlbum): PRAlbum =
        when (viewSettings.mode) {
            1 -> AlbumHelper.prepareForSingleSelection(album)
            else -> AlbumHelper.prepareForSelection(album)
        }

    // Album header item followed by the album's picture items
    private fun buildItems(album: PRAlbum, items: List<ListItem.PictureItem>): List<ListItem> =
        listOf<ListItem>(ListItem.AlbumHeader(album, view.albumTitle(album))) + items

    private fun showError(throwable: Throwable) {
        view.setLoading(false)
        responseHandler.handle(throwable, R.string.general_server_error)
    }

    private val selectionObserver: SelectionTracker.SelectionObserver<Parcelable> by lazy {
        object : SelectionTracker.SelectionObserver<Parcelable>() {
            override fun onItemStateChanged(key: Parcelable, selected: Boolean) {
                when {
                    // Other modes and non-picture keys are ignored here; mode 2 is handled in
                    // onSelectionChanged.
                    viewSettings.mode == 1 && key is PictureDom -> {
                        when {
                            selected -> {
                                val album = (view.getAlbumOf(key))
                                view.setSelection(arrayListOf(key), album)
                                showSelectionMessage(key)
                            }
                            else -> {
                                view.hideMessage()
                                view.setSelection(arrayListOf(), null)
                            }
                        }
                    }

                    else -> {}
                }
            }

            private fun showSelectionMessage(pic: PictureDom) {
                // A picture that is not selectable is briefly selected, the message is shown, and
                // then the selection is cleared.
                if (pic.isSelectable) view.showSelectedHint() else view.run {
                    showMessage(R.string.album_contains_selected_picture)
                    clearSelection()
                }
            }

            override fun onSelectionChanged() {
                if (viewSettings.mode == 2) {
                    // Only PictureDom keys are counted, so three selected pictures give a count of
                    // 3 and a selection passed without an album.
                    val selection = (view.getSelection().filterIsInstance(PictureDom::class.java))
                    view.setSelectedCount(selection.size)
                    view.setSelection(ArrayList(selection), null)
                }
            }
        }
    }

    override fun onAttach() {}

    override fun getSelectionObserver() = selectionObserver

    private val selectionPredicate by lazy {
        object : SelectionTracker.SelectionPredicate<Parcelable>() {
            override fun canSetStateForKey(key: Parcelable, selected: Boolean): Boolean {
                // Album headers and any other key type can never be selected or deselected.
                return key is PictureDom
            }

            override fun canSelectMultiple(): Boolean {
                // Read on every call, so the tracker follows the current viewSettings.mode.
                return viewSettings.mode == 2
            }

            override fun canSetStateAtPosition(position: Int, selected: Boolean): Boolean {
                return true
            }
        }
    }

    override fun getSelectionPredicate() = selectionPredicate
    override fun dispose() {
        disposable.dispose()
    }

    /**
     * Returns a fresh LiveData whose value is null, whatever lastDm is.
     */
    override fun getLoadingState(lastDm: Long): MutableLiveData<Int?> = MutableLiveData<Int?>().apply { value = null }

    override fun loadAlbums() {
        view.setLoading(true)
        // The fetch and mapAlbums run on the io scheduler; only onItemsLoaded or showError run on
        // the main thread, and both clear the loading indicator.
        albumDataSource.albums()
            .subscribeOn(Schedulers.io())
            .map(::mapAlbums)
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(::onItemsLoaded, { showError(it) })
            .addTo(disposable)
    }

    override fun refresh() {
        view.onRefresh()
    }

    override fun setup(viewSettings: RalroTecViewSettings) {
        this.viewSettings = viewSettings
        // A missing account is logged and reported and the account error is shown, but setup still
        // goes on to load albums.
        if (null == accountProvider.account) {
            crashlytics.log("current account nll")
            responseHandler.handle(IllegalArgumentException(), R.string.general_server_error)
            view.showAccountError()
        }
        view.setupMode(viewSettings.mode)
        loadAlbums()
        view.setupRecyclerView()
    }

    override fun onPictureClicked(picture: PictureDom, album: PRAlbum) {
        view.showPicture(picture, album, viewSettings.sortOrder, viewSettings.sortDirection)
    }

    override fun onAlbumClicked(album: PRAlbum) {}

    fun mapAlbums(albums: List<PRAlbum>): List<ListItem> =
        albums.map(::prepareAlbum)
            .flatMap { album ->
                if (album.isNew) {
                    // markNew runs during mapping on the io thread, before the rows reach the
                    // view.
                    viewSettings.markNew(album)
                }
                // Null pictures are dropped: pictures [a, null, b] give a header plus two picture
                // rows, [null] gives only the header, and null or empty pictures give nothing, not
                // even a header.
                album.pictures?.mapNotNull { p -> p?.let { ListItem.PictureItem(album, it) } }
                    ?.let { buildItems(album, it) }
                    ?.takeUnless { album.pictures.isNullOrEmpty() } ?: emptyList()
            }

    fun getView() = view

    fun onItemsLoaded(items: List<ListItem>) {
        view.setLoading(false)
        view.setItems(items)

        viewSettings.selectedAlbumId?.also { id ->
            val index = items.indexOfFirst { it.payload is PRAlbum && (it.payload as PRAlbum).id == id }
            view.scrollTo(index)
            // Cleared so a later reload does not scroll to the album again.
            viewSettings.selectedAlbumId = null
        }

        when {
            viewSettings.pendingSelection -> {
                // Only the first header whose album is new is considered; if it is not editable
                // nothing is shown, yet the flag is still cleared below.
                items.filterIsInstance(ListItem.AlbumHeader::class.java).find { it.album.isNew }?.let {
                    if (it.album.isEditable) view.showAlbumSelection(it.album, viewSettings.sortOrder)
                }
                viewSettings.pendingSelection = false
            }
        }
    }
}
