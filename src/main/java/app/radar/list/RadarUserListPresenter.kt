/*
 * Drives a radar-style user list screen by turning list, menu, location and tab events into calls
 * on a view that also acts as a RadarNavigator. configure must run first, because it stores the
 * behaviour and view settings that most other methods read. Search requests and view settings are
 * built by the behaviour from the account's current search settings, column type and premium flag,
 * then passed to view.openSearchResults. Column changes chosen in the overflow menu go through
 * userPreferences. hideSwipeRefresh then reloads the list, reads the column type back and sends
 * the search again.
 */
package app.radar.list

import com.google.android.material.tabs.TabLayout
import com.evberio.android.app.R
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.talvotia.core.data.model.RadarGridPlusBanner
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarPlusUnlimitedItemsBanner
import com.evberio.android.app.talvotia.core.data.model.RadarTab
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.UserListBehaviour
import com.evberio.android.app.talvotia.core.ui.UserListContract
import com.evberio.android.app.talvotia.core.ui.UserListView
import com.evberio.android.app.talvotia.discover.ui.DiscoverUserListBehaviour
import com.evberio.android.app.talvotia.list.ui.UserListViewSettings
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.travel.ui.TravelUserListBehaviour
import app.crashlytics.CrashlyticsInterface
import java.util.Locale
import app.account.db.AccountProvider
import tracking.HomeActivityTracker
import app.radar.adapter.RadarItemFactory
import app.radar.adapter.RadarNavigator
import response.ResponseHandler

abstract class RadarUserListPresenter<out T : RadarNavigator>(
    val view: T,
    val accountProvider: AccountProvider,
    private val userPreferences: AppPreferences,
    private val homeActivityTracker: HomeActivityTracker,
    private val remoteConfig: RemoteConfig,
    private val factory: RadarItemFactory,
    val responseHandler: ResponseHandler,
    val crashlyticsInterface: CrashlyticsInterface
) : UserListView {

    /**
     * Both lateinit fields are set only by configure, and reading either one before it runs throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var behaviour: UserListBehaviour
    override lateinit var viewSettings: UserListContract.ViewSettings
    /**
     * Computed once, on first access, from the sorting in the search settings at that moment, so
     * later sorting changes do not reach it unless a subclass overrides it.
     */
    open val defaultTab: RadarTab by lazy { loadDefaultTab() }

    private fun loadDefaultTab(): RadarTab {
        return RadarTab.fromSorting(accountProvider.searchSettings?.sorting)
    }

    /**
     * True for non-premium accounts when the settings, filter or tag list is missing or the tag
     * list has entries, and always false for premium accounts. Example: a free account with tags
     * [a] gives true, and showEmptyState then clears those tags.
     */
    private val isFilterEmpty: Boolean
        get() {
            val searchSettings = accountProvider.searchSettings
            val filter = searchSettings?.filter
            val tags = filter?.getTags()
            return ((searchSettings == null ||
                    filter == null ||
                    tags == null ||
                    tags.isNotEmpty()) &&
                    !accountProvider.isPremium
                    )
        }

    override fun hideLoading() {
        // Shows a message of the form <search description>_<column type in lower case>, for
        // example x_grid_small. With no search settings, the first part is interpolated as the
        // text null.
        view.showMessage(
            "${accountProvider.searchSettings?.let { behaviour.describeSearch(it) }}_${viewSettings.columnType.name.lowercase(
                Locale.getDefault()
            )}"
        )
    }

    override fun configure(viewSettings: UserListContract.ViewSettings?, behaviour: UserListBehaviour) {
        view.switchBehaviour(behaviour)
        this.behaviour = behaviour
        // A null viewSettings is replaced by new settings that use the behaviour's default column
        // type from preferences.
        this.viewSettings = viewSettings ?: UserListViewSettings(behaviour.getDefaultColumnType(userPreferences))
    }

    /**
     * The title is the sort criteria of a newly built search request, or an empty string when that
     * request has none.
     */
    override fun getScreenTitle() =
        behaviour.createSearchRequest(
            accountProvider.searchSettings,
            viewSettings.columnType,
            accountProvider.isPremium
        ).sortCriteria.orEmpty()

    override fun onRadarItemClick(item: RadarItem?, position: Int) {
        // The type checks are separate ifs, not else-ifs. A preview user item opens the upgrade
        // dialog, tagged with behaviourTag, instead of acting on the user.
        if (item is RadarUserItem) {
            if (item.isPreview) {
                view.openUpgradeDialog(item.trackingSource, behaviourTag)
            } else {
                handleMenuAction(item.user, item, position)
            }
        }
        if (item is RadarPlusUnlimitedItemsBanner) {
            // The travel event name is used only when the view is a RadarListFragment tagged
            // travel_radar, and any other view counts as radar.
            val eventName =
                if (view is RadarListFragment && (view as RadarListFragment).tag == "travel_radar") {
                    "unlimitedRadarBannerTravel"
                } else {
                    "unlimitedRadarBannerRadar"
                }
            view.goToPayment(TrackingSource.RADAR_SCROLL, eventName)
        }
        if (item is RadarGridPlusBanner) {
            val eventName =
                if (view is RadarListFragment && (view as RadarListFragment).tag == "travel_radar") {
                    "bigGridBannerTravel"
                } else {
                    "bigGridBannerRadar"
                }
            view.goToPayment(item.trackingSource, eventName)
        }
    }

    private fun handleMenuAction(
        member: ProfileDom?,
        item: RadarUserItem,
        position: Int
    ) {
        // Each position maps to one action: 0 blocks the user, 1 opens chat, 2 opens the profile
        // and 3 adds to favorites. Any other position does nothing.
        when (position) {
            3 -> view.addToFavorites(member)
            1 -> view.openChat(member)
            2 -> view.openProfile(member)
            0 -> view.blockUser(member)
        }
    }

    override fun showEmptyState() {
        view.showEmptyState()
        if (isFilterEmpty) {
            // If this chain gives null, for example when there are no settings or no filter, the
            // method returns here without opening search results or calling onShown.
            accountProvider.searchSettings?.filter?.clearTags() ?: return
        }
        // Unlike showProgress, this passes false as the last argument and does not hide the
        // keyboard.
        view.openSearchResults(
            behaviour.createSearchRequest(
                accountProvider.searchSettings,
                viewSettings.columnType,
                accountProvider.isPremium
            ),
            behaviour.getViewSettings(
                accountProvider.searchSettings,
                factory,
                userPreferences,
                viewSettings.columnType,
                accountProvider.isPremium
            ),
            false
        )
        onShown()
    }

    override fun onOverflowItemSelected(id: Int): Boolean {
        when (id) {
            // The small grid is accepted for every account. Big grid and list need a plus account
            // or the matching remote-config preview flag; otherwise the user goes to payment and
            // false is returned.
            R.id.menu_view_small -> {
                homeActivityTracker.trackGridSmall()
                viewSettings.columnType = UserListColumnType.GRID_SMALL
                // The new type goes to userPreferences, and hideSwipeRefresh then reads the column
                // type back from userPreferences.listColumnType.
                userPreferences.isListColumnType(viewSettings.columnType)
                hideSwipeRefresh()
            }
            R.id.menu_view_large -> {
                homeActivityTracker.trackBigGrid()
                viewSettings.columnType = UserListColumnType.GRID_BIG
                if (accountProvider.account!!.isPlusUser) {
                    userPreferences.isListColumnType(viewSettings.columnType)
                    hideSwipeRefresh()
                } else {
                    if (remoteConfig.isShowPreviewBigGrid()) {
                        userPreferences.isListColumnType(viewSettings.columnType)
                        hideSwipeRefresh()
                    } else {
                        view.goToPayment(TrackingSource.BIG_GRID, "")
                        return false
                    }
                }
            }
            R.id.menu_view_list -> {
                homeActivityTracker.trackList()
                viewSettings.columnType = UserListColumnType.LIST
                if (accountProvider.account!!.isPlusUser) {
                    userPreferences.isListColumnType(viewSettings.columnType)
                    hideSwipeRefresh()
                } else {
                    if (remoteConfig.isShowPreviewListview()) {
                        userPreferences.isListColumnType(viewSettings.columnType)
                        hideSwipeRefresh()
                    } else {
                        view.goToPayment(TrackingSource.LIST, "")
                        return false
                    }
                }
            }
            else -> return false
        }
        return true
    }

    override fun onShown() {
        hideLoading()
    }

    override fun hideSwipeRefresh() {
        // The column type is refreshed from preferences before the reload, so the layout change
        // and the search request built in showProgress both use the same value.
        viewSettings.columnType = userPreferences.listColumnType
        view.reloadList()
        view.changeColumnType(viewSettings.columnType)
        showProgress()
        hideLoading()
    }

    override fun showProgress() {
        view.openSearchResults(
            behaviour.createSearchRequest(
                accountProvider.searchSettings,
                viewSettings.columnType,
                accountProvider.isPremium
            ),
            behaviour.getViewSettings(
                accountProvider.searchSettings,
                factory,
                userPreferences,
                viewSettings.columnType,
                accountProvider.isPremium
            ),
            true
        )
        view.hideKeyboard()
    }

    override fun onTabChanged(tab: TabLayout.Tab?, toTab: TabLayout.Tab?) {
        // no-op
    }

    override fun onTabReselected() {
        showProgress()
    }

    override fun onLoadMore() {
        // Paging is skipped while the behaviour reports its empty state as visible.
        if (!behaviour.isEmptyStateVisible()) {
            view.openUserList(behaviour, defaultTab, viewSettings.columnType)
        }
    }

    override fun onSearchOpened() {
        // no-op
    }

    override fun onSearchCleared() {
        // no-op
    }

    override fun onTextChanged(text: String, byUser: Boolean) {
        // no-op
    }

    override fun onActionItemClicked(id: Int) {
        // no-op
    }

    override fun updateLocation(fused: UserLocation?) {
        if (fused != null) {
            // A location update is applied only when the filter already holds a geo position. The
            // new position keeps the old radius and turns the double coordinates into floats.
            val geoPosition = accountProvider.searchSettings?.filter?.geoPosition
            if (geoPosition != null) {
                val newGeoPosition =
                    GeoPosition(
                        fused.lat.toFloat(),
                        fused.lon.toFloat(),
                        fused.isSensor,
                        geoPosition.getRadius()
                    )
                // The two positions are compared with equals, and the search is sent again through
                // showProgress only when they differ.
                if (geoPosition != newGeoPosition) {
                    val searchSettings = accountProvider.searchSettings
                    searchSettings!!.filter.geoPosition = newGeoPosition
                    showProgress()
                }
            }
        }
    }

    /**
     * This tag goes to the upgrade dialog for preview items: discover, travel, or radar for any
     * other behaviour.
     */
    private val behaviourTag: String
        get() = when (behaviour) {
            is DiscoverUserListBehaviour -> "discover"
            is TravelUserListBehaviour -> "travel"
            else -> "radar"
        }
}
