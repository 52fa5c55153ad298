/*
 * Holds the state of a picture grid for one album and sends the user's edits to AlbumDataSource.
 * setAlbum must run first: it sets albumId and albumAccessPolicy and loads the album, turning its
 * items into pictureItems with a leading Empty entry. The UI reads items, loadingData and
 * selectionViewData, and drives the rest through index-based calls. togglePictureSelection builds
 * selectedPictures, movePictureItem reorders the list and sets orderChanged, and savePictureOrder,
 * moveSelectedPictures and deleteSelectedPictures turn that state into requests. Every
 * subscription goes into compositeDisposable and is disposed in onCleared, and most requests reset
 * loading in a paired error or completion callback.
 */
package com.evberio.android.app.album.pictures

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.network.ApiException
import app.crashlytics.CrashlyticsInterface
import app.limits.data.AlbumViewModel
import com.evberio.android.app.media_viewer.my_album_pictures.components.PictureItemState
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.picture_management.data.model.AlbumUpdateRequest
import response.ResponseHandler
import app.util.extensions.applyCompletableSchedulers
import app.util.extensions.applyObservableSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class MyAlbumPicturesViewModel @Inject constructor(
    private val albumDataSource: AlbumDataSource,
    private val responseHandler: ResponseHandler,
    private val crashlytics: CrashlyticsInterface,
    limitsDataSource: AlbumViewModel
) : ViewModel() {

    /**
     * Set only by setAlbum, and reading it before then throws, so setAlbum must run before any
     * load, request or error message that uses it.
     */
    lateinit var albumId: String
    /**
     * Chooses which request refreshPictures runs; setAlbum sets it to PRIVATE when given null.
     */
    lateinit var albumAccessPolicy: AccessPolicy
    private val compositeDisposable = CompositeDisposable()

    /**
     * Holds whatever pendingCount and limit returned when this ViewModel was built, so hasFreeSlot
     * compares those stored values.
     */
    private val pictureCount = limitsDataSource.pendingCount
    private val pictureLimit = limitsDataSource.limit

    /**
     * Set by movePictureItem and cleared only after savePictureOrder succeeds, so a failed save
     * leaves it set and a later save sends the order again.
     */
    private var orderChanged = false

    /**
     * After a load, index 0 holds PictureItemState.Empty and pictures start at index 1. It is a
     * Compose snapshot list, so edits here recompose readers of items.
     */
    private val pictureItems = mutableStateListOf<PictureItemState>()


    /**
     * Set to true when a request starts and back to false in its callbacks; loadAlbumPictures
     * never sets it.
     */
    private val loading = MutableLiveData<Boolean>()
    /**
     * These are positions in pictureItems, not picture ids. movePictureItem shifts them along with
     * the moved items.
     */
    private val selectedPictures = arrayListOf<Int>()
    /**
     * Matches selectedPictures.size after each toggle and becomes 0 after clearSelection.
     */
    private val currentSelectionCount = MutableLiveData<Int>()

    val loadingData: LiveData<Boolean> get() = loading
    val selectionViewData: LiveData<Int> get() = currentSelectionCount

    val items: List<PictureItemState> get() = pictureItems

    val hasFreeSlot: Boolean get() = pictureCount < pictureLimit

    /**
     * The cast holds because togglePictureSelection records only positions of Picture items, and
     * movePictureItem keeps each position pointing at the same item.
     */
    val selectedItems: List<PictureDom?>
        get() {
            return selectedPictures.map {
                (pictureItems[it] as PictureItemState.Picture).picture
            }
        }

    /**
     * With nothing selected, no request is made. Otherwise the ids of the selected pictures, in
     * the order they were selected, go with albumId to addPicturesToAlbum; the !! throws if a
     * selected picture or its id is null.
     */
    fun deleteSelectedPictures() {
        if (selectedPictures.isNotEmpty()) {
            loading.value = true
            val pictures = selectedPictures.map {
                val item = pictureItems[it] as PictureItemState.Picture
                item.picture?.id!!
            }
            albumDataSource.addPicturesToAlbum(pictures.toTypedArray(), albumId)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = this::onDeleteError,
                    onComplete = this::onDeleteFinished
                )
                .addTo(compositeDisposable)
        }
    }

    /**
     * Every error callback here follows this shape: clear loading, show the generic error, and
     * send only PrException failures to Crashlytics with the album id in the message.
     */
    private fun onDeleteError(throwable: Throwable) {
        loading.value = false
        responseHandler.handleError(throwable, R.string.error_general)
        (throwable as? ApiException.PrException)?.let {
            crashlytics.recordException(Throwable(
                "${MyAlbumPicturesViewModel::class.java.name} delete picture for album id $albumId failed. Error: $it",
                it)
            )
        }
    }

    /**
     * Only the selection is cleared; pictureItems is not reloaded, so the grid keeps its entries
     * until a later load.
     */
    private fun onDeleteFinished() {
        clearSelection()
        loading.value = false
    }

    /**
     * Runs albumDataSource.deleteAlbum(albumId) as a completable; on completion it only clears
     * loading and leaves pictureItems as it was.
     */
    private fun fetchAlbumPicturesRemote(): Disposable {
        return albumDataSource.deleteAlbum(albumId)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = this::onFetchAlbumPicturesError,
                onComplete = this::onFetchAlbumPicturesComplete
            )
            .addTo(compositeDisposable)
    }

    private fun onFetchAlbumPicturesError(throwable: Throwable) {
        loading.value = false
        responseHandler.handleError(throwable, R.string.error_general)
        (throwable as? ApiException.PrException)?.let {
            crashlytics.recordException(Throwable(
                "${MyAlbumPicturesViewModel::class.java.name} fetchAlbumPicturesRemote for id $albumId failed. Error: $it",
                it)
            )
        }
    }

    private fun onFetchAlbumPicturesComplete() {
        loading.value = false
    }
    /**
     * Runs for the PRIVATE branch of refreshPictures; when it finishes it only resets loading and
     * leaves pictureItems unchanged.
     */
    private fun loadUnsortedPictures(): Disposable {
        return albumDataSource.fetchUnsortedPictures()
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = this::onUnsortedPicturesError,
                onComplete = this::onUnsortedPicturesComplete,
            )
            .addTo(compositeDisposable)
    }

    private fun onUnsortedPicturesError(throwable: Throwable) {
        loading.value = false
        responseHandler.handleError(throwable, R.string.error_general)
        (throwable as? ApiException.PrException)?.let {
            crashlytics.recordException(Throwable(
                "${MyAlbumPicturesViewModel::class.java.name} fetchUnsortedAlbumPictures for id $albumId failed. Error: $it",
                it)
            )
        }
    }

    private fun onUnsortedPicturesComplete() {
        loading.value = false
    }

    /**
     * Each emission from getAlbum rebuilds the whole list: Empty at index 0, then one unselected
     * Picture per album item. An album with three items gives four entries, with pictures at 1 to
     * 3; a null items list gives just Empty.
     */
    private fun loadAlbumPictures(): Disposable {
        return albumDataSource.getAlbum(albumId)
            .applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .map { album ->
                val items = mutableListOf<PictureItemState>()
                items.add(0, PictureItemState.Empty)

                items.addAll(
                    album.items?.map { item ->
                        PictureItemState.Picture(
                            picture = item,
                            isSelected = false,
                            isProfilePic = isProfileAlbumMatch(
                                item?.urlToken,
                                album.previewPicture != null,
                                album.previewPicture?.urlToken
                            )
                        )
                    }.orEmpty()
                )

                return@map items


            }
            .subscribeBy(
                onError = this::onLoadAlbumPicturesError,
                onNext = this::onAlbumPicturesLoaded
            )
            .addTo(compositeDisposable)
    }

    /**
     * Loading is not reset here because loadAlbumPictures never sets it.
     */
    private fun onLoadAlbumPicturesError(throwable: Throwable) {
        responseHandler.handleError(throwable, R.string.error_general)
        (throwable as? ApiException.PrException)?.let {
            crashlytics.recordException(Throwable(
                "${MyAlbumPicturesViewModel::class.java.name} fetching album pictures for album id $albumId failed. Error: $it",
                it)
            )
        }
    }

    /**
     * Replaces the whole list and empties the selection. orderChanged is left as it was.
     */
    private fun onAlbumPicturesLoaded(items: List<PictureItemState>) {
        // The selection is cleared while the old positions still point at the old items; after the
        // swap, those positions could point at different items or past the end of a shorter list.
        clearSelection()
        pictureItems.clear()
        pictureItems.addAll(items)
    }

    /**
     * True only when albumId is PROFILE, a preview exists and its urlToken equals the item's,
     * compared case-sensitively; Kotlin treats two null tokens as equal, so a preview without a
     * token matches items without one.
     */
    private fun isProfileAlbumMatch(urlToken: String?, isPreviewPresent: Boolean, previewToken: String?): Boolean {
        return albumId == "PROFILE" && isPreviewPresent && urlToken.equals(previewToken, ignoreCase = false)
    }

    private fun onMovePicturesError(throwable: Throwable) {
        loading.value = false
        responseHandler.handleError(throwable, R.string.error_general)
        (throwable as? ApiException.PrException)?.let {
            crashlytics.recordException(Throwable(
                "${MyAlbumPicturesViewModel::class.java.name} move pictures for album id $albumId failed. Error: $it",
                it)
            )
        }
    }

    /**
     * Clears the selection but leaves the sent pictures in pictureItems.
     */
    private fun onMovePicturesComplete() {
        clearSelection()
        loading.value = false

    }

    private fun onUpdateOrderError(throwable: Throwable) {
        loading.value = false
        responseHandler.handleError(throwable, R.string.error_general)
        (throwable as? ApiException.PrException)?.let {
            crashlytics.recordException(Throwable(
                "${MyAlbumPicturesViewModel::class.java.name} update album picture order for album id $albumId failed. Error: $it",
                it)
            )
        }
    }

    /**
     * Since orderChanged is reset only on success, a later savePictureOrder with no new moves
     * sends nothing.
     */
    private fun onUpdateOrderComplete() {
        orderChanged = false
        loading.value = false
    }


    fun setAlbum(albumId: String?, accessPolicy: AccessPolicy?) {
        // A null id becomes an empty string and a null policy becomes PRIVATE, so both lateinit
        // fields are set before loadAlbumPictures reads albumId.
        this.albumId = albumId.orEmpty()
        this.albumAccessPolicy = accessPolicy ?: AccessPolicy.PRIVATE
        loadAlbumPictures()
    }

    /**
     * Works like deleteSelectedPictures: selected positions become picture ids, and shareAlbum
     * gets the current album, the destination and that list.
     */
    fun moveSelectedPictures(destinationAlbumId: String) {
        if (selectedPictures.isNotEmpty()) {
            loading.value = true
            val fromAlbum = albumId
            val pictures = selectedPictures.map {
                val item = pictureItems[it] as PictureItemState.Picture
                item.picture?.id!!
            }

            albumDataSource.shareAlbum(fromAlbum, destinationAlbumId, pictures)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = this::onMovePicturesError,
                    onComplete = this::onMovePicturesComplete
                )
                .addTo(compositeDisposable)
        }
    }

    fun movePictureItem(from: Int, to: Int) {
        // The flag is set before the guard, so it is true even when a drop is refused.
        orderChanged = true
        // Position 0 holds the leading non-picture item and is never a drop target.
        if (to == 0) {
            return
        }
        // Removing first shifts later items left by one, so to is a position in the shortened
        // list; movedIndex applies the same two shifts to every selected position.
        val fromItem = pictureItems.removeAt(from)
        pictureItems.add(to, fromItem)
        for (k in selectedPictures.indices) {
            selectedPictures[k] = movedIndex(selectedPictures[k], from, to)
        }
    }

    /**
     * Maps a position before the move to its position after it. With from 2 and to 5, index 2 goes
     * to 5, index 4 drops to 3, and index 6 drops to 5 and then goes back to 6 because 5 >= to.
     * With from 5 and to 2, index 3 becomes 4.
     */
    private fun movedIndex(index: Int, from: Int, to: Int): Int {
        if (index == from) return to
        val shifted = if (index > from) index - 1 else index
        return if (shifted >= to) shifted + 1 else shifted
    }

    fun togglePictureSelection(index: Int) {
        // An index outside the list throws. Empty and other non-Picture items are ignored, and the
        // count is not updated for them.
        val item = pictureItems[index]
        if (item is PictureItemState.Picture) {
            pictureItems[index] = item.copy(
                isSelected = !item.isSelected
            )
            // item is the state before the copy, so a false flag means the item is being selected
            // now. On this Int list, remove(index) removes the stored position value, not the
            // element at that position.
            if (!item.isSelected) {
                selectedPictures.add(index)
            } else {
                selectedPictures.remove(index)
            }
            currentSelectionCount.value = selectedPictures.size
        }

    }

    fun refreshPictures() {
        // Shows loading and picks the request by access policy; neither branch reloads
        // pictureItems.
        loading.value = true
        if (albumAccessPolicy == AccessPolicy.PRIVATE) {
            loadUnsortedPictures()
        } else {
            fetchAlbumPicturesRemote()
        }
    }

    fun savePictureOrder() {
        if (orderChanged) {
            // filterIsInstance drops Empty, so ids follow the on-screen order of the pictures
            // only; a picture without an id is sent as an empty string.
            val ids = items
                .filterIsInstance<PictureItemState.Picture>()
                .map {
                    it.picture?.id.orEmpty()
                }
            val newOrder = AlbumUpdateRequest(
                id = albumId,
                item_ids = ids.toTypedArray()
            )
            loading.value = true
            albumDataSource.updateAlbum(albumId, newOrder)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = this::onUpdateOrderError,
                    onComplete = this::onUpdateOrderComplete
                )
                .addTo(compositeDisposable)
        }
    }

    fun clearSelection() {
        // Each position is replaced through copy so Compose sees a changed element; non-Picture
        // positions are skipped.
        selectedPictures.forEach {
            val item = pictureItems[it]
            if (item is PictureItemState.Picture) {
                pictureItems[it] = item.copy(
                    isSelected = false
                )
            }
        }
        selectedPictures.clear()
        currentSelectionCount.value = 0

    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every pending subscription so no callback writes to loading or pictureItems
        // after the ViewModel is cleared.
        compositeDisposable.dispose()
    }

    companion object
}
