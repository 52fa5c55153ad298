/*
 * Groups the contract of a user list screen: a parcelable ViewSettings holding the column type,
 * the View calls its presenter makes, and the Presenter calls the screen makes. getViewSettings
 * and applyViewSettings let the screen read the settings out and later put a possibly null set
 * back, together with a behaviour.
 */
package com.evberio.android.app.talvotia.core.ui

import android.os.Parcelable
import app.radar.adapter.RadarItemClickListener
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.talvotia.core.data.model.RadarTab
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType

object UserListContract {

    /**
     * Parcelable, so every implementation must also write its column type into the Parcel.
     */
    interface ViewSettings : Parcelable {
        /**
         * Declared var, so implementations must allow the column type to be set as well as read.
         */
        var columnType: UserListColumnType
    }

    /**
     * The view of the other user list base (radar/ui/UserListFragment).
     */
    interface View {
        fun setColumnType(gridType: UserListColumnType)
        fun showEmptyState()
        fun setBehaviour(behaviour: UserListBehaviour)
        /**
         * The profile calls (details, open, message, blocked) each take a nullable ProfileDom, so
         * implementations must cope with a null profile.
         */
        fun showProfileDetails(profile: ProfileDom?)
        fun showLoading()
        fun hideLoading()
        fun setRefreshing(refreshing: Boolean)
        fun showRetry()
        fun openProfile(profile: ProfileDom?)
        fun showMessage(profile: ProfileDom?)
        fun showBlockedProfile(profile: ProfileDom?)
        fun showSearchResults(
            searchRequest: SearchRequest,
            listBehaviourViewSettings: UserListBehaviourViewSettings,
            forceRefresh: Boolean
        )
        fun openSearch(trackingSource: TrackingSource, trackingEventLabel: String)
        /**
         * Takes the behaviour, the starting RadarTab and the column type together, so a tab is set
         * up in a single call.
         */
        fun setupTab(behaviour: UserListBehaviour, radarTabSelectedOnStart: RadarTab, gridType: UserListColumnType)
    }

    /**
     * Its presenter, called by UserListFragment; it also takes the rows' clicks and the toolbar's
     * callbacks.
     */
    interface Presenter : RadarItemClickListener, PRToolBar.ToolBarCallbacks {
        val behaviour: UserListBehaviour
        fun getViewSettings(): ViewSettings
        fun applyViewSettings(viewSettings: ViewSettings?, behaviour: UserListBehaviour)
        fun isPositionEnabled(position: Int): Boolean
        fun onItemClicked(position: Int)
        fun onLoadingStateChanged(pageLoadingState: PageLoadingState)
        fun onLoadMore()
        fun onRefresh()
        fun onResume()
        fun onPause()
    }
}
