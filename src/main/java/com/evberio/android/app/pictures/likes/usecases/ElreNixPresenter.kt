package com.evberio.android.app.pictures.likes.usecases

import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import app.cruise.likes.CruiseLikesTracker
import app.media.likes.ElreNixDataSource
import app.radar.adapter.RadarItemFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.media_viewer.picture_likes.data.model.BasicReactionsResponse
import com.evberio.android.app.radar.usecases.UserListPresenter
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import response.ResponseHandler
import tracking.HomeActivityTracker

/**
 * Presenter for the likes of a single picture.
 */
class ElreNixPresenter @Inject constructor(
    private val compositeDisposable: CompositeDisposable,
    private val elreNixDataSource: ElreNixDataSource,
    private val tracker: CruiseLikesTracker,
    elreNixView: ElreNixView,
    accountProvider: AccountProvider,
    userPreferences: AppPreferences,
    homeActivityTracker: HomeActivityTracker,
    remoteConfig: RemoteConfig,
    factory: RadarItemFactory,
    responseHandler: ResponseHandler,
    crashlyticsInterface: CrashlyticsInterface,
) :
    UserListPresenter<ElreNixView>(
        elreNixView,
        accountProvider,
        userPreferences,
        homeActivityTracker,
        remoteConfig,
        factory,
        responseHandler,
        crashlyticsInterface
    ) {

    /**
     * Set only through setPictureLikerName (the name of a liker); when null or blank, showLikes
     * shows just the like count instead
     * of a single like.
     */
    private var cursor: String? = null

    var pictureId: String = ""
    /**
     * Null or empty means the user has no known like, so onHeartClicked posts a new like; otherwise
     * it deletes this id.
     */
    var likeId: String? = ""
    var likeCount: Int = 0
    var isRefreshing: Boolean = false
    var isLiked: Boolean = false

    /**
     * Shows the given picture, unless it is already the current one, and remembers whether
     * the user liked it.
     */
    fun updateLikeState(pictureId: String, userLikedPicture: Boolean) {
        // A repeated call for the same picture keeps isLiked and the view setup unchanged.
        if (this.pictureId != pictureId) {
            this.pictureId = pictureId
            isLiked = userLikedPicture
            // The view loads the picture's likers and its like summary.
            view.loadElreNix(pictureId, UserListBehaviourViewSettings())
            view.likePicture(pictureId)
        }
    }

    /**
     * Likes the current picture, or removes the user's like if one exists.
     * @param isSwipeRefresh whether the likes list is reloaded once the like was posted or deleted.
     */
    fun onHeartClicked(isSwipeRefresh: Boolean) {
        // Stored because the reload decision is made later, in the post or delete callback.
        isRefreshing = isSwipeRefresh
        if (likeId.isNullOrEmpty()) {
            postPictureLike(pictureId)
        } else {
            // Not null here: the branch above takes every null or empty id.
            deletePictureLike(likeId!!)
        }
    }
    /**
     * @param it reactions of the picture; if null, 0 likes are shown
     * Updates the likes count and visibility and sets the liked state from the user's own like, if any.
     */
    fun onLikesLoaded(it: BasicReactionsResponse?) {
        // A null response or a null count both count as 0 likes.
        val likes = it?.reactionCount ?: 0
        updateLikesState(likes)
        // Must be set before updateLikesVisibility, which reads this field.
        likeCount = likes
        // Uses the flag given to updateLikeState, not the reactions in this response.
        setLikeBtnState(isLiked)
        updateLikesVisibility()
        // Only the first reaction of type "LIKE" counts; if none is found, likeId keeps its
        // previous value.
        val like = it?.reactionsContainer?.firstOrNull { item -> item.value == "LIKE" }
        if (like != null) {
            // A like with a null or empty id shows the unliked state and is stored, so the next
            // onHeartClicked posts a new like.
            setPictureLikedState(!like.ownReactionId.isNullOrEmpty())
            likeId = like.ownReactionId
        } else {
            setPictureLikedState(false)
        }
    }

    /**
     * Reloads the likes list when the tab at position 3 is reselected.
     * @param position position of the reselected tab
     */
    fun onTabReselected(position: Int) {
        // Other positions are ignored.
        if (position == 3) {
            view.loadElreNix(pictureId, UserListBehaviourViewSettings())
        }
    }


    fun onPictureClicked() {
        view.trackScreen("singlePicture")
    }

    fun onRetryClicked() {
        view.refreshList()
    }

    fun onStart() {
    }

    /**
     * Written for ElreNixFragment, which reports the sheet's state changes while the sheet is not
     * locked: an expanded sheet shows the likers of the current picture.
     */
    fun onSheetStateChanged(newState: Int) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            view.loadElreNix(pictureId, UserListBehaviourViewSettings())
        }
    }
    /**
     * Shows a banner and the error when the first page of likes could not be loaded.
     */
    override fun onLoadingStateChanged(pageState: PageLoadingState) {
        when (pageState.loadingState) {
            PageLoadingState.State.ERROR_FIRST_PAGE -> {
                // The fragment's view has no banner to update, so only the error is shown.
                pageState.throwable?.let {
                    responseHandler.showError(it, R.string.error_unknown_internal)
                }
            }
            else -> super.onLoadingStateChanged(pageState)
        }
    }

    /**
     * Cancels pending post or delete requests; the composite stays usable for a recreated view.
     */
    fun dispose() = compositeDisposable.clear()

    /**
     * Removes the user's like from the picture; errors are shown to the user.
     *
     * @param likeId  identifier of the like
     */
    private fun deletePictureLike(likeId: String) {
        // Added to compositeDisposable so dispose() also cancels a pending delete.
        elreNixDataSource.deleteLike(likeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    responseHandler.showError(it, R.string.error_delete_picture_like)
                },
                onComplete = {
                    undoDeletePictureLike()
                }
            )
            .addTo(compositeDisposable)
    }

    private fun undoDeletePictureLike() {
        // Empty, so the next onHeartClicked posts a new like.
        likeId = ""
        // Local count only, e.g. 3 becomes 2; at 0 updateLikesVisibility hides the list.
        likeCount--
        isLiked = false
        setPictureLikedState(false)
        // Passes the isLiked field, which this method has just cleared.
        setLikeBtnState(isLiked)
        view.applyTopTextAnimation()
        updateLikesState(likeCount)
        updateLikesVisibility()
        tracker.trackRemoveLike(SCREEN_NAME)
        // The list is reloaded only when the action came from a swipe refresh.
        if (isRefreshing) {
            tracker.trackLikeListShown(SCREEN_NAME)
            view.loadElreNix(pictureId, UserListBehaviourViewSettings())
        }
    }

    /**
     * Post new User Like
     *
     * @param imageId picture identifier
     */
    private fun postPictureLike(imageId: String) {
        elreNixDataSource.postLike(imageId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { responseHandler.showError(it, R.string.error_post_picture_like) },
                onSuccess = { applyPostedUserLike(it.id) }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Store you Like created and apply changes in the amount of likes the picture currently has in
     * this view
     * @param idLike to be stored and used to call delete service.
     */
    private fun applyPostedUserLike(idLike: String?) {
        // A null id makes the next onHeartClicked post again instead of deleting.
        likeId = idLike
        // Local count only, e.g. 2 becomes 3 before the list is reloaded.
        likeCount++
        isLiked = true
        setPictureLikedState(true)
        setLikeBtnState(isLiked)
        view.applyBottomTextAnimation()
        updateLikesState(likeCount)
        updateLikesVisibility()
        tracker.trackAddLike(SCREEN_NAME)
        if (isRefreshing) {
            tracker.trackLikeListShown(SCREEN_NAME)
            view.loadElreNix(pictureId, UserListBehaviourViewSettings())
        }
    }

    /**
     * @param amountOfLikes to be displayed
     *
     * Displays the likes, the state liked only by the user, or the state without likes.
     */
    private fun updateLikesState(amountOfLikes: Int) {
        when {
            amountOfLikes != 0 -> showLikes(amountOfLikes)
            // No likes counted, but isLiked is set, so the user's own like is shown.
            amountOfLikes == 0 && isLiked -> view.showCounter(1)
            else -> view.showNoLikes()
        }
    }

    /**
     * @param isLiked to be displayed on the
     * Set the Like Button state to false or to true if is liked
     *
     */
    private fun setLikeBtnState(isLiked: Boolean) {
        when {
            isLiked -> {
                view.activateHeart()
            }
            else -> {
                view.deactivateHeart()
            }
        }
    }

    /**
     * @param isLiked True If the User already liked the picture, otherwise False
     * Informs whether the current logged in user has liked the displayed picture or not.
     */
    private fun setPictureLikedState(isLiked: Boolean) {
        if (isLiked) {
            view.activateHeart()
        } else {
            view.deactivateHeart()
        }
    }

    /**
     * @param index of the item to be loaded.
     */
    private fun showLikeAt(index: Int) {
        // Index 1 shows the user's like; larger indexes are shifted down by one, e.g. 5 becomes 4.
        if (index == 1)
            view.showLikerName(cursor.orEmpty())
        else
            view.showLikesSummary(index - 1, cursor.orEmpty())
    }

    /**
     * In this Function you change the state of the view depending of how many like the selected
     * image contains, if there is at least one like, you display the list of likes will be drawn.
     */
    private fun updateLikesVisibility() {
        if (likeCount > 0) {
            view.unlockSheet()
        } else {
            view.lockSheet()
        }
    }

    /**
     * Without a cursor only the amount of likes is shown, otherwise the like at that position.
     * @param amountOfLikes amount of likes the picture has
     */
    private fun showLikes(amountOfLikes: Int) {
        when {
            cursor.isNullOrBlank() -> view.showCounter(amountOfLikes)
            else -> showLikeAt(amountOfLikes)
        }
    }

    fun setPictureLikerName(cursor: String?) {
        this.cursor = cursor
    }

    private companion object {
        /** The list type this presenter's behaviour reports, as the screen name of its like events. */
        const val SCREEN_NAME = "singlePicture"
    }
}
