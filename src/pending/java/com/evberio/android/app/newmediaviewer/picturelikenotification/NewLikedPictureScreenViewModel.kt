/*
 * Keeps the like state of one picture and exposes it to observers as LiveData of PictureLikeItem.
 * setPicture should run before the requests so that built items carry the right picture id.
 * fetchLikesForPicture loads the server count and the user's own reaction id, and likePicture and
 * deletePictureLike then change likeCount and likeId locally on success. Each request is added to
 * the injected CompositeDisposable. Each success builds a new PictureLikeItem, while failures go
 * to responseHandler with a user-facing message.
 */
package com.evberio.android.app.newmediaviewer.picturelikenotification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.dataremote.elrenix.model.repository.ElreNixDataSource
import com.evberio.android.app.fcm.tracker.NotificationTracker
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.newmediaviewer.PictureLikeItem
import com.evberio.android.app.utils.CrashReporter
import errorhandling.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import rxutils.applyCompletableSchedulers
import rxutils.applySingleSchedulers
import tracking.PictureLikesTracker

class NewLikedPictureScreenViewModel @Inject constructor(
    private val elreNixDataSource: ElreNixDataSource,
    private val responseHandler: ResponseHandler,
    private val elreNixTracker: PictureLikesTracker,
    private val crashlytics: CrashReporter,
    private val compositeDisposable: CompositeDisposable,
    private val notificationTracker: NotificationTracker
) : ViewModel() {
    /**
     * This is the server id of the current user's like, and null means not liked.
     * deletePictureLike does nothing while it is null.
     */
    private var likeId: String? = null
    /**
     * The count is set from the server on fetch and then moved by one on each successful like or
     * delete, with no re-fetch.
     */
    private var likeCount: Int = 0
    private val likeItems = MutableLiveData<PictureLikeItem>()
    /**
     * Holds PictureDom.empty() until setPicture runs, so items built before then carry that
     * picture's id.
     */
    private var picture: PictureDom = PictureDom.empty()

    init {
        // Runs once for each view model instance, so the tracking follows view model creation
        // rather than each recomposition.
        notificationTracker.track()
    }

    /**
     * The default is read from picture at call time, so likePicture() targets whatever setPicture
     * last stored, and a null id skips the request. For example, with likeCount 4, a successful
     * response sets likeId to the response id, raises the count to 5 and builds an item whose
     * liked flag is true.
     */
    fun likePicture(pictureId: String? = picture.id) {
        pictureId?.let {
            elreNixDataSource.likePicture(it)
                .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { ex ->
                        responseHandler.handleError(ex, R.string.something_wrong_please_try_again)
                        // only log our exceptions to Crashlytics
                        if (ex is ApiException.PrException) {
                            crashlytics.logException(
                                Throwable("${this::class.java.simpleName} likePicture onFailure", ex)
                            )
                        }
                    },
                    onSuccess = { likeResponse ->
                        likeId = likeResponse.id
                        likeCount++
                        elreNixTracker.trackPictureLiked()
                        likeItems.p(
                            PictureLikeItem(
                                picture.id,
                                likeCount,
                                likeId,
                                likeId != null
                            )
                        )
                    }
                )
                .addTo(compositeDisposable)
        }
    }

    /**
     * Needs a likeId from a fetch or an earlier like. For example, with a liked picture and a
     * count of 5, completion lowers the count to 4, clears likeId and builds an item whose liked
     * flag is false.
     */
    fun deletePictureLike() {
        likeId?.let {
            elreNixDataSource.deleteLike(it)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { ex ->
                        responseHandler.handleError(ex, R.string.something_wrong)
                        // only log our exceptions to Crashlytics
                        if (ex is ApiException.PrException) {
                            crashlytics.logException(
                                Throwable(
                                    "${this::class.java.simpleName} deletePictureLike onFailure",
                                    ex
                                )
                            )
                        }
                    },
                    onComplete = {
                        likeCount--
                        likeId = null
                        elreNixTracker.trackPictureLikeDeleted()
                        likeItems.p(
                            PictureLikeItem(
                                picture.id,
                                likeCount,
                                likeId,
                                likeId != null
                            )
                        )
                    }
                )
                .addTo(compositeDisposable)
        }
    }

    /**
     * Replaces likeCount and likeId with server values rather than adjusting them. likeId is taken
     * from the first container entry only, so an empty container gives null and the item's liked
     * flag is false.
     */
    fun fetchLikesForPicture(pictureId: String?) {
        pictureId?.let {
            elreNixDataSource.getLikes(pictureId)
                .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { ex ->
                        responseHandler.handleError(ex, R.string.something_wrong_please_try_again)
                        // only log our exceptions to Crashlytics
                        if (ex is ApiException.PrException) {
                            crashlytics.logException(
                                Throwable(
                                    "${this::class.java.simpleName} fetchLikesForPicture onFailure for picture $pictureId",
                                    ex
                                )
                            )
                        }
                    },
                    onSuccess = { doubleReactionResponse ->
                        likeId = doubleReactionResponse.reactionsContainer.firstOrNull()?.ownReactionId
                        likeCount = doubleReactionResponse.reactionCount

                        likeItems.p(
                            PictureLikeItem(
                                picture.id,
                                likeCount,
                                doubleReactionResponse.elementId,
                                likeId != null
                            )
                        )
                    }
                )
                .addTo(compositeDisposable)
        }
    }

    /**
     * Only the picture is replaced. likeId and likeCount keep their old values until
     * fetchLikesForPicture succeeds for the new picture.
     */
    fun setPicture(picture: PictureDom) {
        this.picture = picture
    }

    fun getPicture(): PictureDom {
        return picture
    }

    fun getLikeItems(): LiveData<PictureLikeItem> {
        return likeItems
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the shared CompositeDisposable cancels any requests still running, so their
        // callbacks no longer change the state of this cleared instance.
        compositeDisposable.dispose()
    }
}
