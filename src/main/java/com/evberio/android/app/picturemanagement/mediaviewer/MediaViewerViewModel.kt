/*
 * Backs a media viewer screen: pages an album's pictures, tracks the like count and own reaction
 * of the picture being shown, and reports pictures. Paging uses a Flow cached in viewModelScope,
 * while like and report calls are RxJava streams run on the io scheduler, observed on the main
 * thread and kept in one CompositeDisposable. Results reach the UI through two LiveData streams of
 * Resource. Liking and unliking share one reactionId and likeCount, so fetchLikesForPicture should
 * run for a picture before it is liked or unliked, and loadAlbumPictures must set the album ids
 * before the paging flow is collected.
 */
package com.evberio.android.app.picturemanagement.mediaviewer

import album.pictures.paging.AlbumPagingSource
import com.evberio.android.app.core.model.data.Resource
import app.cruise.likes.CruiseLikesTracker
import app.media.likes.ElreNixDataSource
import app.util.extensions.applyCompletableSchedulers
import app.util.extensions.applySingleSchedulers
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import response.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.utils.CrashReporter
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

/**
 * Each failing remote call is handled the same way: it posts Resource.Error, passes the error and
 * a string resource to responseHandler, and logs to the crash reporter only for
 * ApiException.PrException.
 */
class MediaViewerViewModel @Inject constructor(
    private val albumDataSource: AlbumDataSource,
    private val responseHandler: ResponseHandler,
    private val elreNixTracker: CruiseLikesTracker,
    private val crashlytics: CrashReporter,
    private val elreNixDataSource: ElreNixDataSource,
) : ViewModel() {
    /**
     * Holds every Rx subscription started here and is disposed in onCleared, so no callback posts
     * after the view model is gone.
     */
    private val disposables = CompositeDisposable()
    /**
     * Starts with no value, becomes Success(true) after a report succeeds and Error after one
     * fails.
     */
    private val reportState = MutableLiveData<Resource<Boolean>>()
    /**
     * Tokens reported during this view model's life; the list is never cleared, and a token
     * reported twice is added twice, which contains still handles.
     */
    private val reportedPictureTokens = mutableStateListOf<String>()

    private val likeState = MutableLiveData<Resource<LikeState>>()
    /**
     * Own reaction id of the current picture: set by fetch and like, read by deletePictureLike;
     * while it is null, unliking does nothing.
     */
    private var reactionId: String? = null
    /**
     * Local count moved by one per like or unlike so the UI updates without refetching; for
     * example, fetch returns 5, a like makes it 6, an unlike brings it back to 5.
     */
    private var likeCount = 0

    /**
     * Read only inside the paging source factory, so they must be assigned before the flow is
     * first collected or the access throws.
     */
    private lateinit var albumId: String
    private lateinit var albumOwnerId: String

    /**
     * Built once at construction, while the factory runs each time a new paging source is needed
     * and reads the ids current at that moment. The first load is 60 items (two pages of 30),
     * further pages load within 2 items of an edge, and items not yet loaded appear as null
     * placeholders. cachedIn shares the loaded data across collectors until viewModelScope is
     * cancelled.
     */
    private val albumPictures = Pager(
        config = PagingConfig(pageSize = 30, prefetchDistance = 2, enablePlaceholders = true, initialLoadSize = 60),
        pagingSourceFactory = { AlbumPagingSource(albumDataSource, userId = albumOwnerId, albumId = albumId) }
    ).flow.cachedIn(viewModelScope)

    /**
     * Always returns the same cached flow; new ids take effect only when the paging source is next
     * recreated, such as on a refresh.
     */
    fun loadAlbumPictures(
        albumId: String,
        albumOwnerId: String
    ): Flow<PagingData<PictureDom>> {
        this.albumId = albumId
        this.albumOwnerId = albumOwnerId
        return albumPictures
    }

    fun observeLikeState(): LiveData<Resource<LikeState>> = likeState

    fun observeReportState(): LiveData<Resource<Boolean>> = reportState

    /**
     * Liking needs the picture id, while unliking uses the stored reactionId and ignores
     * pictureDom; a null picture with isLiked true does nothing.
     */
    fun updatePictureLike(pictureDom: PictureDom?, isLiked: Boolean) {
        when {
            isLiked -> likePicture(pictureDom?.id)
            else -> deletePictureLike()
        }
    }

    /**
     * This function is used to like the picture represented by the provided [pictureToken].
     * If the like operation is successful, the [likeState] LiveData is updated with a new LikeState
     * that includes the updated like count and a flag indicating that the picture is now liked.
     * If an error occurs during the like operation, the [likeState] LiveData is updated with an Error status,
     * and an error message resource ID is passed to the [responseHandler] to display an error message to the user.
     * If the error is an instance of [ApiException.PrException], the error is logged to the crash reporter.
     *
     * @param pictureToken The token of the picture to be liked.
     */
    private fun likePicture(pictureToken: String?) {
        // A null token skips the call and leaves likeState unchanged.
        pictureToken?.let {
            elreNixDataSource.postLike(pictureToken)
                .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onSuccess = { response ->
                        reactionId = response.id
                        likeCount++

                        elreNixTracker.trackAddLike(SCREEN_NAME)
                        likeState.postValue(Resource.Success(LikeState(likeCount, true)))
                    },
                    onError = { error ->
                        likeState.postValue(Resource.Error())
                        responseHandler.handleError(error, R.string.error_like_picture)
                        if (error is ApiException.PrException) {
                            crashlytics.logException(Throwable("${this.javaClass.simpleName} likePicture onFailure", error))
                        }
                    }
                )
                .addTo(disposables)
        }
    }

    /**
     * Updates the likes count and the user's like status for a picture.
     *
     * @param pictureId The id of the picture.
     */
    fun fetchLikesForPicture(pictureId: String?) {
        pictureId?.let {
            // Only the first entry of reactionsContainer is read; an empty list leaves reactionId
            // null, so the picture shows as not liked. The count from the response replaces the
            // local one.
            elreNixDataSource.fetchReactions(pictureId)
                .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onSuccess = { reactionResponse ->
                        val reaction = reactionResponse.reactionsContainer.firstOrNull()
                        reactionId = reaction?.ownReactionId
                        likeCount = reactionResponse.reactionCount
                        likeState.postValue(Resource.Success(LikeState(reactionResponse.reactionCount, reactionId != null)))
                    },
                    onError = { error ->
                        likeState.postValue(Resource.Error())
                        responseHandler.handleError(error, R.string.error_like_picture)
                        if (error is ApiException.PrException) {
                            crashlytics.logException(
                                Throwable(
                                    message = "${this.javaClass.simpleName} fetchLikesForPicture onFailure for " +
                                            "picture $pictureId",
                                    cause = error
                                )
                            )
                        }
                    }
                ).addTo(disposables)
        }
    }

    /**
     * This function is used to remove a like from a picture.
     */
    private fun deletePictureLike() {
        // With no stored reaction id, nothing is posted, so the UI gets neither Success nor Error.
        reactionId?.let {
            elreNixDataSource.deleteLike(it)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onComplete = {
                        likeCount--

                        elreNixTracker.trackRemoveLike(SCREEN_NAME)
                        likeState.postValue(Resource.Success(LikeState(likeCount, false)))
                    },
                    onError = { error ->
                        likeState.postValue(Resource.Error())
                        responseHandler.handleError(error, R.string.error_remove_picture_like)
                        if (error is ApiException.PrException) {
                            crashlytics.logException(Throwable("${this.javaClass.simpleName} deletePictureLike onFailure", error))
                        }
                    }
                )
                .addTo(disposables)
        }
    }

    /**
     * Both ids must be non-null; otherwise no request is made and reportState is not touched. On
     * completion the token is stored before Success is posted, so a later updateReportedState for
     * it yields true.
     */
    fun reportPicture(reportingProfileId: String?, pictureToken: String?) {
        if (reportingProfileId != null && pictureToken != null) {
            albumDataSource.moveAlbum(reportingProfileId, pictureToken)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(onError = { error ->
                    reportState.postValue(Resource.Error())
                    responseHandler.handleError(error, R.string.error_report_picture)
                    if (error is ApiException.PrException) {
                        crashlytics.logException(Throwable("ChatPictureScreenViewModel reportPicture onFailure", error))
                    }
                }, onComplete = {
                    reportedPictureTokens.add(pictureToken)
                    reportState.postValue(Resource.Success(true))
                    responseHandler.showMessage(R.string.report_photo_success)
                }).addTo(disposables)
        }
    }

    /**
     * Re-emits a successful report state with whether the given picture has already been reported.
     */
    fun updateReportedState(pictureToken: String?) {
        // Only a Success value is rewritten, its data replaced by whether the token is in
        // reportedPictureTokens; for example, after reporting A, passing B posts Success(false).
        // Any other value, including the initial null or an Error, is posted again unchanged.
        reportState.postValue(
            if (reportState.value is Resource.Success) {
                (reportState.value as Resource.Success<Boolean>).copy(reportedPictureTokens.contains(pictureToken))
            } else {
                reportState.value
            }
        )
    }

    override fun onCleared() {
        super.onCleared()

        // Stops all pending like, fetch and report calls; the paging flow ends separately when the
        // framework cancels viewModelScope.
        disposables.dispose()
    }

    private companion object {
        /** The screen name the like events carry. */
        const val SCREEN_NAME = "mediaViewer"
    }
}

