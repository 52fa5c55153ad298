/*
 * Drives the liked-picture screen opened from a notification. It fetches a picture's like state,
 * lets the user like or unlike the picture, and publishes each successful result as a
 * PictureLikeItem through likeItems. fetchLikesForPicture seeds the stored own-like id and the
 * count; likePicture and deletePictureLike then change both locally instead of refetching.
 * deletePictureLike sends nothing until a fetch or a like has stored an id. All three requests
 * report failures to ResponseHandler, record only PrException failures with CrashReporter, and
 * keep their subscriptions in compositeDisposable until onCleared.
 */
package com.evberio.android.app.mediaviewer.picturelikenotification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.dataremote.elrenix.model.repository.ElreNixDataSource
import com.evberio.android.app.fcm.tracker.NotificationTracker
import com.evberio.android.app.mediaviewer.PictureLikeItem
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.picturemanagement.mediaviewer.elrenix.model.Reaction
import com.evberio.android.app.utils.CrashReporter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import reactive.applyCompletableSchedulers
import reactive.applySchedulers
import responses.ResponseHandler
import tracking.PictureLikesTracker

class LikedPictureScreenViewModel @Inject constructor(
    private val elreNixDataSource: ElreNixDataSource,
    private val responseHandler: ResponseHandler,
    private val elreNixTracker: PictureLikesTracker,
    private val crashlytics: CrashReporter,
    private val compositeDisposable: CompositeDisposable,
    private val notificationTracker: NotificationTracker
) : ViewModel() {

    // Id of the own like on the picture, null while the picture is not liked
    private var pictureId: String? = null
    /**
     * Local copy of the server total, used to emit counts without refetching. Example: a fetch
     * with totalCount 4 sets it to 4, a successful like makes it 5, and a later unlike brings it
     * back to 4.
     */
    private var likesCount: Int = 0

    /**
     * Written only from the success callbacks below; likeItems exposes it read-only.
     */
    private val likeItemLiveData = MutableLiveData<PictureLikeItem>()
    val likeItems: LiveData<PictureLikeItem>
        get() = likeItemLiveData

    /**
     * Supplies the id placed in every emitted item and the default argument of likePicture. The
     * default is read at each call, so a call made before picture is set uses the id of
     * PictureDom.empty().
     */
    var picture: PictureDom = PictureDom.empty()

    fun likePicture(pictureId: String? = picture.id) {
        // A null id sends no request. On success the returned Reaction id becomes the stored like
        // id and the count rises by one. The liked flag is true only if that id is non-null. The
        // main-thread scheduler is passed because the callbacks set LiveData.value, which must be
        // called on the main thread.
        pictureId?.let { id ->
            elreNixDataSource.likePicture(id)
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        responseHandler.handleError(it, R.string.alert_like_pic_error)
                        (it as? ApiException.PrException)?.let { prException ->
                            crashlytics.recordException(
                                Throwable(
                                    "${this.javaClass.simpleName} likePicture onFailure",
                                    prException
                                )
                            )
                        }
                    },
                    onSuccess = { likedAdapterItem: Reaction ->
                        this.pictureId = likedAdapterItem.id
                        likesCount++

                        elreNixTracker.trackPictureLiked()

                        likeItemLiveData.value = PictureLikeItem(
                            picture.id,
                            likesCount,
                            this.pictureId,
                            this.pictureId != null,
                        )
                    }
                )
                .addTo(compositeDisposable)
        }
    }

    fun deletePictureLike() {
        // Requires a stored like id. On completion the count drops by one and the id is cleared,
        // so the emitted item carries a null id and a false liked flag.
        pictureId?.let { pictureLikeId ->
            elreNixDataSource.deletePictureLike(pictureLikeId)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        responseHandler.handleError(it, R.string.alert_unlike_pic_error)

                        (it as? ApiException.PrException)?.let { prException ->
                            crashlytics.recordException(
                                Throwable(
                                    "${this.javaClass.simpleName} deletePictureLike onFailure",
                                    prException
                                )
                            )
                        }
                    },
                    onComplete = {
                        --likesCount
                        pictureId = null

                        elreNixTracker.trackPictureUnliked()

                        likeItemLiveData.value = PictureLikeItem(
                            picture.id,
                            likesCount,
                            pictureId,
                            pictureId != null,
                        )
                    }
                )
                .addTo(compositeDisposable)
        }
    }

    /**
     * Runs once per ViewModel instance, at construction.
     */
    init {
        notificationTracker.trackNotificationOpened()
    }

    /**
     * A null id sends no request. On success the stored like id is ownReactionId, and
     * the liked flag follows it. The emitted item carries the same id.
     */
    fun fetchLikesForPicture(pictureId: String?) {
        // The count is replaced by totalCount, which overwrites any local changes from earlier
        // likes or unlikes.
        pictureId?.let { id ->
            elreNixDataSource.getElreNix(id)
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        responseHandler.handleError(it, R.string.alert_like_pic_error)
                        (it as? ApiException.PrException)?.let { prException ->
                            crashlytics.recordException(
                                Throwable(
                                    "${this.javaClass.simpleName} fetchLikesForPicture onFailure for picture $id",
                                    prException
                                )
                            )
                        }
                    },
                    onSuccess = {
                        this@LikedPictureScreenViewModel.pictureId = it.ownReactionId
                        likesCount = it.totalCount

                        likeItemLiveData.value = PictureLikeItem(
                            picture.id,
                            it.totalCount,
                            it.ownReactionId,
                            this@LikedPictureScreenViewModel.pictureId != null,
                        )
                    }
                )
                .addTo(compositeDisposable)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // clear cancels the pending requests but, unlike dispose, leaves the composite usable.
        compositeDisposable.clear()
    }
}
