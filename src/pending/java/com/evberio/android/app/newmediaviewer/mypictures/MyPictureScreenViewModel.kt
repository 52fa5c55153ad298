/*
 * Backs a screen that shows one album's pictures. A Pager fills a Compose snapshot list, and the
 * screen can delete pictures, edit captions, set the profile picture and refresh. Each request
 * goes through AlbumDataSource with Schedulers.io() and the Android main-thread scheduler, and its
 * subscription is added to compositeDisposable. Outcomes are published as Event-wrapped Resource
 * values on four LiveData streams, and the same callbacks edit the shared pictures list. init must
 * run before itemsFlow is read, and it sets currentAlbumId, which every later request uses.
 */
package com.evberio.android.app.newmediaviewer.mypictures

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import responsehandler.ResponseHandler
import com.evberio.android.app.R
import com.evberio.android.app.content.model.RatingPicture
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.CrashReporter
import com.evberio.android.app.utils.Event
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import albumdata.AlbumDataSource
import albumpaging.AlbumPagingSource
import rxutils.applySchedulers
import tracking.MediaViewerFeedTracker
import javax.inject.Inject

/**
 * Callbacks set LiveData.value directly, which LiveData accepts only on the main thread; they rely
 * on the main-thread scheduler passed to applySchedulers.
 */
class MyPictureScreenViewModel @Inject constructor(
    private val albumDataSource: AlbumDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val crashlytics: CrashReporter,
    private val mediaViewerFeedTracker: MediaViewerFeedTracker,
    private val responseHandler: ResponseHandler
) : ViewModel() {
    /**
     * Used only by isNotCurrentProfilePicture; set by init when the album changes, or by
     * setProfileId.
     */
    private var profileId: String? = null
    /**
     * Starts empty so the first init with a non-empty id builds the pager; an init with an empty
     * id builds nothing and leaves itemsFlow unassigned. "PROFILE" and "UNSORTED" are compared
     * literally elsewhere.
     */
    private var currentAlbumId = ""

    /**
     * Assigned only in init; reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var itemsFlow: Flow<PagingData<Boolean>>

    /**
     * Loaded carries the caption as passed to editCaption, possibly null.
     */
    private val _captionState = MutableLiveData<Event<Resource<String>>>()
    val captionState: LiveData<Event<Resource<String>>>
        get() = _captionState

    /**
     * Set to Idle before each delete request, then to Loaded or Error.
     */
    private val _deleteState = MutableLiveData<Event<Resource<Unit>>>()
    val deleteState: LiveData<Event<Resource<Unit>>>
        get() = _deleteState

    /**
     * Loaded carries the id of the picture that became the profile picture.
     */
    private val _profileState = MutableLiveData<Event<Resource<String>>>()
    val profileState: LiveData<Event<Resource<String>>>
        get() = _profileState

    /**
     * Fed only by the two fetch methods that refreshPictures starts.
     */
    private val _loadState = MutableLiveData<Event<Resource<Unit>>>()
    val loadState: LiveData<Event<Resource<Unit>>>
        get() = _loadState

    /**
     * Filled by the paging map in init, cleared by refreshPictures and edited in place by the
     * delete, caption and profile callbacks.
     */
    private val mutablePictures = mutableStateListOf<FeedPictureItem>()
    val pictures: SnapshotStateList<FeedPictureItem>
        get() = mutablePictures

    /**
     * The first load asks for 60 items, two pages of 30; the next page is requested when the view
     * is within 2 items of the loaded edge.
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
     * This method fetches a list of pictures of the current album
     */
    private fun fetchAlbumPicturesForId() {
        // The callbacks here only set loadState and report errors; they do not add anything to the
        // pictures list.
        albumDataSource.fetchAlbumPictures(currentAlbumId).applySchedulers(
            Schedulers.io(),
            AndroidSchedulers.mainThread()
        ).subscribeBy(onError = { throwable ->
                _loadState.value = (Event(Resource.Error(null, R.string.toast_error_picture_failed, null)))
                responseHandler.handleError(throwable, R.string.toast_error_picture_failed)
                if (throwable is ApiException.PrException) {
                    // Only PrException goes to the crash reporter; every error is still passed to
                    // responseHandler and turned into an Error load state.
                    crashlytics.recordException(
                        Throwable(
                            "MyPictureScreenViewModel refreshPictureList onFailure for album id " +
                                    currentAlbumId, throwable
                        )
                    )
                }
            }, onComplete = {
                _loadState.value = (Event(Resource.Loaded()))
            }
            ).addTo(compositeDisposable)
    }

    /**
     * This method fetches a list of unsorted pictures
     */
    private fun fetchUnsortedPictures() {
        // Same handling as the album fetch, including a crash message that names currentAlbumId.
        albumDataSource.fetchUnsortedPictures()
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { throwable ->
                _loadState.value = (Event(Resource.Error(null, R.string.toast_error_picture_failed, null)))
                responseHandler.handleError(throwable, R.string.toast_error_picture_failed)
                if (throwable is ApiException.PrException) {
                    crashlytics.recordException(
                        Throwable(
                            "MyPictureScreenViewModel refreshPictureList onFailure for album id " +
                                    currentAlbumId, throwable
                        )
                    )
                }
            }, onComplete = {
                _loadState.value = (Event(Resource.Loaded()))
            })
            .addTo(compositeDisposable)
    }

    /**
     * A picture missing from the list counts as NEUTRAL, so its deletion is tracked as an ordinary
     * one.
     */
    private fun findRatingByPictureId(pictureId: String): RatingPicture {
        return mutablePictures.find { it.dom.id == pictureId }?.dom?.rating ?: RatingPicture.NEUTRAL
    }

    /**
     * Null both when the picture is absent and when its caption is null; trackCaptionChange treats
     * both like an empty caption.
     */
    private fun findCaptionByPictureId(pictureId: String): String? {
        return mutablePictures.find { it.dom.id == pictureId }?.caption?.value
    }

    // Nothing is tracked when both captions are empty
    private fun trackCaptionChange(oldCaption: String?, newCaption: String?) {
        // For example, "" to "hi" is an addition, "hi" to null a removal, and "a" to "a" an edit,
        // since the text is not compared.
        when {
            !oldCaption.isNullOrEmpty() && newCaption.isNullOrEmpty() -> {
                mediaViewerFeedTracker.trackCaptionRemoved()
            }

            !oldCaption.isNullOrEmpty() && !newCaption.isNullOrEmpty() -> {
                mediaViewerFeedTracker.trackCaptionEdited()
            }

            oldCaption.isNullOrEmpty() && !newCaption.isNullOrEmpty() -> {
                mediaViewerFeedTracker.trackCaptionAdded()
            }
        }
    }

    fun isNotCurrentProfilePicture(pictureId: String?): Boolean {
        // False only when the album is "PROFILE" and the id equals profileId; for album "X" and
        // any id the result is true.
        return currentAlbumId != "PROFILE" || pictureId != profileId
    }

    fun deletePicture(pictureId: String) {
        // Read before the request because onComplete removes the item, after which the rating
        // could no longer be found.
        val currentPictureRating = findRatingByPictureId(pictureId)
        // Idle is published before the request starts so observers can tell a new attempt from the
        // last result.
        _deleteState.value = Event(Resource.Idle)
        // The API takes an array, but this method always sends exactly one id.
        albumDataSource.deletePictures(arrayOf(pictureId), currentAlbumId)
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { throwable ->
                responseHandler.handleError(throwable, R.string.toast_error_picture_failed)
                _deleteState.value = Event(Resource.Error(null, R.string.toast_error_picture_failed, null))
                if (throwable is ApiException.PrException) {
                    crashlytics.recordException(
                        Throwable(
                            "MyPictureScreenViewModel deletePictureFromAlbum id " +
                                    "onFailure for album id " + currentAlbumId, throwable
                        )
                    )
                }
            }, onComplete = {
                mutablePictures.removeIf { it.dom.id == pictureId }
                _deleteState.value = Event(Resource.Loaded())
                if (currentPictureRating == RatingPicture.REJECTED) {
                    // Uses the rating captured before removal; only REJECTED pictures take this
                    // branch.
                    mediaViewerFeedTracker.trackRejectedPictureDeleted()
                } else {
                    mediaViewerFeedTracker.trackPictureDeleted()
                }
            })
            .addTo(compositeDisposable)
    }

    fun editCaption(caption: String?, pictureId: String) {
        // Captured before the request so the tracker compares against the caption that was shown.
        val oldCaption = findCaptionByPictureId(pictureId)
        // A null caption is sent as an empty string, while the list item and captionState receive
        // the caption exactly as passed, null included.
        albumDataSource.updateCaption(pictureId, caption.orEmpty())
            .applySchedulers(
                Schedulers.io(),
                AndroidSchedulers.mainThread()
            ).subscribeBy(onError = { throwable ->
                responseHandler.handleError(throwable, R.string.toast_error_picture_failed)
                _captionState.value = Event(Resource.Error(null, R.string.toast_error_picture_failed, null))
                if (throwable is ApiException.PrException) {
                    crashlytics.recordException(
                        Throwable(
                            "MyPictureScreenViewModel updatePhotoCaption onFailure",
                            throwable
                        )
                    )
                }
            }, onComplete = {
                mutablePictures.find { it.dom.id == pictureId }?.caption?.value =
                    caption
                _captionState.value = Event(Resource.Loaded(caption))
                trackCaptionChange(oldCaption, caption)
            }
            ).addTo(compositeDisposable)
    }

    fun init(albumId: String, profileId: String?) {
        // Calling again with the same album ignores the new profileId; setProfileId updates it
        // without rebuilding the pager.
        if (albumId != currentAlbumId) {
            this.profileId = profileId
            currentAlbumId = albumId
            // The pager is rebuilt only when the album changes, so repeat calls for the same album
            // keep the cached flow and the pictures list. Mapping before cachedIn means pages
            // shared through the cache are added to the pictures list only once. Each mapped
            // element is true, from add or for a skipped duplicate, so collectors get Booleans and
            // read the real items from pictures.
            itemsFlow = Pager(
                config = createPagingConfig(),
                pagingSourceFactory = { AlbumPagingSource(albumDataSource, albumId) }
            ).flow
                .map { pagingData ->
                    // Every loaded picture not already in the pictures list is added to it
                    pagingData.map { dom ->
                        if (mutablePictures.none { it.dom.id == dom.id }) mutablePictures.add(FeedPictureItem(dom)) else true
                    }
                }
                .cachedIn(viewModelScope)
        }
    }

    /**
     * Compares against the same literal that isNotCurrentProfilePicture and setProfilePicture use.
     */
    fun isProfileAlbum(): Boolean {
        return currentAlbumId == "PROFILE"
    }

    /**
     * Clearing the list first also empties the duplicate check in the paging map, so pages loaded
     * after this are added again.
     */
    fun refreshPictures() {
        mutablePictures.clear()
        // "UNSORTED" uses its own endpoint; any other id, "PROFILE" included, goes through the
        // album fetch.
        if (currentAlbumId == "UNSORTED") fetchUnsortedPictures() else fetchAlbumPicturesForId()
    }

    fun setProfilePicture(pictureId: String) {
        _profileState.value = (Event(Resource.Idle))
        albumDataSource.setProfilePicture(pictureId, currentAlbumId)
            .applySchedulers(
                Schedulers.io(),
                AndroidSchedulers.mainThread()
            ).subscribeBy(onError = { throwable ->
                responseHandler.handleError(throwable, R.string.toast_error_picture_failed)
                if (throwable is ApiException.PrException) {
                    crashlytics.recordException(
                        Throwable(
                            "MyPictureScreenViewModel setProfilePicture onFailure",
                            throwable
                        )
                    )
                }
                if (throwable is ApiException.PictureUnderReviewException) {
                    _profileState.value =
                        (Event(Resource.Error(null, R.string.dialog_body_verified_pictures_already_sent_in, null)))
                } else {
                    _profileState.value = (Event(Resource.Error(null, R.string.toast_error_picture_failed, null)))
                }
            }, onComplete = {
                if (currentAlbumId != "PROFILE") {
                    // In the profile album the picture stays in the list; in other albums it is
                    // removed after the request succeeds.
                    mutablePictures.removeIf { it.dom.id == pictureId }
                }
                _profileState.value = (Event(Resource.Loaded(pictureId)))
                mediaViewerFeedTracker.trackProfilePictureSet()
            }
            ).addTo(compositeDisposable)
    }

    fun trackFeedExit() {
        mediaViewerFeedTracker.trackFeedExit()
    }

    /**
     * Changes only the id that isNotCurrentProfilePicture checks; the album and the pager stay as
     * they are.
     */
    fun setProfileId(profileId: String?) {
        this.profileId = profileId
    }
}
