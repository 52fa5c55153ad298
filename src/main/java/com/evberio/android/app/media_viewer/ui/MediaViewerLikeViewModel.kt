/*
 * Keeps per-picture like state for the media viewer and turns user actions into backend reaction
 * fetches, like posts and like deletes. Three PublishSubjects feed buffered Flowables observed on
 * the main thread: requestReactions pushes picture ids into the fetch pipeline, and updateLike
 * updates the list optimistically before pushing into the like or unlike pipeline. Results come
 * back into the snapshot-state items list on the main thread. A backend error can switch reactions
 * off through reactionsAccessible and reactionsBlockedState. All subscriptions start in init and
 * share compositeDisposable, which onCleared disposes.
 */
package com.evberio.android.app.media_viewer.ui

import app.account.AccountDataSource
import app.account.db.AccountProvider
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.media_viewer.picture_likes.data.model.BasicReactionsResponse
import com.evberio.android.app.media_viewer.picture_likes.data.model.Reaction
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject
import app.media.likes.ElreNixDataSource
import app.cruise.likes.CruiseLikesTracker

class MediaViewerLikeViewModel @Inject constructor(
    accountDataSource: AccountDataSource,
    private val elreNixDataSource: ElreNixDataSource,
    private val accountProvider: AccountProvider,
    private val mediaViewerFeedTracker: CruiseLikesTracker,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    private val accountState = accountDataSource.getAccount()
    /**
     * Only tracking calls read screenName, so setScreenName has to run before likes are toggled or
     * the list is shown, or the tracker receives the initial value.
     */
    private var screenName: String = ""

    /**
     * This is a Compose snapshot list, so composables reading getItems recompose when an entry is
     * added or replaced; entries are swapped via copy rather than mutated.
     */
    private val items = mutableStateListOf<PictureLikeItem>()

    private val pictureIdSubject = PublishSubject.create<String>()
    private val pictureIdStream = pictureIdSubject.toFlowable(BackpressureStrategy.BUFFER)
        .observeOn(AndroidSchedulers.mainThread())
    /**
     * Holds ids whose reactions have arrived, letting requestReactions skip them; an id is added
     * only after a successful fetch, so a failed id can be requested again.
     */
    private val loadedPictureIds = mutableListOf<String>()

    private val reactionSubject = PublishSubject.create<String>()
    private val reactionStream = reactionSubject.toFlowable(BackpressureStrategy.BUFFER)
        .observeOn(AndroidSchedulers.mainThread())

    private val unlikeSubject = PublishSubject.create<String>()
    private val unlikeStream = unlikeSubject.toFlowable(BackpressureStrategy.BUFFER)
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Only ever goes from true to false, and gates both requestReactions and updateLike.
     */
    private var reactionsAccessible = true
    private val reactionsBlockedState = MutableLiveData<Boolean>()

    private val mloginRequired = MutableLiveData(false)

    /**
     * Subscribing in the constructor guarantees the subjects have observers before any public
     * method can emit, since a PublishSubject does not replay earlier items.
     */
    init {
        loadReactions()
        subscribeReactionUpdates()
        subscribeLikeRequests()
    }

    private fun subscribeLikeRequests() {
        // flatMapCompletable runs the deletes concurrently, and onErrorComplete swallows a failed
        // delete so that one error does not end the stream; the remove-like event is tracked only
        // when a delete completes.
        unlikeStream.flatMapCompletable { reactionId ->
            elreNixDataSource.deleteLike(reactionId)
                .subscribeOn(Schedulers.io())
                .doOnComplete {
                    mediaViewerFeedTracker.trackRemoveLike(screenName)
                }
                .onErrorComplete()
        }.subscribeBy().addTo(compositeDisposable)
    }

    private fun subscribeReactionUpdates() {
        // Each postLike becomes a Maybe that is empty on failure, so a failed like never reaches
        // applyReactionUpdate and the optimistic count set by updateLike stays.
        reactionStream.flatMapMaybe { pictureId ->
            elreNixDataSource.postLike(pictureId).subscribeOn(Schedulers.io())
                .toMaybe()
                .onErrorComplete()
        }.observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            onNext = { response ->
                applyReactionUpdate(response)
            }
        ).addTo(compositeDisposable)
    }

    /**
     * Storing response.id is what lets a later unlike in updateLike find the reaction to delete;
     * until this runs, reactionId keeps whatever the fetch loaded.
     */
    private fun applyReactionUpdate(response: Reaction) {
        // track the added like for the current screen
        mediaViewerFeedTracker.trackAddLike(screenName)
        // store the new reaction id on the matching picture
        val position = items.indexOfFirst { it.pictureId == response.elementId }
        if (position != -1) {
            items[position] = items[position].copy(reactionId = response.id)
        }
    }

    /**
     * Each picture id starts one fetch on the io scheduler. A failing fetch is reported through
     * handleReactionError and replaced by an empty Flowable, so the outer stream keeps serving
     * later ids. The outer onError only sees errors that escape this recovery, such as one thrown
     * by the mapper.
     */
    private fun loadReactions() {
        pictureIdStream
            .flatMap { elementId ->
                elreNixDataSource.fetchReactions(elementId)
                    .toFlowable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { throwable -> handleReactionError(throwable) }
                    .onErrorResumeNext { Flowable.empty() }
            }
            .map(ReactionResponseMapper::toItem)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    handleReactionError(throwable)
                },
                onNext = { reactionItem ->
                    addReactionItem(reactionItem)
                }
            )
            .addTo(compositeDisposable)
    }

    private fun handleReactionError(throwable: Throwable) {
        when (throwable) {
            is ApiException.PrException -> {
                mediaViewerFeedTracker.trackBackendLikesError(throwable.errorCode)
                // Only this code blocks reactions: refusing later requestReactions and updateLike
                // calls and publishing true to getReactionsBlocked observers. Other backend codes
                // are only tracked.
                if (throwable.errorCode == "REACTIONS_NOT_ACCESSIBLE"){
                    reactionsAccessible = false
                    reactionsBlockedState.value = true
                }
            }
            else -> {
                // Failures that are not backend errors, such as transport errors, are all tracked
                // under one fixed label.
                mediaViewerFeedTracker.trackBackendLikesError("Unknown Exception")
            }
        }
    }

    private fun addReactionItem(reactionItem: PictureLikeItem) {
        items.add(reactionItem)
        loadedPictureIds.add(reactionItem.pictureId)
    }

    fun getLoginRequired(): LiveData<Boolean> {
        return mloginRequired
    }

    fun isLoggedIn(): Boolean {
        return accountProvider.getCurrentAccount()?.isConfirmedAccount == true
    }

    /**
     * The new count comes from the caller and is not computed here. For example, liking a picture
     * with 4 likes passes isLiked=true and likeCount=5, and the list shows 5 before any request is
     * sent. A logged-out user and blocked reactions both raise the same loginRequired flag.
     */
    fun updateLike(isLiked: Boolean, pictureId: String, likeCount: Int) {
        if (isLoggedIn() && reactionsAccessible) {
            val position = items.indexOfFirst { item ->
                item.pictureId == pictureId
            }
            // update counters
            items[position] = items[position].copy(likeCount = likeCount, isPictureLiked = isLiked)
            if (isLiked) {
                reactionSubject.onNext(pictureId)
            } else {
                // A delete is sent only if a reactionId is known, either from the fetch or from
                // applyReactionUpdate; when it is null, only the local state changes.
                items[position].reactionId?.let { unlikeSubject.onNext(it) }
            }
        } else {
            mloginRequired.value = true
        }
    }

    /**
     * LiveData keeps the last value, so the flag stays true after updateLike sets it, and
     * observers must reset it here to avoid prompting again when they re-observe.
     */
    fun clearLoginRequired() {
        mloginRequired.value = false
    }

    fun setScreenName(name: String) {
        screenName = name
    }

    fun trackFeedOpened() {
        mediaViewerFeedTracker.trackFullScreenFromFeedTapped()
    }

    fun trackScreenViewed() {
        mediaViewerFeedTracker.trackLikeListShown(screenName)
    }

    fun trackFeedPictureReported() {
        mediaViewerFeedTracker.trackFeedPictureReported()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the injected container ends every pipeline started in init, and any request
        // still in flight is no longer delivered.
        compositeDisposable.dispose()
    }

    /**
     * Ids are filtered against loadedPictureIds, which holds only completed fetches, and nothing
     * is requested while the user is logged out or reactions are blocked.
     */
    fun requestReactions(elementIds: List<String>) {
        if (isLoggedIn() && reactionsAccessible) {
            elementIds.forEach { elementId ->
                if (!loadedPictureIds.contains(elementId)) {
                    pictureIdSubject.onNext(elementId)
                }
            }
        }
    }

    fun getAccount(): LiveData<PRAccount> {
        return accountState
    }

    fun getReactionsBlocked(): LiveData<Boolean> {
        return reactionsBlockedState
    }

    fun getItems(): List<PictureLikeItem> {
        return items
    }

    object ReactionResponseMapper {

        /**
         * Only the first container is read, and a non-null ownReactionId marks the picture as
         * liked by the user. For example, count 7 with ownReactionId r1 maps to likeCount 7,
         * liked, reactionId r1, while an empty container maps to not liked with a null reactionId.
         */
        fun toItem(response: BasicReactionsResponse): PictureLikeItem {
            val reaction = response.reactionsContainer.firstOrNull()
            return PictureLikeItem(
                pictureId = response.elementId,
                likeCount = response.reactionCount,
                reactionId = reaction?.ownReactionId,
                isPictureLiked = reaction?.ownReactionId != null
            )
        }
    }
}
