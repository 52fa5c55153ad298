/*
 * Keeps a Compose-observable list of per-picture like state and sends like and unlike requests to
 * the ElreNix data source. fetchReactions pushes unseen picture ids into a subject, each id is
 * looked up on the io scheduler, and the result is appended to the list on the main thread.
 * updatePictureLike changes the list item first and then emits to the like or dislike subject; a
 * successful like writes its reaction id back into the item, where a later unlike reads it. A
 * REACTIONS_NOT_ACCESSIBLE error turns off fetching and liking and sets hideLikes. All
 * subscriptions are made in init and disposed in onCleared.
 */
package com.evberio.android.app.newmediaviewer

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import b3.ResponseHandler

import com.evberio.android.app.R
import com.evberio.android.app.dataremote.elrenix.model.repository.ElreNixDataSource
import com.evberio.android.app.network.api.ApiException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

import javax.inject.Inject

import s2.AccountProvider

import v3.MediaViewerFeedTracker

class VerticalListElreNixViewModel @Inject constructor(
    private val elreNixDataSource: ElreNixDataSource,
    private val accountProvider: AccountProvider,
    private val responseHandler: ResponseHandler,
    private val mediaViewerFeedTracker: MediaViewerFeedTracker,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    /**
     * A snapshot list, so Compose recomposes on add or index assignment; items are replaced with
     * copy, never changed in place.
     */
    private val _elreNixList = mutableStateListOf<PictureLikeItem>()

    private val pictureReactionsUpdateSubject: PublishSubject<String> =
        PublishSubject.create()

    /**
     * BUFFER keeps every emitted id queued if the downstream falls behind, instead of dropping it.
     */
    private val pictureReactionsFlowable: Flowable<String> =
        pictureReactionsUpdateSubject.toFlowable(BackpressureStrategy.BUFFER)
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * An id is added only when its response arrives, so the same id requested again before then is
     * fetched again.
     */
    private val alreadyFetchedLikes: ArrayList<String> = ArrayList()

    private val likePictureUpdateSubject: PublishSubject<String> =
        PublishSubject.create()

    private val likePictureFlowable: Flowable<String> =
        likePictureUpdateSubject.toFlowable(BackpressureStrategy.BUFFER)
            .observeOn(AndroidSchedulers.mainThread())
    private val dislikePictureUpdateSubject: PublishSubject<String> =
        PublishSubject.create()
    private val dislikePictureFlowable: Flowable<String> =
        dislikePictureUpdateSubject.toFlowable(BackpressureStrategy.BUFFER)
            .observeOn(AndroidSchedulers.mainThread())
    /**
     * Only a REACTIONS_NOT_ACCESSIBLE error sets this to false, and nothing here sets it back; it
     * gates both fetchReactions and updatePictureLike.
     */
    private var fetchingLikesAllowed = true

    private val _hideLikes = MutableLiveData<Boolean>()

    val hideLikes: LiveData<Boolean> get() = _hideLikes

    val elreNix: List<PictureLikeItem> get() = _elreNixList

    private fun showUnconfirmedAccountError() {
        responseHandler.handleError(ApiException.UnconfirmedAccountException(), R.string.unconfirmed_account)
    }

    /**
     * These subscriptions must exist before anything emits, because a PublishSubject drops items
     * that have no subscriber.
     */
    init {
        observePictureReactions()
        observeLikes()
        observeDislikes()
    }


    private fun observeDislikes() {
        // onErrorComplete swallows a failed removal, so one error does not end the stream and stop
        // later unlikes.
        dislikePictureFlowable.flatMapCompletable { reactionId ->
            elreNixDataSource.removeReaction(reactionId)
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
        }.subscribeBy()
            .addTo(compositeDisposable)
    }

    private fun observeLikes() {
        // A failed like completes with no item, leaving the list as updatePictureLike set it.
        // Example: liking "p1" returns a reaction with elementId "p1" and id "r9", so the "p1"
        // item gets reactionId "r9".
        likePictureFlowable.flatMapMaybe { pictureId ->
            elreNixDataSource.likePicture(pictureId)
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
        }.subscribeBy(
            onNext = { reaction ->
                val index = _elreNixList.indexOfFirst { item ->
                    item.pictureId == reaction.elementId
                }
                if (index != -1) {
                    _elreNixList[index] =
                        _elreNixList[index].copy(reactionId = reaction.id)
                }
            }
        )
            .addTo(compositeDisposable)
    }

    private fun observePictureReactions() {
        // Each lookup's error is handled inside the flatMap and replaced by an empty Flowable, so
        // one failed picture does not end the outer stream.
        pictureReactionsFlowable.flatMap { pictureId ->
            elreNixDataSource.getReactions(pictureId)
                .toFlowable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext { throwable ->
                    handleReactionsError(throwable)
                    Flowable.empty()
                }
        }.map { response ->
            PictureLikeItem(
                pictureId = response.elementId,
                likeCount = response.reactionCount,
                reactionId = response.reactionsContainer.firstOrNull()?.ownReactionId,
                isPictureLiked = response.reactionsContainer.firstOrNull()?.ownReactionId != null
            )
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { item ->
                    _elreNixList.add(item)
                    alreadyFetchedLikes.add(item.pictureId)
                },
                onError = { throwable -> handleReactionsError(throwable) }
            )
            .addTo(compositeDisposable)
    }

    private fun handleReactionsError(throwable: Throwable) {
        if (throwable is ApiException.PrException) {
            mediaViewerFeedTracker.trackReactionsError(throwable.errorCode)
            if (throwable.errorCode == "REACTIONS_NOT_ACCESSIBLE") {
                fetchingLikesAllowed = false
                _hideLikes.value = true
            }
        } else {
            mediaViewerFeedTracker.trackReactionsError("Unknown Exception")
        }
    }

    /**
     * A null account and an unconfirmed account both count as not logged in.
     */
    fun isUserLoggedIn() = accountProvider.getCurrentAccount()?.isConfirmed() ?: false

    fun updatePictureLike(
        isLiked: Boolean,
        pictureId: String,
        likeCount: Int,
    ) {
        if (isUserLoggedIn() && fetchingLikesAllowed) {
            // Expects the picture to already have an entry from fetchReactions, since indexOfFirst
            // returns -1 otherwise.
            val index = _elreNixList.indexOfFirst { it.pictureId == pictureId }
            _elreNixList[index] = _elreNixList[index].copy(
                likeCount = likeCount,
                isPictureLiked = isLiked
            )
            if (isLiked) {
                likePictureUpdateSubject.onNext(pictureId)
                mediaViewerFeedTracker.trackPictureLiked()
            } else {
                // If the like response has not arrived or failed, reactionId is null and no
                // removal is sent, even though the item already shows unliked.
                _elreNixList[index].reactionId?.let {
                    dislikePictureUpdateSubject.onNext(it)
                    mediaViewerFeedTracker.trackPictureUnliked()
                }
            }
        } else {
            // Also reached when fetching is disabled, which shows the same unconfirmed-account
            // error.
            showUnconfirmedAccountError()
        }
    }

    fun trackLikesOpened() {
        mediaViewerFeedTracker.trackLikesOpened()
    }

    fun trackLikesClosed() {
        mediaViewerFeedTracker.trackLikesClosed()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every subscription made in init; the subjects remain but nothing observes them
        // afterwards.
        compositeDisposable.clear()
    }

    fun fetchReactions(pictureIds: List<String>) {
        if (isUserLoggedIn() && fetchingLikesAllowed) {
            // Does nothing when not logged in or after likes were hidden; ids already fetched are
            // skipped.
            pictureIds.forEach { pictureId ->
                if (!alreadyFetchedLikes.contains(pictureId)) {
                    pictureReactionsUpdateSubject.onNext(pictureId)
                }
            }
        }
    }
}
