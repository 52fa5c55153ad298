/*
 * Drives a paged user list: it turns the account's search settings, the chosen behaviour and the
 * column type into a search request plus view settings, and hands both to the view. It also reacts
 * to menu, location, click and paging-state events. applyViewSettings must run first, because it
 * sets the behaviour and viewSettings that nearly every other method reads. onResume reloads the
 * column type from preferences and calls onRefresh, which asks the view for fresh results.
 * onLoadingStateChanged maps paging states to the refresh spinner and retry UI. onLocationChanged
 * and onLoadMore change accountProvider.searchSettings in place before they search again.
 */
package com.evberio.android.app.radar.usecases

import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import app.radar.adapter.RadarItemFactory
import app.radar.list.RadarListFragment
import com.google.android.material.tabs.TabLayout
import com.evberio.android.app.R
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.talvotia.core.data.model.RadarGridPlusBanner
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarPlusUnlimitedItemsBanner
import com.evberio.android.app.talvotia.core.data.model.RadarTab
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.UserListBehaviour
import com.evberio.android.app.talvotia.core.ui.UserListContract
import com.evberio.android.app.talvotia.discover.ui.DiscoverUserListBehaviour
import com.evberio.android.app.talvotia.list.ui.UserListViewSettings
import com.evberio.android.app.travel.ui.TravelUserListBehaviour
import response.ResponseHandler
import tracking.HomeActivityTracker

open class UserListPresenter<T : UserListContract.View>(
    val view: T,
    val accountProvider: AccountProvider,
    private val userPreferences: AppPreferences,
    private val homeActivityTracker: HomeActivityTracker,
    private val remoteConfig: RemoteConfig,
    private val factory: RadarItemFactory,
    val responseHandler: ResponseHandler,
    val crashlyticsInterface: CrashlyticsInterface
) : UserListContract.Presenter {

    /**
     * Set only in applyViewSettings; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var behaviour: UserListBehaviour
    /**
     * The JVM getter is renamed so it does not clash with the getViewSettings() override below,
     * which would otherwise have the same JVM signature.
     */
    @get:JvmName("viewSettingsValue")
    lateinit var viewSettings: UserListContract.ViewSettings

    override fun getViewSettings(): UserListContract.ViewSettings = viewSettings

    /**
     * Builds a whole search request just to read its sortCriteria, and falls back to "" when that
     * is null.
     */
    val searchTerm: String
        get() =
            behaviour.createSearchRequest(accountProvider.searchSettings, viewSettings.columnType, accountProvider.isPremium).sortCriteria ?: ""

    /**
     * Order matters: the view gets the behaviour before this presenter stores it. A null settings
     * argument is replaced by fresh settings built from the behaviour's default column type.
     */
    override fun applyViewSettings(settings: UserListContract.ViewSettings?, behaviour: UserListBehaviour) {
        view.setBehaviour(behaviour)
        this.behaviour = behaviour
        viewSettings = settings ?: UserListViewSettings(behaviour.getDefaultColumnType(userPreferences))
    }

    /**
     * Used as the second openSearch argument when a preview user item is clicked. Any behaviour
     * other than the two named types counts as "radar".
     */
    private fun getBehaviourTag() = when (behaviour) {
        is DiscoverUserListBehaviour -> "discover"
        is TravelUserListBehaviour -> "travel"
        else -> "radar"
    }

    /**
     * Evaluated once, on first access, from the sorting at that moment. Later changes to the
     * search sorting do not move it.
     */
    open val defaultSelectedTab by lazy { RadarTab.fromSorting(accountProvider.searchSettings?.sorting) }

    override fun onTabChanged(tab: TabLayout.Tab?, toTab: TabLayout.Tab?) {

    }

    override fun onTabReselected() {
        onRefresh()
    }

    override fun onTextChanged(text: String, isSubmitted: Boolean) {
        // do nothing
    }

    override fun onSearchOpened() {
    }

    override fun onSearchCleared() {
    }

    fun onLocationChanged(location: UserLocation?) {
        if (location == null)
            return

        // Runs only when the current filter already has a geo position, and it keeps that
        // position's radius. Without a stored position, the location is ignored.
        accountProvider.searchSettings?.filter?.geoPosition?.let { position ->
            val newPosition = GeoPosition(
                location.lat.toFloat(),
                location.lon.toFloat(),
                location.isSensor,
                position.getRadius()
            )
            // For example, a sensor fix at 52.5/13.4 with the same flag and radius as the stored
            // position compares equal, so there is no refresh. Any change writes the new position
            // into the filter and searches again.
            if (position != newPosition) {
                accountProvider.searchSettings!!.filter.geoPosition = newPosition
                onRefresh()
            }
        }
    }

    fun onOverflowMenuDismissed(result: Int) {
    }

    override fun onActionItemClicked(itemId: Int) {
        // no action items in this list
    }

    /**
     * Returns true only when the new layout is applied. Returning false means the user was sent to
     * the search screen instead.
     */
    override fun onOverflowItemSelected(menuItemId: Int): Boolean {
        return when (menuItemId) {
            R.id.menu_view_small -> {
                homeActivityTracker.trackGridSmall()
                // Small grid is applied for every account, with no Plus or remote-config check.
                viewSettings.columnType = UserListColumnType.GRID_SMALL
                userPreferences.isListColumnType(viewSettings.columnType)
                onResume()
                true
            }

            R.id.menu_view_large -> {
                homeActivityTracker.trackBigGrid()
                // The column type is changed before the Plus check, so in the else branch
                // viewSettings still holds GRID_BIG. The next onResume then replaces it with
                // userPreferences.listColumnType.
                viewSettings.columnType = UserListColumnType.GRID_BIG
                return when {
                    accountProvider.account!!.isPlusUser -> {
                        userPreferences.isListColumnType(viewSettings.columnType)
                        onResume()
                        true
                    }
                    // Non-Plus accounts still get the big grid when remote config allows a
                    // preview.
                    remoteConfig.isShowPreviewBigGrid() -> {
                        userPreferences.isListColumnType(viewSettings.columnType)
                        onResume()
                        true
                    }
                    else -> {
                        view.openSearch(TrackingSource.BIG_GRID, "")
                        false
                    }
                }
            }

            R.id.menu_view_list -> {
                homeActivityTracker.trackList()
                viewSettings.columnType = UserListColumnType.LIST
                return when {
                    accountProvider.account!!.isPlusUser -> {
                        userPreferences.isListColumnType(viewSettings.columnType)
                        onResume()
                        true
                    }
                    // The same preview rule as the big grid, but behind its own remote-config
                    // switch.
                    remoteConfig.isShowPreviewListview() -> {
                        userPreferences.isListColumnType(viewSettings.columnType)
                        onResume()
                        true
                    }
                    else -> {
                        view.openSearch(TrackingSource.LIST, "")
                        false
                    }
                }
            }

            else -> false
        }
    }

    /**
     * Preview user items open search instead of the profile. Banners choose their source string
     * from the hosting fragment's tag, and any view that is not a RadarListFragment gets the radar
     * variant. Null and other item types do nothing.
     */
    override fun onRadarItemClick(item: RadarItem?, action: Int) {
        if (item is RadarUserItem) {
            if (item.isPreview)
                view.openSearch(item.trackingSource, getBehaviourTag())
            else
                handleProfileAction(item.user, item, action)
        } else if (item is RadarPlusUnlimitedItemsBanner) {
            view.openSearch(
                TrackingSource.RADAR_SCROLL,
                if ((view as? RadarListFragment)?.tag == "travel_radar") "unlimitedRadarBannerTravel" else "unlimitedRadarBannerRadar"
            )
        } else if (item is RadarGridPlusBanner) {
            view.openSearch(
                item.trackingSource,
                if ((view as? RadarListFragment)?.tag == "travel_radar") "bigGridBannerTravel" else "bigGridBannerRadar"
            )
        }
    }

    // Every position of this list can be clicked; the rows report their clicks through
    // onRadarItemClick.
    override fun isPositionEnabled(position: Int): Boolean = true

    override fun onItemClicked(position: Int) {
        // the rows report their clicks through onRadarItemClick
    }

    override fun onRefresh() {
        // The request and the view settings are built from the same search settings, column type
        // and premium flag. The true flag separates this call from onLoadMore, which passes false.
        view.showSearchResults(
            behaviour.createSearchRequest(accountProvider.searchSettings, viewSettings.columnType, accountProvider.isPremium),
            behaviour.getViewSettings(
                accountProvider.searchSettings,
                factory,
                userPreferences,
                viewSettings.columnType,
                accountProvider.isPremium
            ), true
        )
        view.showRetry()
    }

    /**
     * Preferences win over any column type held in memory. The view is reset to its empty state
     * and given the column type before onRefresh requests results.
     */
    override fun onResume() {
        viewSettings.columnType = userPreferences.listColumnType
        view.showEmptyState()
        view.setColumnType(viewSettings.columnType)

        onRefresh()

        onRefreshRequested()
    }

    private fun handleProfileAction(profile: ProfileDom?, item: RadarUserItem, action: Int) {
        // Action codes 0–3 map to open, message, blocked and details. Any other code is ignored.
        when (action) {
            0 -> view.openProfile(profile)
            1 -> view.showMessage(profile)
            2 -> view.showBlockedProfile(profile)
            3 -> view.showProfileDetails(profile)
            else -> {
                // ignore
            }
        }
    }

    /**
     * Builds a key such as "<search description>_grid_small" from the lowercase enum name. If
     * there are no search settings, the first part reads "null".
     */
    fun onRefreshRequested() {
        val searchSource = accountProvider.searchSettings?.let { behaviour.describeSearch(it) }
        val gridSource = viewSettings.columnType.name.lowercase()
        // The user-list view (UserListContract.View) shows no title, so the title is
        // handed to no view.
        "${searchSource}_$gridSource"
    }

    override fun onLoadingStateChanged(loadingState: PageLoadingState) {
        // A null state is handled like an error: the spinner stops and retry is shown.
        when (loadingState?.loadingState) {
            null,
            PageLoadingState.State.ERROR_FIRST_PAGE,
            PageLoadingState.State.ERROR -> {
                view.setRefreshing(false)

                view.showRetry()
            }
            PageLoadingState.State.EMPTY -> {
                view.setRefreshing(false)

            }
            PageLoadingState.State.FIRST_PAGE_LOADED -> {
                view.setRefreshing(false)
            }
            PageLoadingState.State.LOADING -> {
                view.setRefreshing(true)
            }
            PageLoadingState.State.NEXT_PAGE_LOADED -> {
                view.setRefreshing(false)
                // The user-list behaviours track no scrolling per view type.
            }
            PageLoadingState.State.API_ERROR -> {
                view.setRefreshing(false)
                view.showRetry()
            }
            // An expired search is not shown as an error. Loading is hidden and onRefresh starts a
            // new search.
            PageLoadingState.State.SEARCH_EXPIRED -> {
                view.setRefreshing(false)
                view.hideLoading()
                onRefresh()
            }
        }
        // Runs for every state that carries a throwable. Only PrException is also recorded to
        // Crashlytics, wrapped with a tag message. Every throwable still goes to responseHandler,
        // with the default profile-load string.
        loadingState?.throwable?.let { error ->
            if (error is ApiException.PrException)
                crashlyticsInterface.recordException(Throwable("UserListPresenter loadingState error:", error))
            responseHandler.handleError(error, R.string.load_profile_error_default)
        }
    }

    override fun onLoadMore() {
        // Loading is shown before the filter check, so an early return below leaves it showing.
        view.showLoading()
        if (isFilterEmpty()) {
            // The ?: return fires only when searchSettings or its filter is null, which skips the
            // search and onShown.
            accountProvider.searchSettings?.filter?.clearTags() ?: return
        }
        // Same request and view settings as onRefresh, but with the flag set to false.
        view.showSearchResults(
            behaviour.createSearchRequest(accountProvider.searchSettings, viewSettings.columnType, accountProvider.isPremium),
            behaviour.getViewSettings(
                accountProvider.searchSettings,
                factory,
                userPreferences,
                viewSettings.columnType,
                accountProvider.isPremium
            ), false
        )
        onShown()
    }

    fun onShown() {
        onRefreshRequested()
    }

    override fun onPause() {
        // Tabs are rebuilt on pause only for behaviours that show a toolbar menu, using the lazily
        // fixed default tab.
        if (behaviour.showsToolbarMenu()) {
            view.setupTab(behaviour, defaultSelectedTab, viewSettings.columnType)
        }
    }

    // true when the tags are missing or not empty, unless the account may keep them
    private fun isFilterEmpty() =
        accountProvider.searchSettings?.filter?.getTags().let { tags ->
            (tags == null || tags.isNotEmpty()) && !accountProvider.isPremium
        }

}
