/*
 * Keeps the like state of one picture: it loads reactions, posts a like and deletes the user's own
 * like through ElreNixDataSource, and publishes each result as a PictureLikeItem on likesState.
 * The private reactionId and likeCount fields carry state between calls. A fetch seeds them, and a
 * like or a delete then adjusts them locally rather than refetching. Every request is added to the
 * injected CompositeDisposable, which onCleared clears.
 */
package app.elrenix

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.crashlytics.CrashlyticsInterface
import app.media.likes.ElreNixDataSource
import response.ResponseHandler
import app.profile.analytics.LikeTracker
import app.util.extensions.applyCompletableSchedulers
import app.util.extensions.applySingleSchedulers
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.media_viewer.picture_likes.data.model.BasicReactionsResponse
import com.evberio.android.app.media_viewer.picture_likes.data.model.Reaction
import com.evberio.android.app.media_viewer.ui.PictureLikeItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import push.analytics.PushAnalytics

class ElreNixViewModel @Inject constructor(
    private val dataSource: ElreNixDataSource,
    private val responseHandler: ResponseHandler,
    private val likesTracker: LikeTracker,
    private val crashReporter: CrashlyticsInterface,
    private val compositeDisposable: CompositeDisposable,
    notificationTracker: PushAnalytics,
) : ViewModel() {

    /**
     * Only the success handlers below write it, and each builds a fresh PictureLikeItem; error
     * handlers leave the last published value unchanged.
     */
    private val mutableLikesState = MutableLiveData<PictureLikeItem>()
    val likesState: LiveData<PictureLikeItem>
        get() = mutableLikesState

    /**
     * Id of the user's own reaction, or null when they have not liked the picture;
     * deletePictureLike does nothing while it is null, e.g. before the first fetch or right after
     * a delete.
     */
    private var reactionId: String? = null
    /**
     * Kept locally so that a like or a delete can move it by one without a refetch; e.g. a fetch
     * returns 5, a delete makes it 4, and a like makes it 5 again.
     */
    private var likeCount: Int = 0

    /**
     * Its id is read each time a state is built and is the default target of likePicture, so set
     * it before calling likePicture without an argument.
     */
    var picture: PictureDom = PictureDom.getEmptyPicture()

    init {
        // Runs once per ViewModel instance; the tracker is only used here and is not kept as a
        // field.
        notificationTracker.onPushOpened()
    }

    private fun handleFetchLikesError(pictureId: String, e: Throwable) {
        responseHandler.handleError(e, R.string.error_could_not_load_likes)
        // Every error goes to responseHandler for the user message, but only
        // ApiException.PrException is also recorded to the crash reporter, wrapped with the
        // picture id.
        if (e is ApiException.PrException) {
            crashReporter.recordException(
                Throwable(
                    "${ElreNixViewModel::class.java.simpleName} fetchLikesForPicture onFailure for picture $pictureId  " +
                        "Error: $e",
                    e
                )
            )
        }
    }

    private fun handleFetchLikesResponse(basicReactionResponse: BasicReactionsResponse) {
        // Only the first reaction container's ownReactionId is read; an empty container list
        // leaves reactionId null, so the picture is published as not liked.
        reactionId = basicReactionResponse.reactionsContainer.firstOrNull()?.ownReactionId
        likeCount = basicReactionResponse.reactionCount
        // isPictureLiked follows the field just assigned above, while the item's reactionId is
        // taken from the response's elementId.
        mutableLikesState.setValue(
            PictureLikeItem(
                pictureId = picture.id,
                likeCount = basicReactionResponse.reactionCount,
                reactionId = basicReactionResponse.elementId,
                isPictureLiked = reactionId != null
            )
        )
    }

    private fun handleLikeError(e: Throwable) {
        responseHandler.handleError(e, R.string.error_could_not_load_likes)
        if (e is ApiException.PrException) {
            crashReporter.recordException(
                Throwable(
                    "${ElreNixViewModel::class.java.simpleName} likePicture onFailure. Error: $e",
                    e
                )
            )
        }
    }

    private fun handleLikeSuccess(reactionContainer: Reaction) {
        reactionId = reactionContainer.id
        // Incremented on each successful like, so two successful likes in a row raise the count by
        // two.
        likeCount += 1
        likesTracker.addLike()
        // setValue is LiveData's main-thread setter, so these handlers rely on the main-thread
        // scheduler passed in the request chains below.
        mutableLikesState.setValue(
            PictureLikeItem(
                pictureId = picture.id,
                likeCount = likeCount,
                reactionId = reactionId,
                isPictureLiked = reactionId != null
            )
        )
    }

    private fun handleDeleteLikeError(e: Throwable) {
        responseHandler.handleError(e, R.string.error_process_request)
        if (e is ApiException.PrException) {
            crashReporter.recordException(
                Throwable(
                    "${ElreNixViewModel::class.java.simpleName} deletePictureLike onFailure. Error: $e",
                    e
                )
            )
        }
    }

    private fun handleDeleteLikeSuccess() {
        // Only reached after a delete that was sent with a non-null reactionId, so the count drops
        // from whatever the last fetch or like left.
        likeCount -= 1
        reactionId = null
        likesTracker.removeLike()
        mutableLikesState.setValue(
            PictureLikeItem(
                pictureId = picture.id,
                likeCount = likeCount,
                reactionId = reactionId,
                isPictureLiked = reactionId != null
            )
        )
    }

    /**
     * The default is read from picture at call time; a null id makes the call a no-op and shows no
     * error.
     */
    fun likePicture(pictureId: String? = picture.id) {
        if (pictureId != null) {
            dataSource
                .postLike(pictureId)
                .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    {
                        handleLikeError(it)
                    },
                    {
                        handleLikeSuccess(it)
                    }
                )
                .addTo(compositeDisposable)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every pending request so no handler touches likesState after the ViewModel is
        // gone; clear leaves the container usable.
        compositeDisposable.clear()
    }

    fun deletePictureLike() {
        // Deletes by the stored reaction id, not by picture id; with no stored id nothing is sent.
        reactionId?.let { reactionIdValue ->
            dataSource
                .deleteLike(reactionIdValue)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    {
                        handleDeleteLikeError(it)
                    },
                    {
                        handleDeleteLikeSuccess()
                    }
                )
                .addTo(compositeDisposable)
        }
    }

    fun fetchLikesForPicture(pictureId: String?) {
        // A null id skips the request; the id is captured so the error report can name the
        // picture.
        if (pictureId != null) {
            dataSource
                .fetchReactions(pictureId)
                .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    {
                        handleFetchLikesError(pictureId, it)
                    },
                    {
                        handleFetchLikesResponse(it)
                    }
                )
                .addTo(compositeDisposable)
        }
    }
}
