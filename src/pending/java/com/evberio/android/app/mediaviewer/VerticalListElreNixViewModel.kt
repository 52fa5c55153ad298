/*
 * Keeps a Compose-observable list of per-picture like items and turns fetch, like and unlike
 * requests into background calls on the reactions data source. Callers push picture or reaction
 * ids into three subjects. Each subject feeds a buffered stream that is subscribed in init and
 * either writes its results back into the list or only tracks them. The list and the fetched-id
 * list are shared between the fetch stream and updatePictureLike, which finds entries by picture
 * id. A REACTIONS_NOT_ACCESSIBLE error turns off fetching and liking for the rest of the
 * ViewModel's life and hides likes.
 */
package com.evberio.android.app.mediaviewer

import provider.AccountProvider
import datasource.AccountDataSource
import tracking.MediaViewerFeedTracker
import q6.b_2

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.C_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.z_2

import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.dataremote.elrenix.model.repository.ElreNixDataSource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.picturemanagement.mediaviewer.elrenix.model.Reaction

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

import javax.inject.Inject

/**
 * Holds the like state of pictures shown in the vertical media list and sends like and unlike
 * requests, each stream subscribed at init, subscribed again after a failed request, and kept
 * until the ViewModel is cleared.
 */
class VerticalListElreNixViewModel @Inject constructor(
    accountDataSource: AccountDataSource,
    private val elreNixDataSource: ElreNixDataSource,
    private val accountProvider: AccountProvider,
    private val mediaViewerFeedTracker: MediaViewerFeedTracker,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    /**
     * Backed by a snapshot state list, so Compose readers recompose when an item is added or
     * replaced. Items are replaced with copies rather than changed in place.
     */
    private val _elreNixList = mutableStateListOf<PictureLikeItem>()

    val elreNixList: List<PictureLikeItem>
        get() = _elreNixList

    /**
     * Carries picture ids whose reactions should be fetched. Only fetchReactionsForPictures feeds
     * it.
     */
    private val pictureReactionsUpdateSubject: PublishSubject<String> = PublishSubject.create()

    private val pictureReactionsFlowable =
        pictureReactionsUpdateSubject.toFlowable(BackpressureStrategy.BUFFER)
            .w(b_2.f())

    /**
     * Picture ids whose reactions arrived successfully. An id whose fetch failed is never added,
     * so a later fetchReactionsForPictures call can request it again.
     */
    private val alreadyFetchedLikes: MutableList<String> = mutableListOf()

    /**
     * Carries picture ids to like. The reaction id returned by the like call is stored back on the
     * matching list item.
     */
    private val likePictureUpdateSubject: PublishSubject<String> = PublishSubject.create()
    private val likePictureFlowable =
        likePictureUpdateSubject.toFlowable(BackpressureStrategy.BUFFER)
            .w(b_2.f())


    /**
     * Carries reaction ids, not picture ids, because removal needs the id of the user's own
     * reaction.
     */
    private val dislikePictureUpdateSubject: PublishSubject<String> = PublishSubject.create()
    private val dislikePictureFlowable =
        dislikePictureUpdateSubject.toFlowable(BackpressureStrategy.BUFFER)
            .w(b_2.f())

    /**
     * Starts true and is only ever set to false, by the fetch error handler. Once false, it blocks
     * both fetching and updatePictureLike.
     */
    private var fetchingLikesAllowed = true

    private val _hideLikes = C_2<Boolean>()
    val hideLikes: z_2<Boolean?> get() = _hideLikes

    var screenName: String = ""

    private val _showUnconfirmedAccountDialog = C_2(false)
    val showUnconfirmedAccountDialog: z_2<Boolean> get() = _showUnconfirmedAccountDialog

    val account: z_2<PRAccount> = accountDataSource.observeAccount()

    fun dismissUnconfirmedAccountDialog() {
        _showUnconfirmedAccountDialog.p(false)
    }

    /**
     * Subscribing here, before any public method can push ids, matters because a PublishSubject
     * drops items sent while nothing is subscribed.
     */
    init {
        observePictureReactionsFetching()
        observeLikePictures()
        observeDislikePictures()
    }

    private fun observePictureReactionsFetching() {
        // Each id becomes one fetch. Each result becomes an item whose reactionId is the first
        // container's ownReactionId, so an empty container gives reactionId null and
        // isPictureLiked false.
        pictureReactionsFlowable
            .l {
                elreNixDataSource.fetchReactions(it)
                    .F()
                    .N(Schedulers.io())
            }
            .v { reactions ->
                PictureLikeItem(
                    pictureId = reactions.elementId,
                    likeCount = reactions.reactionCount,
                    reactionId = reactions.reactionsContainer.firstOrNull()?.ownReactionId,
                    isPictureLiked = reactions.reactionsContainer.firstOrNull()?.ownReactionId != null
                )
            }
            .w(b_2.f())
            .subscribeBy(
                onError = { t: Throwable ->
                    if (t is ApiException.PrException) {
                        // An error ends the subscription, so the handler records the error code
                        // and then subscribes again unless fetching was just turned off.
                        mediaViewerFeedTracker.trackReactionsError(t.errorCode)
                        // Reactions can't be accessed: stop fetching and hide the likes
                        if (t.errorCode == "REACTIONS_NOT_ACCESSIBLE") {
                            fetchingLikesAllowed = false
                            _hideLikes.p(true)
                        }
                    } else {
                        mediaViewerFeedTracker.trackReactionsError("Unknown Exception")
                    }
                    if (fetchingLikesAllowed) {
                        observePictureReactionsFetching()
                    }
                },
                onNext = { item ->
                    _elreNixList.add(item)
                    alreadyFetchedLikes.add(item.pictureId)
                }).addTo(compositeDisposable)

    }

    /**
     * On success, only reactionId of the matching item is filled in, because updatePictureLike
     * already set likeCount and isPictureLiked. A picture missing from the list is ignored. Any
     * error subscribes again so later likes still go out.
     */
    private fun observeLikePictures() {
        likePictureFlowable.p { pictureId ->
            elreNixDataSource.fetchReaction(pictureId).C(Schedulers.io())
        }
            .subscribeBy(
                onError = { observeLikePictures() },
                onNext = { reaction: Reaction ->
                    mediaViewerFeedTracker.trackPictureLiked(screenName)
                    val pictureIndex =
                        _elreNixList.indexOfFirst { it.pictureId == reaction.elementId }
                    if (pictureIndex != -1) {
                        _elreNixList[pictureIndex] =
                            _elreNixList[pictureIndex].copy(reactionId = reaction.id)
                    }
                }).addTo(compositeDisposable)
    }

    /**
     * Each removal runs on the io scheduler with the unlike tracking attached. An error subscribes
     * again so later unlikes are still sent.
     */
    private fun observeDislikePictures() {
        dislikePictureFlowable.n { reactionId ->
            elreNixDataSource.removeLike(reactionId).B(Schedulers.io())
                .k { mediaViewerFeedTracker.trackPictureDisliked(screenName) }
        }.subscribeBy(onError = { observeDislikePictures() })
            .addTo(compositeDisposable)
    }

    /**
     * Updates the item first and then sends the request. Example: unliking a picture whose
     * reactionId is still null because its like call has not returned changes the count and flag
     * but sends no removal. An unconfirmed account, or disabled fetching, shows the
     * unconfirmed-account dialog instead.
     */
    fun updatePictureLike(liked: Boolean, pictureId: String, likeCount: Int) {
        if (isAccountConfirmed && fetchingLikesAllowed) {
            val pictureIndex =
                _elreNixList.indexOfFirst { it.pictureId == pictureId }
            _elreNixList[pictureIndex] =
                _elreNixList[pictureIndex].copy(likeCount = likeCount, isPictureLiked = liked)
            if (liked) {
                likePictureUpdateSubject.onNext(pictureId)
            } else {
                _elreNixList[pictureIndex].reactionId?.let {
                    dislikePictureUpdateSubject.onNext(it)
                }
            }
        } else {
            _showUnconfirmedAccountDialog.p(true)
        }
    }

    /**
     * Example: with 'a' already fetched, calling with ['a', 'b'] emits only 'b'. Only ids fetched
     * successfully are skipped.
     */
    fun fetchReactionsForPictures(pictureIds: List<String>) {
        if (isAccountConfirmed && fetchingLikesAllowed) {
            pictureIds.forEach {
                if (!alreadyFetchedLikes.contains(it)) {
                    pictureReactionsUpdateSubject.onNext(it)
                }
            }
        }
    }

    /**
     * A missing current account counts as unconfirmed.
     */
    val isAccountConfirmed: Boolean get() = accountProvider.currentAccount()?.isConfirmedAccount ?: false

    fun trackFeedOpened() {
        mediaViewerFeedTracker.trackFeedOpened()
    }

    fun trackFeedScreen() {
        mediaViewerFeedTracker.trackFeedScreen(screenName)
    }

    fun trackFeedClosed() {
        mediaViewerFeedTracker.trackFeedClosed()
    }

    /**
     * Disposing the shared composite ends all three streams, including any that were subscribed
     * again after errors.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
