/*
 * Loads a user's albums and turns them into a flat list of album headers, pictures and footers for
 * the view, and also handles picking pictures and quick-share requests. Albums are fetched on the
 * io scheduler, mapped by buildAlbumItems, then delivered on the main thread to showAlbums or
 * onLoadingError. viewSettings.sortOrder selects the behaviour: 0 only displays, 1 picks a single
 * picture and 2 picks several. bindViewSettings must run before any other call, because every path
 * reads viewSettings. Each subscription is collected in the shared CompositeDisposable, so
 * dispose() ends all pending work.
 */
package com.evberio.android.app.picturemanagement.ralrotec.usecases

import android.os.Parcelable

import com.evberio.android.app.R
import com.evberio.android.app.albums.AlbumDataSource
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PRPicture
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor
import com.evberio.android.app.content.provider.AccountProvider
import com.evberio.android.app.limits.LimitsDataSource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.network.api.ResponseHandler
import com.evberio.android.app.picturemanagement.ralrotec.model.RalroTecModel
import com.evberio.android.app.picturemanagement.ralrotec.model.RalroTecModel.AlbumFooter
import com.evberio.android.app.picturemanagement.ralrotec.model.RalroTecModel.AlbumHeader
import com.evberio.android.app.picturemanagement.ralrotec.model.RalroTecModel.PictureItem
import com.evberio.android.app.utils.CrashlyticsLogger
import com.evberio.android.app.utils.extensions.forDisplay
import com.evberio.android.app.utils.extensions.forSingleSelection

import f.t.e.j0

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList

import javax.inject.Inject

class RalroTecPresenter @Inject constructor(
    val view: RalroTecView,
    private val accountProvider: AccountProvider,
    private val albumDataSource: AlbumDataSource,
    private val limitsDataSource: LimitsDataSource,
    private val responseHandler: ResponseHandler,
    private val disposable: CompositeDisposable,
    private val crashlytics: CrashlyticsLogger
) : RalroTecContract.Presenter, j0.b<Parcelable>() {

    /**
     * The overrides return true for a() only when sortOrder is 2, and for b() and c() only when
     * sortOrder is not 0. c() also requires the key to be a PRPicture, so album headers and
     * footers are never accepted.
     */
    override val selectionPredicate: j0.c<Parcelable> by lazy {
        object : j0.c<Parcelable>() {
            override fun a() = viewSettings.sortOrder == 2

            override fun c(key: Parcelable, selecting: Boolean) = key is PRPicture && isSelectionMode

            override fun b(position: Int, selecting: Boolean) = isSelectionMode
        }
    }

    override val selectionObserver: j0.b<Parcelable> by lazy {
        object : j0.b<Parcelable>() {
            /**
             * Acts only when sortOrder is 1. Selecting a picture replaces the selection with that
             * one picture and its album, then checks it. Any deselection clears the whole
             * selection and sends an empty list with a null album.
             */
            override fun i(key: Parcelable, selecting: Boolean) {
                if (viewSettings.sortOrder == 1 && key is PRPicture) {
                    if (selecting) {
                        val album = view.getAlbumFor(key)
                        view.updateSelection(mutableListOf(key), album)
                        handlePicture(key)
                    } else {
                        view.clearSelection()
                        view.updateSelection(ArrayList(), null)
                    }
                }
            }

            /**
             * When sortOrder is 2, the selection is rebuilt from the view's selected items,
             * keeping only pictures, so the count shown matches what is passed to updateSelection.
             */
            override fun j() {
                if (viewSettings.sortOrder == 2) {
                    val selectedItems = ArrayList(view.selectedItems.filterIsInstance<PRPicture>())
                    view.setSelectedCount(selectedItems.size)
                    view.updateSelection(selectedItems, null)
                }
            }

            private fun handlePicture(key: PRPicture) {
                // Only neutral pictures may be selected. Any other picture is rejected with a
                // toast and removed from the selection.
                if (key.isNeutral) {
                    view.selectPicture()
                } else {
                    view.showToast(R.string.toast_non_neutral_profile_pic)
                    view.clearPictureSelection()
                }
            }
        }
    }

    /**
     * A footer stands in for an album only when sortOrder is 0 and the album is public and shared
     * but has a null or empty photo list.
     */
    private fun isEmptyPublicAlbum(album: PRAlbum): Boolean =
        viewSettings.sortOrder == 0 && album.isPublic && album.isShared && album.photos.isNullOrEmpty()

    // Any sortOrder but 0 allows picking pictures
    private val isSelectionMode: Boolean
        get() = viewSettings.sortOrder != 0

    /**
     * Reading this before bindViewSettings throws UninitializedPropertyAccessException.
     */
    override lateinit var viewSettings: RalroTecContract.ViewSettings

    override fun bindViewSettings(viewSettings: RalroTecContract.ViewSettings) {
        this.viewSettings = viewSettings

        // When there is no account, the error is logged and reported and the view is told, but the
        // method then goes on to load albums.
        if (accountProvider.account == null) {
            crashlytics.log("current account nll")
            responseHandler.handleError(IllegalArgumentException(), R.string.error_unknown_internal)
            view.onNoAccount()
        }

        val selectionMode = isSelectionMode
        if (selectionMode) {
            view.setSortOrder(viewSettings.sortOrder)
        }
        refresh()
        view.updateMenu(selectionMode)
    }

    override fun requestQuickSharing() {
        albumDataSource.requestQuickShareAccess(viewSettings.userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onQuickShareSent(it) }, { onQuickShareError(it) })
            .addTo(disposable)
    }

    override fun dispose() = disposable.dispose()

    override fun openPicture(picture: PRPicture, album: PRAlbum) {
        view.openPicture(
            picture,
            album,
            viewSettings.targetProfile,
            viewSettings.viewerOptions
        )
    }

    override fun refresh() {
        view.setLoading(true)
        // Orders 1 and 2 load the current user's own albums. Any other order loads the albums of
        // viewSettings.userId.
        when (viewSettings.sortOrder) {
            1, 2 -> albumDataSource.getAlbumsOfCurrentUser()
                .subscribeOn(Schedulers.io())
                .map { buildAlbumItems(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showAlbums(it) }, { onLoadingError(it) })
                .addTo(disposable)
            else -> albumDataSource.getAlbums(viewSettings.userId)
                .subscribeOn(Schedulers.io())
                .map { buildAlbumItems(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showAlbums(it) }, { onLoadingError(it) })
                .addTo(disposable)
        }
    }

    /**
     * Example: a private album with pictures A and B gives a header followed by two picture items.
     * If every entry in photos is null, the list is non-empty, so only a header is produced. An
     * empty public shared album at order 0 gives one footer, and any other empty or null album
     * gives nothing. viewSettings.publicAlbum ends up holding the last public album in the list.
     */
    fun buildAlbumItems(prAlbums: List<PRAlbum>): List<RalroTecModel> = prAlbums
            .map { it.toDisplayAlbum() }
            .fold(ArrayList<RalroTecModel>()) { list, album ->
                list.apply {
                    val isPublicAlbum = album.isPublic
                    if (isPublicAlbum) viewSettings.publicAlbum = album
                    val items = when {
                        isEmptyPublicAlbum(album) -> listOf(
                            AlbumFooter(
                                album,
                                view.getCount(album),
                                accountProvider.getCurrentUserId()
                            )
                        )
                        else -> album
                            .photos
                            ?.mapNotNull { picture -> picture?.let { PictureItem(album, it) } }
                            ?.buildAlbumWithPictures(album)
                            ?.takeIf { !album.photos.isNullOrEmpty() }
                            // Create empty list which produces no items at all
                            .orEmpty()
                    }
                    addAll(items)
                }
            }

    /**
     * The header comes first, so each album's pictures follow their own header in the flat list.
     */
    private fun List<PictureItem>.buildAlbumWithPictures(album: PRAlbum) = ArrayList<RalroTecModel>().apply {
        add(AlbumHeader(
            album,
            view.getCount(album)
        ))
        addAll(this@buildAlbumWithPictures)
    }

    /**
     * Order 1 prepares albums with forSingleSelection. Every other order uses forDisplay.
     */
    private fun PRAlbum.toDisplayAlbum() = when (viewSettings.sortOrder) {
        1 -> forSingleSelection()
        else -> forDisplay()
    }

    /**
     * Loading is switched off first so that the spinner stops even if handling the error fails.
     */
    private fun onLoadingError(exception: Throwable) {
        view.setLoading(false)
        responseHandler.handleError(exception, R.string.error_unknown_internal)
    }

    fun showAlbums(items: List<RalroTecModel>) {
        view.setLoading(false)
        view.setItems(items)

        // If no album matches, indexOfFirst returns -1 and that value is passed on to scrollTo.
        // The id is cleared afterwards, so later refreshes do not scroll again.
        viewSettings.scrollToAlbumId?.let { uuid ->
            val selectedIndex = items.indexOfFirst {
                if (it.key is PRAlbum) {
                    (it.key as PRAlbum).id == uuid
                } else {
                    false
                }
            }

            view.scrollTo(selectedIndex)
            viewSettings.scrollToAlbumId = null
        }

        // This flag is used only once. Only header items are searched, so a public album shown as
        // a footer never opens the share dialog, and the flag is cleared whether or not the dialog
        // was shown.
        if (viewSettings.isShared) {
            val sharedAlbum = items.filterIsInstance<AlbumHeader>().find { it.album.isPublic }
            if (sharedAlbum != null && sharedAlbum.album.isShared) {
                view.showShareDialog(sharedAlbum.album, viewSettings.targetProfile)
            }
            viewSettings.isShared = false
        }
    }

    private fun onQuickShareSent(unused: QuickSharingAccessDescriptor) {
        responseHandler.showMessage(R.string.quick_share_request_sent_confirmation)
        // The albums are reloaded so the view reflects the new quick-share state.
        refresh()
    }

    private fun onQuickShareError(e: Throwable) {
        // A limit-exceeded API error is tracked under the QUICKSHARE source and shown with its own
        // message. All other failures get the generic unknown error.
        if (e is ApiException.PrException && e.isLimitExceeded) {
            view.trackLimitExceeded(TrackingSource.QUICKSHARE)
            responseHandler.handleError(e, R.string.error_post_profiles_id_albums_shared_requests_auth_limit_exceeded)
        } else {
            responseHandler.handleError(e, R.string.error_unknown)
        }
    }

    override fun onRefresh() {
        view.onRefresh()
    }
}
