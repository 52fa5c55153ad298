/*
 * Backs a screen that lists one album's pictures under a header row and lets the user select,
 * delete, move to another album and reorder them. loadAlbum stores the album id and policy and
 * subscribes to getAlbum, and each emission rebuilds items and resets the selection. The selection
 * is held twice, as row positions in selectedItemPositions and as the isSelected flag on each
 * Picture row, and toggleSelection, moveItem and clearSelection keep the two in step. Delete,
 * move, reorder and refresh run on the io scheduler, report back on the main thread, drive the
 * loading flag and send errors to responseHandler. Their completion handlers never touch the rows,
 * which change only when getAlbum emits, and every subscription lives in compositeDisposable until
 * onCleared.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures

import album.AlbumDataSource
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.dataremote.picture.albums.model.AlbumUpdateRequest
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.CrashReporter
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import limits.LimitsDataSource
import response.ResponseHandler
import rx.applyCompletable
import rx.applyObservable

/**
 * limitsDataSource is a plain constructor parameter, not a property, so it is used only by the
 * field initializers at the end of the class.
 */
@HiltViewModel
class MyAlbumPicturesScreenViewModel @Inject constructor(
    private val albumDataSource: AlbumDataSource,
    private val responseHandler: ResponseHandler,
    private val crashlytics: CrashReporter,
    limitsDataSource: LimitsDataSource,
) : ViewModel() {

    /**
     * Set only by loadAlbum. Reading albumId or albumAccessPolicy before loadAlbum runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var albumId: String

    /**
     * Only refresh reads it, to choose between the album call and the unsorted-pictures call.
     */
    lateinit var albumAccessPolicy: AccessPolicy

    /**
     * Set by moveItem and reset only when updateAlbum completes, so after a failed update the next
     * updateAlbumPictureOrder call sends the order again.
     */
    private var orderChanged = false

    /**
     * Holds every subscription made here, whether added with add or with addTo, so onCleared can
     * dispose them together.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * A Compose snapshot list, so composables reading items recompose when rows are added,
     * replaced or moved.
     */
    private val _items = mutableStateListOf<MyAlbumListItem>()
    /**
     * Returns the same list object typed as read-only, so callers see later changes without asking
     * again.
     */
    val items: List<MyAlbumListItem> get() = _items

    /**
     * A null id becomes "" and a null policy becomes PRIVATE, which makes refresh fetch the
     * unsorted pictures.
     */
    fun loadAlbum(id: String?, policy: AccessPolicy?) {
        this.albumId = id ?: ""
        this.albumAccessPolicy = policy ?: AccessPolicy.PRIVATE
        // getAlbum is called with albumId, so both fields must be assigned before this line.
        getAlbumPictures()
    }

    /**
     * Operations set it true when they start and false when they complete or fail.
     * getAlbumPictures never sets it.
     */
    private val _isLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = _isLoading

    /**
     * Indexes into items, kept in the order the pictures were selected. They are only valid for
     * the current row list, which is why a new getAlbum emission clears them.
     */
    private val selectedItemPositions = mutableListOf<Int>()
    /**
     * Always equals the size of selectedItemPositions after toggleSelection, clearSelection or a
     * new emission. moveItem reorders positions but leaves the count alone.
     */
    private val _selectedCount = MutableLiveData<Int>()
    val selectedCount: LiveData<Int> get() = _selectedCount

    /**
     * Each stored position must still point at a Picture in items, or the cast throws.
     */
    val selectedPictures: List<PictureDom?>
        get() = selectedItemPositions.map { (items[it] as MyAlbumListItem.Picture).picture }

    /**
     * With no selection nothing is sent and loading is not touched. On success only the selection
     * is cleared, and the deleted rows stay until getAlbum emits again.
     */
    fun deleteSelectedPictures() {
        if (selectedItemPositions.isNotEmpty()) {
            _isLoading.value = true
            // Each selected row must carry a non-null picture, or the !! throws before any request
            // is made.
            compositeDisposable.add(albumDataSource.deletePictures(selectedItemPositions.map { (items[it] as MyAlbumListItem.Picture).picture!!.id }
                .toTypedArray(), albumId)
                .applyCompletable(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onComplete = {
                        clearSelection()
                        _isLoading.value = false
                    },
                    onError = {
                        _isLoading.value = false
                        responseHandler.handleError(it, R.string.prAsyncTaskErrorGeneral)
                        if (it is ApiException.PrException) {
                            // Only PrException failures are reported to the crash reporter. Every
                            // error still goes to responseHandler.
                            crashlytics.logException(
                                Throwable(
                                    "${MyAlbumPicturesScreenViewModel::class.java.name} delete picture for album id $albumId failed",
                                    it
                                )
                            )
                        }
                    },
                ))
        }
    }

    /**
     * Same flow as deleteSelectedPictures, but the ids go as a List and albumId is the source
     * album.
     */
    fun moveSelectedPicturesToAlbum(destinationAlbumId: String) {
        // An empty selection makes this a no-op.
        if (selectedItemPositions.isNotEmpty()) {
            _isLoading.value = true
            compositeDisposable.add(
                albumDataSource.movePictures(albumId,
                    destinationAlbumId,
                    selectedItemPositions.map { (items[it] as MyAlbumListItem.Picture).picture!!.id })
                    .applyCompletable(Schedulers.io(), AndroidSchedulers.mainThread()).subscribeBy(
                        onComplete = {
                            clearSelection()
                            _isLoading.value = false
                        },
                        onError = {
                            _isLoading.value = false
                            responseHandler.handleError(it, R.string.prAsyncTaskErrorGeneral)
                            if (it is ApiException.PrException) {
                                crashlytics.logException(
                                    Throwable(
                                        "${MyAlbumPicturesScreenViewModel::class.java.name} move pictures for album id $albumId failed",
                                        it
                                    )
                                )
                            }
                        },
                    ))
        }
    }

    fun moveItem(fromIndex: Int, toIndex: Int) {
        // Marks the order as dirty so updateAlbumPictureOrder sends it. The flag is set even when
        // no item moves.
        orderChanged = true
        // Position 0 holds the header item
        if (toIndex != 0) {
            // For rows [H, A, B, C, D], moveItem(1, 3) removes A, giving [H, B, C, D], then
            // inserts it at 3, giving [H, B, C, A, D].
            _items.add(toIndex, _items.removeAt(fromIndex))
            // Rewrites stored positions so each still points at the same picture after the shift,
            // which selectedPictures and the delete and move calls depend on.
            for (i in selectedItemPositions.indices) {
                val p = selectedItemPositions[i]
                selectedItemPositions[i] = when {
                    p == fromIndex -> toIndex
                    // Moving down, rows between the two indexes slide up one: in the example
                    // above, B goes from 2 to 1, C from 3 to 2, and A goes from 1 to 3.
                    fromIndex < toIndex && p in (fromIndex + 1)..toIndex -> p - 1
                    // Moving up, as in moveItem(3, 1), A at 1 becomes 2, B at 2 becomes 3 and C at
                    // 3 becomes 1.
                    fromIndex > toIndex && p in toIndex until fromIndex -> p + 1
                    else -> p
                }
            }
        }
    }

    fun toggleSelection(position: Int) {
        // Only Picture rows can be selected. The header at position 0 is ignored.
        val isItem = items[position] is MyAlbumListItem.Picture
        if (isItem) {
            val item = items[position] as MyAlbumListItem.Picture
            // copy builds a new row with only the flag flipped and sets it at the same index, so
            // the state list sees a replaced element.
            _items[position] = item.copy(isSelected = !item.isSelected)
            // item is the value from before the toggle, so !item.isSelected means the picture has
            // just become selected.
            if (!item.isSelected) {
                selectedItemPositions.add(position)
            } else {
                // On a MutableList<Int>, remove takes the element, so this drops the stored
                // position value, not the entry at that index.
                selectedItemPositions.remove(position)
            }
            // Toggling rows 2 and 4 gives a count of 2, and toggling row 2 again drops it to 1.
            _selectedCount.value = selectedItemPositions.size
        }
    }

    fun refresh() {
        _isLoading.value = true
        // PRIVATE albums are fetched through the unsorted-pictures call, which does not use
        // albumId.
        if (albumAccessPolicy == AccessPolicy.PRIVATE) fetchUnsortedAlbumPictures() else fetchAlbumPictures()
    }

    /**
     * The expression body returns the Disposable from addTo, which refresh discards because
     * compositeDisposable already holds it.
     */
    private fun fetchAlbumPictures() =
        albumDataSource.fetchPictures(albumId)
            .applyCompletable(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onComplete = {
                    _isLoading.value = false
                },
                onError = {
                    _isLoading.value = false
                    responseHandler.handleError(it, R.string.prAsyncTaskErrorGeneral)
                    if (it is ApiException.PrException) {
                        crashlytics.logException(
                            Throwable(
                                "${MyAlbumPicturesScreenViewModel::class.java.name} fetchAlbumPicturesRemote for id $albumId failed",
                                it
                            )
                        )
                    }
                },
            ).addTo(compositeDisposable)

    /**
     * fetchUnsortedPictures takes no id, and here albumId appears only in the crash message.
     */
    private fun fetchUnsortedAlbumPictures() =
        albumDataSource.fetchUnsortedPictures()
            .applyCompletable(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onComplete = {
                    _isLoading.value = false
                },
                onError = {
                    _isLoading.value = false
                    responseHandler.handleError(it, R.string.prAsyncTaskErrorGeneral)
                    if (it is ApiException.PrException) {
                        crashlytics.logException(
                            Throwable(
                                "${MyAlbumPicturesScreenViewModel::class.java.name} fetchUnsortedAlbumPictures for id $albumId failed",
                                it
                            )
                        )
                    }
                },
            ).addTo(compositeDisposable)

    /**
     * Does nothing unless moveItem has run since the last successful update.
     */
    fun updateAlbumPictureOrder() {
        if (orderChanged) {
            val pictureIds =
                _items.filterIsInstance<MyAlbumListItem.Picture>().map { it.picture?.id ?: "" }
            val request = AlbumUpdateRequest(albumId, pictures = pictureIds.toTypedArray())
            _isLoading.value = true
            compositeDisposable.add(albumDataSource.updateAlbum(albumId, request)
                .applyCompletable(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onComplete = {
                        orderChanged = false
                        _isLoading.value = false
                    },
                    onError = {
                        _isLoading.value = false
                        responseHandler.handleError(it, R.string.prAsyncTaskErrorGeneral)
                        if (it is ApiException.PrException) {
                            crashlytics.logException(
                                Throwable(
                                    "${MyAlbumPicturesScreenViewModel::class.java.name} update album picture order for album id $albumId failed",
                                    it
                                )
                            )
                        }
                    })
            )
        }
    }

    /**
     * Each emitted album becomes a fresh row list. onNext then clears the stored positions and
     * count before replacing every row, because old positions and isSelected flags mean nothing in
     * the new list. Errors go to responseHandler without touching the loading flag.
     */
    private fun getAlbumPictures() =
        albumDataSource.getAlbum(albumId).applyObservable(Schedulers.io(), AndroidSchedulers.mainThread())
            .map { album ->
                mutableListOf<MyAlbumListItem>().apply {
                    // The header is always at index 0, and moveItem and toggleSelection rely on
                    // that.
                    add(0, MyAlbumListItem.Header)
                    // When the album has no picture list, the result holds only the header.
                    album.pictures?.map { picture ->
                        add(
                            MyAlbumListItem.Picture(
                                picture,
                                isSelected = false,
                                isProfilePicture = isProfilePicture(
                                    pictureId = picture?.imageId,
                                    hasProfileAlbum = album.profilePicture != null,
                                    profilePictureId = album.profilePicture?.imageId,
                                ),
                            )
                        )
                    } ?: listOf(MyAlbumListItem.Header)
                }
            }
            .subscribeBy(
                onNext = {
                    selectedItemPositions.clear()
                    _selectedCount.value = 0
                    _items.clear()
                    _items.addAll(it)
                },
                onError = { e ->
                    responseHandler.handleError(e, R.string.prAsyncTaskErrorGeneral)
                    if (e is ApiException.PrException) {
                        crashlytics.logException(
                            Throwable(
                                "${MyAlbumPicturesScreenViewModel::class.java.name} fetching album pictures for album id $albumId failed",
                                e
                            )
                        )
                    }
                }
            ).addTo(compositeDisposable)

    /**
     * Strictly less than, so with a current count of 10 and a max of 10 this returns false.
     */
    fun canAddPictures(): Boolean = currentPictureCount < maxPictureCount

    /**
     * Unflags every stored row first, then empties the list, so it relies on the positions still
     * being current.
     */
    fun clearSelection() {
        selectedItemPositions.forEach {
            // Only a Picture row is copied, so a stored position that now holds the header is
            // skipped.
            val isItem = items[it] is MyAlbumListItem.Picture
            if (isItem) _items[it] = (items[it] as MyAlbumListItem.Picture).copy(isSelected = false)
        }
        selectedItemPositions.clear()
        _selectedCount.value = selectedItemPositions.size
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels pending requests, so their callbacks do not update state after the
        // view model is cleared.
        compositeDisposable.dispose()
    }

    /**
     * Both limits are read once, when the view model is built, so canAddPictures compares against
     * that snapshot and does not see pictures added or deleted later.
     */
    private val currentPictureCount = limitsDataSource.getCurrentPictureCount()
    private val maxPictureCount = limitsDataSource.getMaxPictureCount()

    /**
     * True only when albumId is exactly "PROFILE", the album has a profile picture and the two
     * image ids match. Kotlin's equals on a nullable String treats two nulls as equal, so a null
     * picture id matches a profile picture whose imageId is null.
     */
    private fun isProfilePicture(
        pictureId: String?,
        hasProfileAlbum: Boolean,
        profilePictureId: String?,
    ) =
        albumId == "PROFILE" && hasProfileAlbum && pictureId.equals(profilePictureId)

    companion object
}
