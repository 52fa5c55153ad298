/*
 * Backs a screen that shows one album's pictures. It keeps a Compose snapshot list of UI items,
 * which fills as the paging flow emits. Delete, caption, refresh and profile-picture actions each
 * subscribe to a Completable from albumDataSource. The work runs on the io scheduler, and the
 * result is observed on the main thread. Each action posts Loading, Success or Error, wrapped in
 * ConsumableValue, to its own LiveData. init must run before itemsFlow is read, and it sets the
 * albumId and profilePictureId that every later action uses.
 */
package com.evberio.android.app.media_viewer.my_pictures

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import app.core.ui.ApiResult
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.RatingPicture
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import app.crashlytics.CrashlyticsInterface
import app.imageformat.ConsumableValue
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import album.pictures.paging.AlbumPicturesPagingSource
import response.ResponseHandler
import app.util.extensions.applyCompletableSchedulers
import app.cruise.likes.CruiseLikesTracker

/**
 * Each subscription is added to the injected compositeDisposable rather than being kept by the
 * caller.
 */
class MyPictureScreenViewModel @Inject constructor(
    private val albumDataSource: AlbumDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val crashlytics: CrashlyticsInterface,
    private val mediaViewerFeedTracker: CruiseLikesTracker,
    private val responseHandler: ResponseHandler,
) : ViewModel() {
    /**
     * Private mutable holders are exposed through read-only getters, and they are written with
     * postValue so that any thread may post.
     */
    private val _deleteState = MutableLiveData<ConsumableValue<ApiResult<Unit>>>()
    val deleteState: LiveData<ConsumableValue<ApiResult<Unit>>> get() = _deleteState
    /**
     * Success carries the caption exactly as passed, which may be null.
     */
    private val _captionState = MutableLiveData<ConsumableValue<ApiResult<String?>>>()
    val captionState: LiveData<ConsumableValue<ApiResult<String?>>> get() = _captionState

    /**
     * Success carries the id of the picture that was set.
     */
    private val _profileState = MutableLiveData<ConsumableValue<ApiResult<String>>>()
    val profileState: LiveData<ConsumableValue<ApiResult<String>>> get() = _profileState
    /**
     * Both loadAlbumPictures and loadUnsortedPictures post here.
     */
    private val _refreshState = MutableLiveData<ConsumableValue<ApiResult<Unit>>>()
    val refreshState: LiveData<ConsumableValue<ApiResult<Unit>>> get() = _refreshState

    /**
     * Compose readers recompose when this changes. The paging map adds to it, refreshPictures
     * clears it, and successful delete and profile calls remove from it.
     */
    private val items = mutableStateListOf<MyPictureUiItem>()
    /**
     * This is the same list instance as items, not a copy, so it reflects every later change.
     */
    val itemsSnapshot = items

    private var albumId = ""
    private var profilePictureId: String? = null
    /**
     * With albumId "PROFILE" and profilePictureId "p1", isNotProfilePicture("p1") is false and any
     * other id gives true. In any other album the result is always true. With "PROFILE", a null
     * pictureId also gives false while profilePictureId is still null.
     */
    fun isNotProfilePicture(pictureId: String?) =
        !(albumId == "PROFILE" && pictureId == profilePictureId)

    /** True while no profile picture id is known (see updateProfilePictureId). */
    fun hasNoProfilePicture() = profilePictureId == null

    /**
     * Only the id changes; albumId and the paging flow stay as they are.
     */
    fun updateProfilePictureId(profilePictureId: String?) {
        this.profilePictureId = profilePictureId
    }

    /**
     * The rating is read before the request, from the current items. An id not in the list falls
     * back to NEUTRAL, which leads to trackPictureDeleted.
     */
    fun deletePictureFromAlbum(pictureId: String) {
        val picture = findPictureRating(pictureId)
        // Loading is posted before the subscription starts, so observers see it ahead of Success
        // or Error.
        _deleteState.postValue(ConsumableValue(ApiResult.Loading))
        albumDataSource.addPicturesToAlbum(arrayOf(pictureId), albumId)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { throwable ->
                responseHandler.handleError(throwable, R.string.common_try_again_later)
                _deleteState.postValue(
                    ConsumableValue(
                        ApiResult.Error(
                            resId = R.string.common_try_again_later
                        )
                    )
                )
                if (throwable is ApiException.PrException) {
                    // Only PrException failures are recorded; every failure still posts Error and
                    // goes to responseHandler.
                    crashlytics.recordException(
                        Throwable(
                            "MyPictureScreenViewModel deletePictureFromAlbum id onFailure for album id $albumId. Error: $throwable",
                            throwable
                        )
                    )
                }
            }, onComplete = {
                items.removeIf { it.picture.id == pictureId }
                _deleteState.postValue(
                    ConsumableValue(ApiResult.Success())
                )
                if (picture == RatingPicture.REJECTED) {
                    // REJECTED is the only rating that takes this branch.
                    mediaViewerFeedTracker.trackRejectedPictureDeleted()
                } else {
                    mediaViewerFeedTracker.trackPictureDeleted()
                }
            }).addTo(compositeDisposable)
    }

    /**
     * The old caption is read before the request so trackCaptionChange can compare it with the new
     * one.
     */
    fun updatePhotoCaption(caption: String?, pictureId: String) {
        val oldCaption = findPictureCaption(pictureId)
        // A null caption goes to the request as an empty string, while the Success
        // result keeps null; the item shows an empty caption.
        albumDataSource.setAlbumCover(pictureId, caption ?: "")
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { throwable ->
                responseHandler.handleError(throwable, R.string.common_try_again_later)
                _captionState.postValue(
                    ConsumableValue(
                        ApiResult.Error(
                            resId = R.string.common_try_again_later
                        )
                    )
                )
                if (throwable is ApiException.PrException) {
                    crashlytics.recordException(
                        Throwable(
                            "MyPictureScreenViewModel updatePhotoCaption onFailure. Error: $throwable",
                            throwable
                        )
                    )
                }
            }, onComplete = {
                items.firstOrNull { it.picture.id == pictureId }?.captionState?.value = caption ?: ""
                _captionState.postValue(ConsumableValue(ApiResult.Success(caption)))
                trackCaptionChange(oldCaption, newCaption = caption)
            }).addTo(compositeDisposable)
    }

    /**
     * Null and empty count alike. Old "hi" to new null is a delete, null to "x" is an add, and "a"
     * to "b" is an edit. Old "a" to new "a" also counts as an edit. If both are empty, no event is
     * tracked.
     */
    private fun trackCaptionChange(oldCaption: String?, newCaption: String?) {
        when {
            !oldCaption.isNullOrEmpty() && newCaption.isNullOrEmpty() -> mediaViewerFeedTracker.trackCaptionDeleted()
            oldCaption.isNullOrEmpty() && !newCaption.isNullOrEmpty() -> mediaViewerFeedTracker.trackCaptionAdded()
            !oldCaption.isNullOrEmpty() && !newCaption.isNullOrEmpty() -> mediaViewerFeedTracker.trackCaptionEditedNotEmpty()
        }
    }

    /**
     * refreshPictures calls this for every album except "UNSORTED". It posts only refreshState;
     * the items list is refilled only by later paging emissions.
     */
    private fun loadAlbumPictures() {
        albumDataSource.deleteAlbum(albumId)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { throwable ->
                _refreshState.postValue(
                    ConsumableValue(
                        ApiResult.Error(
                            resId = R.string.common_try_again_later
                        )
                    )
                )
                responseHandler.handleError(throwable, R.string.common_try_again_later)
                if (throwable is ApiException.PrException) {
                    crashlytics.recordException(
                        Throwable(
                            "MyPictureScreenViewModel refreshPictureList onFailure for album id $albumId. Error: $throwable",
                            throwable
                        )
                    )
                }
            }, onComplete = {
                _refreshState.postValue(
                    ConsumableValue(ApiResult.Success())
                )
            }).addTo(compositeDisposable)
    }

    /**
     * Same handling as loadAlbumPictures, except that no albumId is passed to the data source.
     */
    private fun loadUnsortedPictures() {
        albumDataSource.fetchUnsortedPictures()
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { throwable ->
                _refreshState.postValue(
                    ConsumableValue(
                        ApiResult.Error(
                            resId = R.string.common_try_again_later
                        )
                    )
                )
                responseHandler.handleError(throwable, R.string.common_try_again_later)
                if (throwable is ApiException.PrException) {
                    crashlytics.recordException(
                        Throwable(
                            "MyPictureScreenViewModel refreshPictureList onFailure for album id $albumId. Error: $throwable",
                            throwable
                        )
                    )
                }
            }, onComplete = {
                _refreshState.postValue(
                    ConsumableValue(ApiResult.Success())
                )
            }).addTo(compositeDisposable)
    }

    /**
     * Pages hold 30 items, and the first load asks for 60, which is two pages. The next page is
     * fetched when the user comes within 2 items of a loaded edge, and placeholders stand in for
     * items not yet loaded.
     */
    private fun createPagingConfig(): PagingConfig {
        return PagingConfig(
            pageSize = 30,
            prefetchDistance = 2,
            enablePlaceholders = true,
            initialLoadSize = 60
        )
    }

    /**
     * If the id is not in items, the result is NEUTRAL.
     */
    private fun findPictureRating(pictureId: String): RatingPicture {
        return items.firstOrNull { it.picture.id == pictureId }?.picture?.rating
            ?: RatingPicture.NEUTRAL
    }

    /**
     * Returns null when the id is missing or when the item's caption state holds null.
     */
    private fun findPictureCaption(pictureId: String) =
        items.firstOrNull { it.picture.id == pictureId }?.captionState?.value

    /**
     * Reading this before init has assigned it throws UninitializedPropertyAccessException.
     */
    lateinit var itemsFlow: Flow<PagingData<Boolean>>

    fun init(albumId: String, profilePictureId: String?) {
        // A repeated call with the same albumId does nothing, not even a profilePictureId update;
        // use updateProfilePictureId for that. Because albumId starts as "", calling init with ""
        // never assigns itemsFlow.
        if (albumId != this.albumId) {
            this.profilePictureId = profilePictureId
            // Each new album gets a new Pager. Its mapper adds an item only when no item with that
            // id is already in the list, so re-emitted pages add no duplicates. Every element maps
            // to a Boolean: true when already present, otherwise the result of add. cachedIn keeps
            // loaded pages in viewModelScope so that collectors share them.
            this.albumId = albumId
            // Every loaded picture is also collected into the observable item list
            itemsFlow = Pager(
                createPagingConfig()
            ) { AlbumPicturesPagingSource(albumDataSource, albumId = albumId) }.flow.map { paging ->
                paging.map { dom -> if (items.none { it.picture.id == dom.id }) items.add(MyPictureUiItem(dom)) else true }
            }.cachedIn(viewModelScope)
        }
    }

    fun isProfileAlbum() = albumId == "PROFILE"

    /**
     * The list is cleared first and then the request for the current album starts; items only come
     * back through the paging flow.
     */
    fun refreshPictures() {
        items.clear()
        when (albumId) {
            "UNSORTED" -> loadUnsortedPictures()
            else -> loadAlbumPictures()
        }
    }

    /**
     * Loading is posted first. On failure, PictureUnderReviewException gets its own message and
     * every other exception gets the generic one.
     */
    fun setProfilePicture(pictureId: String) {
        _profileState.postValue(ConsumableValue(ApiResult.Loading))
        albumDataSource.removePicture(pictureId, albumId)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { throwable ->
                responseHandler.handleError(throwable, R.string.common_try_again_later)
                if (throwable is ApiException.PrException) {
                    crashlytics.recordException(
                        Throwable(
                            "MyPictureScreenViewModel setProfilePicture onFailure. Error: $throwable",
                            throwable
                        )
                    )
                }
                if (throwable is ApiException.PictureUnderReviewException) {
                    // Example: a PictureUnderReviewException posts Error with
                    // picture_under_review_single_error_message.
                    _profileState.postValue(
                        ConsumableValue(
                            ApiResult.Error(
                                resId = R.string.picture_under_review_single_error_message
                            )
                        )
                    )
                } else {
                    _profileState.postValue(
                        ConsumableValue(
                            ApiResult.Error(
                                resId = R.string.common_try_again_later
                            )
                        )
                    )
                }
            }, onComplete = {
                if (albumId != "PROFILE") {
                    // In the "PROFILE" album the picture stays in the list; in every other album
                    // it is removed.
                    items.removeIf { it.picture.id == pictureId }
                }
                _profileState.postValue(
                    ConsumableValue(ApiResult.Success(pictureId))
                )
                mediaViewerFeedTracker.trackPictureSetAsMainProfilePicture()
            }).addTo(compositeDisposable)
    }

    /**
     * Forwards the event straight to the tracker.
     */
    fun trackViewerOpened() {
        mediaViewerFeedTracker.trackFullScreenFromFeedTapped()
    }

}
