package com.evberio.android.app.radar.usecases

import account.AccountProvider
import com.google.android.material.tabs.TabLayout
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.radar.model.DiscoverUserListBehaviour
import com.evberio.android.app.radar.model.GeoPosition
import com.evberio.android.app.radar.model.RadarGridPlusBanner
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.RadarPlusUnlimitedItemsBanner
import com.evberio.android.app.radar.model.RadarTab
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.radar.model.TravelUserListBehaviour
import com.evberio.android.app.radar.model.UserListBehaviour
import com.evberio.android.app.radar.model.paging.PageLoadingState
import com.evberio.android.app.radar.ui.RadarFragment
import com.evberio.android.app.radar.ui.UserListViewSettings
import com.evberio.android.app.utils.CrashlyticsInterface
import response.ResponseHandler
import tracking.HomeActivityTracker

/**
 * behaviour and viewSettings are lateinit, so applyViewSettings must run before any method that
 * reads them. Otherwise an UninitializedPropertyAccessException is thrown.
 */
open class UserListPresenter<T : UserListContract.View>(
    val view: T,
    val accountProvider: AccountProvider,
    private val userPreferences: UserPreferences,
    private val homeActivityTracker: HomeActivityTracker,
    private val remoteConfig: RemoteConfig,
    private val factory: RadarItemFactory,
    val responseHandler: ResponseHandler,
    val crashlyticsInterface: CrashlyticsInterface
) : UserListContract.Presenter {

    override lateinit var behaviour: UserListBehaviour
    override lateinit var viewSettings: UserListContract.ViewSettings

    /**
     * Builds a whole search request on every read; a null term becomes "".
     */
    override val searchTerm: String
        get() =
            behaviour.buildSearchRequest(accountProvider.searchSettings, viewSettings.columnType, accountProvider.isPlusAccount).searchTerm ?: ""

    override fun applyViewSettings(settings: UserListContract.ViewSettings?, behaviour: UserListBehaviour) {
        view.setBehaviour(behaviour)
        this.behaviour = behaviour
        // Without settings, the grid type is resolved from the behaviour and the user preferences.
        viewSettings = settings ?: UserListViewSettings(behaviour.resolveGridType(userPreferences))
    }

    private fun getBehaviourTag() = when (behaviour) {
        is DiscoverUserListBehaviour -> (behaviour as DiscoverUserListBehaviour).analyticsScreen
        is TravelUserListBehaviour -> (behaviour as TravelUserListBehaviour).strategyName
        else -> "radar"
    }

    /**
     * Computed once on first access; later changes to the sorting do not move it.
     */
    open val defaultSelectedTab by lazy { RadarTab.fromSorting(accountProvider.searchSettings?.sorting) }

    override fun onTabChanged(tab: TabLayout.Tab?, toTab: TabLayout.Tab) {

    }

    override fun onTabReselected() {
        onRefresh()
    }

    override fun onTextChanged(text: String, isSubmitted: Boolean) {
        // do nothing
    }

    override fun onSearchOpened() {
    }

    override fun onSearchClosed() {
    }

    /**
     * Nothing happens when the location is null or the filter has no geo position. A refresh runs
     * only when the position actually differs. The radius is kept from the old position.
     */
    override fun onLocationChanged(location: UserLocation?) {
        if (location == null)
            return

        accountProvider.searchSettings?.filter?.geoPosition?.let { position ->
            val newPosition = GeoPosition(
                location.latitude.toFloat(),
                location.longitude.toFloat(),
                location.isSensor,
                position.radius
            )
            if (position != newPosition) {
                // searchSettings was non-null in the let above, so this assignment relies on it
                // not changing in between.
                accountProvider.searchSettings!!.filter.geoPosition = newPosition
                onRefresh()
            }
        }
    }

    override fun onOverflowMenuDismissed(result: Int) {
    }

    /**
     * Returns true when the column type was applied. Big grid and list go to payment and return
     * false for accounts that are neither plus nor allowed a preview. account!! throws when there
     * is no account.
     */
    override fun onOverflowItemSelected(menuItemId: Int): Boolean {
        return when (menuItemId) {
            R.id.menu_radar_grid_3x3 -> {
                homeActivityTracker.trackSmallGridSelected()
                viewSettings.columnType = UserListColumnType.GRID_SMALL
                onResume()
                true
            }

            R.id.menu_radar_grid_big -> {
                homeActivityTracker.trackBigGridSelected()
                viewSettings.columnType = UserListColumnType.GRID_BIG
                return when {
                    accountProvider.account!!.isPlusUser -> {
                        onResume()
                        true
                    }
                    remoteConfig.isShowPreviewBigGrid -> {
                        onResume()
                        true
                    }
                    else -> {
                        view.goToPayment(TrackingSource.BIG_GRID)
                        false
                    }
                }
            }

            R.id.menu_radar_list -> {
                homeActivityTracker.trackListSelected()
                viewSettings.columnType = UserListColumnType.LIST
                return when {
                    accountProvider.account!!.isPlusUser -> {
                        onResume()
                        true
                    }
                    remoteConfig.isShowPreviewListview -> {
                        onResume()
                        true
                    }
                    else -> {
                        view.goToPayment(TrackingSource.LIST)
                        false
                    }
                }
            }

            else -> false
        }
    }

    /**
     * Preview users open payment instead of the profile. A null item or another type is ignored.
     */
    override fun onUserAction(item: RadarItem?, action: Int) {
        if (item is RadarUserItem) {
            if (item.isPreview)
                view.showPaymentScreen(item.trackingSource, getBehaviourTag())
            else
                handleProfileAction(item.user, item, action)
        } else if (item is RadarPlusUnlimitedItemsBanner) {
            // The banner name depends on the fragment tag "travel_radar".
            view.openSearch(
                trackingSource = TrackingSource.RADAR_SCROLL,
                bannerName = if ((view as? RadarFragment)?.tag == "travel_radar") "unlimitedRadarBannerTravel" else "unlimitedRadarBannerRadar"
            )
        } else if (item is RadarGridPlusBanner) {
            view.openSearch(
                item.trackingSource,
                if ((view as? RadarFragment)?.tag == "travel_radar") "bigGridBannerTravel" else "bigGridBannerRadar"
            )
        }
    }

    override fun onRefresh() {
        view.showSearchResults(
            behaviour.buildSearchRequest(accountProvider.searchSettings, viewSettings.columnType, accountProvider.isPlusAccount),
            behaviour.resolveViewSettings(
                accountProvider.searchSettings,
                factory,
                userPreferences,
                viewSettings.columnType,
                accountProvider.isPlusAccount
            ), true
        )
        view.showRetry()
    }

    /**
     * The column type is read from preferences first so that setColumnType and the refresh use it.
     * The title is set last.
     */
    override fun onResume() {
        viewSettings.columnType = userPreferences.columnType
        view.showEmptyState()
        view.setColumnType(viewSettings.columnType)

        onRefresh()

        onRefreshRequested()
    }

    private fun handleProfileAction(profile: ProfileDom?, item: RadarUserItem, action: Int) {
        // Only action codes 0 to 3 do anything.
        when (action) {
            0 -> view.showProfile(profile)
            1 -> view.showMessage(profile)
            2 -> view.showBlockedProfile(profile)
            3 -> view.showProfileDetails(profile)
            else -> {
                // ignore
            }
        }
    }

    override fun onRefreshRequested() {
        val searchSource = accountProvider.searchSettings?.let { behaviour.getSearchSource(it) }
        // Example: a null search source and GRID_SMALL give the title "null_grid_small".
        val gridSource = "${viewSettings.columnType.name.lowercase()}"
        view.showTitle("${searchSource}_$gridSource")
    }

    override fun onLoadingStateChanged(loadingState: PageLoadingState?) {
        // A null state is treated like an error. SEARCH_EXPIRED starts a new search.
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
                behaviour.trackScrollForViewType(viewSettings.columnType, accountProvider.isPlusAccount)
            }
            PageLoadingState.State.API_ERROR -> {
                view.setRefreshing(false)
                view.showRetry()
            }
            PageLoadingState.State.SEARCH_EXPIRED -> {
                view.setRefreshing(false)
                view.hideLoading()
                onRefresh()
            }
        }
        // Errors are reported whatever the state. Only PrException goes to Crashlytics, and every
        // error goes to the response handler.
        loadingState?.throwable?.let { error ->
            if (error is ApiException.PrException)
                crashlyticsInterface.recordException(java.lang.Throwable("UserListPresenter loadingState error:", error))
            responseHandler.handleError(error, R.string.load_profile_error_default)
        }
    }

    override fun onLoadMore() {
        view.showLoading()
        if (isFilterEmpty()) {
            // When there is no filter, this returns after showLoading without searching.
            accountProvider.searchSettings?.filter?.resetTags() ?: return
        }
        view.showSearchResults(
            behaviour.buildSearchRequest(accountProvider.searchSettings, viewSettings.columnType, accountProvider.isPlusAccount),
            behaviour.resolveViewSettings(
                accountProvider.searchSettings,
                factory,
                userPreferences,
                viewSettings.columnType,
                accountProvider.isPlusAccount
            ), false
        )
        onShown()
    }

    override fun onShown() {
        onRefreshRequested()
    }

    override fun onPause() {
        // The tab is set up only when the behaviour does not handle the menu itself.
        if (!behaviour.isMenuHandled) {
            view.setupTab(behaviour, defaultSelectedTab, viewSettings.columnType)
        }
    }

    // true when the tags are missing or not empty, unless the account may keep them
    private fun isFilterEmpty() =
        accountProvider.searchSettings?.filter?.tags.let { tags ->
            (tags == null || tags.isNotEmpty()) && !accountProvider.isPlusAccount
        }

}
