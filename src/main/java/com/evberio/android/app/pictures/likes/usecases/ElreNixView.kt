package com.evberio.android.app.pictures.likes.usecases

import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.talvotia.core.ui.UserListContract

/**
 * The view of ElreNixPresenter: the user list of a picture's likers in a bottom sheet, with the
 * heart, the like counter and the liker's name.
 */
interface ElreNixView : UserListContract.View {
    fun applyTopTextAnimation()
    fun applyBottomTextAnimation()
    fun observeViewModel()
    fun loadElreNix(pictureId: String, userListBehaviourViewSettings: UserListBehaviourViewSettings)
    fun showLikesSummary(likesCount: Int, pictureLikerName: String)
    fun showCounter(likesCount: Int)
    fun showLikerName(pictureLikerName: String)
    fun showNoLikes()
    fun likePicture(pictureId: String)
    fun refreshList()
    fun trackEvent(trackingSource: TrackingSource, itemIdentifier: String?)
    fun activateHeart()
    fun deactivateHeart()
    fun disableHeart()
    fun enableHeart()
    fun trackScreen(screenName: String)
    fun onRecyclerReady()
    fun bindAdapter()
    fun hideCounter()
    fun setSheetState(newState: Int)
    fun lockSheet()
    fun unlockSheet()
}
