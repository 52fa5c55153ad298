package com.evberio.android.app.pictures.likes.usecases

import ab.AccountProvider
import com.evberio.android.app.R
import com.evberio.android.app.dataremote.elrenix.model.repository.ElreNixRepository
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.radar.model.paging.PageLoadingState
import com.evberio.android.app.radar.usecases.UserListPresenter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import lf.b_2
import oc.ResponseHandler
import td.FootprintDetailsTracker
import td.HomeActivityTracker
import xc.BasicReactionsResponse
import ya.UserPreferences

/**
 * Presenter for the likes of a single picture.
 */
class ElreNixPresenter @Inject constructor(
    private val compositeDisposable: CompositeDisposable,
    private val elreNixDataSource: ElreNixRepository,
    private val tracker: PreferencesUtils,
    elreNixView: ElreNixView2,
    accountProvider: AccountProvider,
    userPreferences: UserPreferences,
    homeActivityTracker: HomeActivityTracker,
    remoteConfig: RemoteConfig,
    factory: RadarItemFactory,
    responseHandler: ResponseHandler,
    footprintDetailsTracker: FootprintDetailsTracker,
) :
    UserListPresenter<ElreNixView2>(
        elreNixView,
        accountProvider,
        userPreferences,
        homeActivityTracker,
        remoteConfig,
        factory,
        responseHandler,
        footprintDetailsTracker
    ),
    ElreNixPresenter2 {

    /**
     * Set only through setCursor; when null or blank, showLikes shows just the like count instead
     * of a single like.
     */
    private var cursor: String? = null

    var pictureId: String = ""
    /**
     * Null or empty means the user has no known like, so refreshLikes posts a new like; otherwise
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
    override fun openPicture(pictureId: String, userLikedPicture: Boolean) {
        // A repeated call for the same picture keeps isLiked and the view setup unchanged.
        if (this.pictureId != pictureId) {
            this.pictureId = pictureId
            isLiked = userLikedPicture
            view?.setupPictureView(pictureId)
            view?.showPicture()
        }
    }

    /**
     * Likes the current picture, or removes the user's like if one exists.
     * @param isSwipeRefresh whether the likes list is reloaded once the like was posted or deleted.
     */
    override fun refreshLikes(isSwipeRefresh: Boolean) {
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
    override fun onLikesLoaded(it: BasicReactionsResponse?) {
        // A null response or a null count both count as 0 likes.
        val likes = it?.likeCount ?: 0
        updateLikesState(likes)
        // Must be set before updateLikesVisibility, which reads this field.
        likeCount = likes
        // Uses the flag given to openPicture, not the reactions in this response.
        setLikeBtnState(isLiked)
        updateLikesVisibility()
        // Only the first reaction of type "LIKE" counts; if none is found, likeId keeps its
        // previous value.
        val like = it?.reactions?.firstOrNull { item -> item.reactionType == "LIKE" }
        if (like != null) {
            // A like with a null or empty id shows the unliked state and is stored, so the next
            // refreshLikes posts a new like.
            setPictureLikedState(!like.id.isNullOrEmpty())
            likeId = like.id
        } else {
            setPictureLikedState(false)
        }
    }

    /**
     * Reloads the likes list when the tab at position 3 is reselected.
     * @param position position of the reselected tab
     */
    override fun onTabReselected(position: Int) {
        // Other positions are ignored.
        if (position == 3) {
            view?.refreshElreNix(pictureId, UserListBehaviourViewSettings())
        }
    }


    override fun onPictureClicked() {
        view?.navigateToEditChat("singlePicture")
    }

    override fun onRetryClicked() {
        view?.undoFromDeletePictureLike()
    }

    override fun onStart() {
    }
    /**
     * Shows a banner and the error when the first page of likes could not be loaded.
     */
    override fun onPageLoadingStateChanged(pageState: PageLoadingState?) {
        when (pageState?.state) {
            PageLoadingState.State.ERROR_FIRST_PAGE -> {
                view?.updateBannerIfNeeded(4)
                // Without an error only the banner is updated.
                pageState.error?.let {
                    errorHandler.showError(it, R.string.error_unknown_internal)
                }
            }
            else -> super.onPageLoadingStateChanged(pageState)
        }
    }

    /**
     * Post or delete subscriptions added after this are disposed at once by the disposed
     * composite.
     */
    override fun dispose() = compositeDisposable.dispose()

    /**
     * Removes the user's like from the picture; errors are shown to the user.
     *
     * @param likeId  identifier of the like
     */
    private fun deletePictureLike(likeId: String) {
        // Added to compositeDisposable so dispose() also cancels a pending delete.
        elreNixDataSource.deleteLike(likeId)
            .x(Schedulers.io())
            .r(b_2.f())
            .subscribeBy(
                onError = {
                    errorHandler.showError(it, R.string.error_delete_picture_like)
                },
                onComplete = {
                    undoDeletePictureLike()
                }
            )
            .addTo(compositeDisposable)
    }

    private fun undoDeletePictureLike() {
        // Empty, so the next refreshLikes posts a new like.
        likeId = ""
        // Local count only, e.g. 3 becomes 2; at 0 updateLikesVisibility hides the list.
        likeCount--
        setPictureLikedState(false)
        // Passes the isLiked field, which this method leaves unchanged.
        setLikeBtnState(isLiked)
        view?.onPictureLikeDeleted()
        updateLikesState(likeCount)
        updateLikesVisibility()
        tracker.trackLikeDeleted()
        // The list is reloaded only when the action came from a swipe refresh.
        if (isRefreshing) {
            tracker.trackLikesRefreshed()
            view?.refreshElreNix(pictureId, UserListBehaviourViewSettings())
        }
    }

    /**
     * Post new User Like
     *
     * @param imageId picture identifier
     */
    private fun postPictureLike(imageId: String) {
        elreNixDataSource.postLike(imageId)
            .C(Schedulers.io())
            .w(b_2.f())
            .subscribeBy(
                onError = { errorHandler.showError(it, R.string.error_post_picture_like) },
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
        // A null id makes the next refreshLikes post again instead of deleting.
        likeId = idLike
        // Local count only, e.g. 2 becomes 3 before the list is reloaded.
        likeCount++
        setPictureLikedState(true)
        setLikeBtnState(isLiked)
        view?.onPictureLikePosted()
        updateLikesState(likeCount)
        updateLikesVisibility()
        tracker.trackLikePosted()
        if (isRefreshing) {
            tracker.trackLikesRefreshed()
            view?.refreshElreNix(pictureId, UserListBehaviourViewSettings())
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
            amountOfLikes == 0 && isLiked -> view?.showLikesByUser()
            else -> view?.showNoLikesState()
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
                view?.changeToLikeBtn()
            }
            else -> {
                view?.changeToUnlikeBtn()
            }
        }
    }

    /**
     * @param isLiked True If the User already liked the picture, otherwise False
     * Informs whether the current logged in user has liked the displayed picture or not.
     */
    private fun setPictureLikedState(isLiked: Boolean) {
        if (isLiked) {
            view?.showLikedPictureState()
        } else {
            view?.showUnlikedPictureState()
        }
    }

    /**
     * @param index of the item to be loaded.
     */
    private fun showLikeAt(index: Int) {
        // Index 1 shows the user's like; larger indexes are shifted down by one, e.g. 5 becomes 4.
        if (index == 1)
            view?.showLikeByUser(cursor.orEmpty())
        else
            view?.showLikesForUserAt(index - 1, cursor.orEmpty())
    }

    /**
     * In this Function you change the state of the view depending of how many like the selected
     * image contains, if there is at least one like, you display the list of likes will be drawn.
     */
    private fun updateLikesVisibility() {
        if (likeCount > 0) {
            view?.showLikesListWhenExist()
        } else {
            view?.hideLikesList()
        }
    }

    /**
     * Without a cursor only the amount of likes is shown, otherwise the like at that position.
     * @param amountOfLikes amount of likes the picture has
     */
    private fun showLikes(amountOfLikes: Int) {
        when {
            cursor.isNullOrBlank() -> view?.showPictureHasLikesState(amountOfLikes)
            else -> showLikeAt(amountOfLikes)
        }
    }

    override fun setCursor(cursor: String?) {
        this.cursor = cursor
    }
}
