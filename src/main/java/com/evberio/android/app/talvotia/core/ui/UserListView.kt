/*
 * A user list screen as the code that drives it sees it: it also takes the toolbar's callbacks and
 * taps on list items, and it is told to show loading, paging, empty and location states.
 */
package com.evberio.android.app.talvotia.core.ui

import app.radar.adapter.RadarItemClickListener
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.location.data.model.UserLocation

interface UserListView : PRToolBar.ToolBarCallbacks, RadarItemClickListener {
    val behaviour: UserListBehaviour

    val viewSettings: UserListContract.ViewSettings

    fun onLoadMore()

    fun onShown()

    /**
     * The settings passed in may be null, while the viewSettings property is typed as never null.
     */
    fun configure(viewSettings: UserListContract.ViewSettings?, behaviour: UserListBehaviour)

    fun getScreenTitle(): String

    fun hideLoading()

    fun hideSwipeRefresh()

    fun showEmptyState()

    fun showProgress()

    fun updateLocation(userLocation: UserLocation?)

    fun updatePageLoadingState(loadingState: PageLoadingState?)
}
