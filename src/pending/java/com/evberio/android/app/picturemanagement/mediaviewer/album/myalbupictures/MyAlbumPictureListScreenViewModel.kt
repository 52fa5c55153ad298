/*
 * Backs a screen that lists one album's pictures. It loads the album into a Compose-observed list
 * that starts with a fixed header entry, tracks selected pictures by their position, and sends
 * delete, move and reorder requests through albumDataSource. loadAlbum must run first, because it
 * sets the lateinit albumId and albumAccessPolicy that every request reads. Each request runs on
 * the io scheduler and reports back on the main thread, where errors go to responseHandler.
 * Selection and moves share the selectedIndices positions, so moveItem renumbers them whenever it
 * reorders _items.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import albums.AlbumDataSource

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.dataremote.picture.albums.model.AlbumUpdateRequest
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.CrashReporter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

import limits.LimitsDataSource

import response.ResponseHandler

import scheduling.applySchedulers
import scheduling.applyStreamSchedulers

import javax.inject.Inject

/**
 * limitsDataSource is not kept as a property; it is used only to read the two counts below when
 * the view model is built.
 */
class MyAlbumPictureListScreenViewModel @Inject constructor(
    private val albumDataSource: AlbumDataSource,
    private val responseHandler: ResponseHandler,
    private val crashlytics: CrashReporter,
    limitsDataSource: LimitsDataSource
) : ViewModel() {
    /**
     * Set only by loadAlbum; reading it earlier, as refresh or any request does, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var albumId: String
    lateinit var albumAccessPolicy: AccessPolicy
    /**
     * Set by moveItem and reset only after updateAlbumPictureOrder succeeds, so a failed save is
     * resent on the next call.
     */
    private var orderChanged = false

    private val disposables = CompositeDisposable()
    /**
     * Both counts are read once at construction, and isUnderLimit compares these stored values.
     */
    private val currentLimit = limitsDataSource.currentCount()
    private val pictureLimit = limitsDataSource.maxCount()

    /**
     * A Compose snapshot list, so composables reading items recompose when entries are replaced,
     * added or moved; callers get it only as a read-only List.
     */
    private val _items = mutableStateListOf<MyAlbumPictureListModel>()
    val items: List<MyAlbumPictureListModel>
        get() = _items

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading

    /**
     * Selection is kept as positions in _items, so it follows the same pictures only while the
     * list is not replaced; moveItem shifts the positions when items are reordered.
     */
    private val selectedIndices = mutableListOf<Int>()

    /**
     * Tracks selectedIndices.size after each toggle and drops to 0 when the selection is cleared
     * or a delete or move completes.
     */
    private val _selectedCount = MutableLiveData<Int>()
    val selectedCount: LiveData<Int>
        get() = _selectedCount

    /**
     * Used by refresh for albums that are not PRIVATE. It handles only completion and errors and
     * never changes _items; the list is replaced only in getAlbumPictures.
     */
    private fun fetchAlbumPictures(): Disposable =
        albumDataSource.fetchAlbumPicturesRemote(albumId)
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    _loading.p(false)
                    responseHandler.handleError(it, 2132017709)

                    if (it is ApiException.PrException) {
                        // Only PrException failures are recorded, wrapped in a Throwable that
                        // names this class, the step and the album id, with the original error as
                        // its cause.
                        crashlytics.recordException(
                            Throwable(
                                "${MyAlbumPictureListScreenViewModel::class.java.name} fetchAlbumPicturesRemote " + "for id $albumId failed",
                                it
                            )
                        )
                    }
                }, onComplete = {
                    _loading.p(false)
                })
            .addTo(disposables)


    /**
     * fetchUnsortedPictures takes no album id; albumId appears here only in the recorded error
     * message.
     */
    private fun fetchUnsortedAlbumPictures(): Disposable =
        albumDataSource.fetchUnsortedPictures()
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    _loading.p(false)
                    responseHandler.handleError(it, 2132017709)

                    if (it is ApiException.PrException) {
                        crashlytics.recordException(
                            Throwable(
                                "${MyAlbumPictureListScreenViewModel::class.java.name} fetchUnsortedAlbumPictures " + "for id $albumId failed",
                                it
                            )
                        )
                    }
                }, onComplete = {
                    _loading.p(false)
                })
            .addTo(disposables)

    /**
     * Builds the display list from the album and replaces _items with it on success; on error
     * _items is left as it was.
     */
    private fun getAlbumPictures(): Disposable =
        albumDataSource.getAlbum(albumId)
            .applyStreamSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .map {
                val list = mutableListOf<MyAlbumPictureListModel>()
                // The header always sits at index 0, so picture items start at index 1; moveItem
                // refuses position 0 and the selection methods rely on this.
                list.add(0, MyAlbumPictureListModel.MyAlbumPictureListHeader)
                // Pictures are appended in the order the album returns them, none selected. When
                // pictures is null, the list holds only the header.
                it.pictures?.map { pic ->
                    list.add(
                        MyAlbumPictureListModel.MyAlbumPictureListItem(
                            pic,
                            isSelected = false,
                            isProfilePic = isProfilePicture(
                                pic?.name, it.mainPicture != null, it.mainPicture?.name
                            )
                        )
                    )
                } ?: run {
                    listOf(MyAlbumPictureListModel.MyAlbumPictureListHeader)
                }
                list
            }
            .subscribeBy(
                onError = {
                    responseHandler.handleError(it, 2132017709)

                    if (it is ApiException.PrException) {
                        crashlytics.recordException(
                            Throwable(
                                "${MyAlbumPictureListScreenViewModel::class.java.name} fetching album pictures" + " for album id $albumId failed",
                                it
                            )
                        )
                    }
                }, onSuccess = {
                    _items.apply {
                        clear()
                        addAll(it)
                    }
                })
            .addTo(disposables)

    private fun isProfilePicture(
        picString: String?, hasOwner: Boolean, ownerString: String?
    ): Boolean {
        // Only the album whose id is PROFILE, with a main picture present, can mark a profile
        // picture; the names are compared with equals, so two null names also count as a match.
        if (albumId == "PROFILE" && hasOwner) {
            return picString.equals(ownerString)
        }
        return false
    }

    /**
     * For example, a current count of 10 against a max of 10 gives false.
     */
    fun isUnderLimit() = currentLimit < pictureLimit

    fun deleteSelectedPictures() {
        if (selectedIndices.isNotEmpty()) {
            _loading.p(true)

            // Ids are collected in selection order, not list order. The cast holds because
            // toggleSelection only records positions of picture items.
            val pictureIds: Array<String> = selectedIndices.map { i ->
                val pictureItem = items[i] as MyAlbumPictureListModel.MyAlbumPictureListItem
                pictureItem.picture!!.id
            }.toTypedArray()

            // On error the selection stays, so the user can retry the same pictures.
            albumDataSource.deletePictures(pictureIds, albumId)
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        _loading.p(false)
                        responseHandler.handleError(it, 2132017709)

                        if (it is ApiException.PrException) {
                            crashlytics.recordException(
                                Throwable(
                                    "${MyAlbumPictureListScreenViewModel::class.java.name} delete picture for album " + "id $albumId failed",
                                    it
                                )
                            )
                        }
                    }, onComplete = {
                        // the request completed, so the selection can be cleared
                        selectedIndices.clear()
                        _selectedCount.p(0)
                        _loading.p(false)
                    })
                .addTo(disposables)
        }
    }

    fun clearSelection() {
        // Only picture items at the stored positions are reset to unselected; a new copy is
        // written back so the state list sees the change.
        selectedIndices.forEach { i ->
            val pictureItem = items[i]
            if (pictureItem is MyAlbumPictureListModel.MyAlbumPictureListItem) {
                _items[i] = pictureItem.copy(isSelected = false)
            }
        }
        selectedIndices.clear()

        _selectedCount.p(0)
    }

    fun selectedPictures(): List<PictureDom?> {
        // Returns the pictures in the order they were selected, with positions already adjusted by
        // moveItem.
        return selectedIndices.map { i ->
            val pictureItem = items[i] as MyAlbumPictureListModel.MyAlbumPictureListItem
            pictureItem.picture
        }
    }

    fun pictureName(index: Int): String {
        // The index must point to a picture item; index 0 is the header and fails the cast. A
        // missing picture or name gives an empty string.
        val pictureItem = items[index] as MyAlbumPictureListModel.MyAlbumPictureListItem
        return pictureItem.picture?.name ?: ""
    }

    fun loadAlbum(albumId: String?, accessPolicy: AccessPolicy?) {
        // A null id becomes an empty string and a null policy becomes PRIVATE, which makes refresh
        // take the unsorted path.
        this.albumId = albumId ?: ""
        this.albumAccessPolicy = accessPolicy ?: AccessPolicy.PRIVATE
        getAlbumPictures()
    }

    fun moveSelectedPicturesToAlbum(destinationAlbumId: String) {
        if (selectedIndices.isNotEmpty()) {
            _loading.p(true)

            // Same collection as in deleteSelectedPictures, kept as a List because movePictures
            // takes one.
            val pictureIds: List<String> = selectedIndices.map { i ->
                val pictureItem = items[i] as MyAlbumPictureListModel.MyAlbumPictureListItem
                pictureItem.picture!!.id
            }

            albumDataSource.movePictures(albumId, destinationAlbumId, pictureIds)
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        _loading.p(false)
                        responseHandler.handleError(it, 2132017709)

                        if (it is ApiException.PrException) {
                            crashlytics.recordException(
                                Throwable(
                                    "${MyAlbumPictureListScreenViewModel::class.java.name} move pictures for album " + "id $albumId failed",
                                    it
                                )
                            )
                        }
                    }, onComplete = {
                        // the request completed, so the selection can be cleared
                        selectedIndices.clear()
                        _selectedCount.p(0)
                        _loading.p(false)
                    })
        }
    }

    /**
     * Disposes every subscription added to disposables.
     */
    override fun onCleared() {
        super.onCleared()

        disposables.dispose()
    }

    /**
     * Move item [from] position [to] position, unless [to] is the header position
     */
    fun moveItem(from: Int, to: Int) {
        orderChanged = true
        // Position 0 holds the header; refusing it as a target keeps the header first.
        if (to != 0) {
            // Remove then insert: with items [H, a, b, c, d], moveItem(1, 3) gives [H, b, c, a,
            // d].
            _items.add(to, _items.removeAt(from))
            for (k in selectedIndices.indices) {
                val i = selectedIndices[k]
                // Renumbers stored selections to match the move. For from=2 and to=5, positions 2,
                // 3, 5 and 6 become 5, 2, 4 and 6; for from=5 and to=2, positions 5, 2 and 4
                // become 2, 3 and 5.
                selectedIndices[k] = when {
                    i == from -> to
                    from < to && i in (from + 1)..to -> i - 1
                    from > to && i in to until from -> i + 1
                    else -> i
                }
            }
        }
    }

    fun toggleSelection(pos: Int) {
        val pictureItem = items[pos]
        if (pictureItem is MyAlbumPictureListModel.MyAlbumPictureListItem) {
            _items[pos] = pictureItem.copy(isSelected = !pictureItem.isSelected)
            // pictureItem is the entry before the toggle, so an unselected item is added to the
            // selection and a selected one is removed.
            if (!pictureItem.isSelected) {
                selectedIndices.add(pos)
            } else {
                selectedIndices.remove(pos)
            }
            _selectedCount.p(selectedIndices.size)
        }
    }

    fun refresh() {
        _loading.p(true)
        // PRIVATE albums load the unsorted pictures; any other policy fetches this album by id.
        if (albumAccessPolicy == AccessPolicy.PRIVATE) {
            fetchUnsortedAlbumPictures()
        } else {
            fetchAlbumPictures()
        }
    }

    fun updateAlbumPictureOrder() {
        if (orderChanged) {
            // Filtering drops the header, so the order sent lists only pictures, in their current
            // positions.
            val pictures = items.filterIsInstance<MyAlbumPictureListModel.MyAlbumPictureListItem>()

            // A picture item with no picture is sent as an empty id, so the array length still
            // matches the number of picture items.
            val picOrder = pictures.map { picture ->
                picture.picture?.id ?: ""
            }.toTypedArray()
            // Only the album id and the new order are set; the other request fields are passed as
            // null.
            val request = AlbumUpdateRequest(
                albumId, null, null, null, null, picOrder
            )

            _loading.p(true)
            albumDataSource.updateAlbum(albumId, request)
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        _loading.p(false)
                        responseHandler.handleError(it, 2132017709)

                        if (it is ApiException.PrException) {
                            crashlytics.recordException(
                                Throwable(
                                    "${MyAlbumPictureListScreenViewModel::class.java.name} update album picture order " + "for album id $albumId failed",
                                    it
                                )
                            )
                        }
                    }, onComplete = {
                        orderChanged = false
                        _loading.p(false)
                    })
        }
    }
}
