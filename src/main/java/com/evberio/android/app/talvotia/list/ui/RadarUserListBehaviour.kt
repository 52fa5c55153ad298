/*
 * Decides how the radar user list is shown, requested and parcelled, sending list and big-grid
 * views to a lazily built preview behaviour when remote config allows and no search is active.
 * resolveBehaviour is the single switch that getViewSettings, isGridTypeSupported and
 * createSearchRequest share to pick between this object and the preview. setupToolbar rebuilds the
 * shared tabs list and wires the toolbar to the presenter. Only columnCount, enabled and selected
 * survive parcelling; the remote config and tracker fall back to their application defaults on
 * restore.
 */
package com.evberio.android.app.talvotia.list.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.talvotia.core.data.model.RadarTab
import com.evberio.android.app.talvotia.core.data.model.SearchSettings
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.PRToolBar
import com.evberio.android.app.talvotia.core.ui.UserListBehaviour
import app.util.extensions.setVisible
import app.radar.adapter.LocationViewModel
import app.radar.adapter.RadarItemFactory
import app.travel.TravelAnalyticsTracker
import app.radar.list.UserSearchPagingViewModel

class RadarUserListBehaviour(
    val columnCount: Int = 3,
    private val enabled: Boolean = true,
    private var selected: Boolean = false,
    private val remoteConfig: RemoteConfig = EvbeRioApplication.instance.remoteConfig,
    private val travelTracker: TravelAnalyticsTracker = TravelAnalyticsTracker(
        EvbeRioApplication.instance,
        EvbeRioApplication.instance.analyticsManager.get()
    )
) : UserListBehaviour, Parcelable {
    /**
     * Tabs built by the latest setupToolbar call, in display order; empty until that call.
     */
    var tabs: MutableList<RadarTab> = mutableListOf()
        private set
    /**
     * Both preview flags are read once at construction, so remote config changes afterwards do not
     * affect which behaviour resolveBehaviour picks.
     */
    private val showOnList = remoteConfig.isShowPreviewListview()
    private val showOnBigGrid = remoteConfig.isShowPreviewBigGrid()
    /**
     * Built on first use with this instance's column count, so unused instances never allocate it.
     */
    private val previewBehaviour by lazy {
        PreviewUserListBehaviour(columnCount, true, true)
    }

    override fun getPreviewBehaviour(): UserListBehaviour = previewBehaviour

    // List and big grid switch to the preview behaviour when enabled remotely and no search is active.
    private fun resolveBehaviour(type: UserListColumnType, searchActive: Boolean): UserListBehaviour {
        return when (type) {
            UserListColumnType.LIST -> if (showOnList && !searchActive) previewBehaviour else this
            UserListColumnType.GRID_SMALL -> this
            UserListColumnType.GRID_BIG -> if (showOnBigGrid && !searchActive) previewBehaviour else this
        }
    }

    /**
     * Reads the three ints in the order writeToParcel writes them; any nonzero-but-not-1 value
     * reads as false.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        1 == source.readInt(),
        1 == source.readInt()
    )

    override fun setSearchActive(selected: Boolean) {
        this.selected = selected
    }

    override fun isSearchEnabled(): Boolean {
        return enabled
    }

    override fun createViewSettings(
        settings: SearchSettings?,
        factory: RadarItemFactory,
        userPreferences: AppPreferences
    ): UserListBehaviourViewSettings {
        // Always returns no leading items and the single unlimited-items banner, plus the
        // last-login flag derived from settings.
        return UserListBehaviourViewSettings(listOf(), listOf(factory.createRadarPlusUnlimitedItemsBanner()), isSortedByLastLogin(settings))
    }

    /**
     * Maps each sorting to a fixed label; ALPHABETICAL_ASC yields an empty string.
     */
    override fun describeSearch(searchSettings: SearchSettings): String {
        return when (searchSettings.sorting) {
            SearchSettings.SORTING.NEARBY_ASC -> "nearbyAsc"
            SearchSettings.SORTING.LAST_LOGIN_DESC -> "lastLoginDesc"
            SearchSettings.SORTING.SIGNUP_DESC -> "signupDesc"
            SearchSettings.SORTING.ALPHABETICAL_ASC -> ""
        }
    }

    override fun onGridTypeChanged(gridType: UserListColumnType, searchActive: Boolean) = travelTracker.trackFilterOpen("Radar")

    override fun onGridTypeApplied(gridType: UserListColumnType, searchActive: Boolean) = Unit

    /**
     * Maps string keys to the view model classes this list needs.
     */
    override fun getFragmentClasses(): MutableMap<String, Class<out ViewModel>> = mutableMapOf(
        Pair("userlistviewmodel", UserSearchPagingViewModel::class.java),
        Pair("locationviewmodel", LocationViewModel::class.java)
    )

    override fun describeContents() = 0

    /**
     * A null settings object yields false because the null-safe comparison never equals
     * LAST_LOGIN_DESC.
     */
    fun isSortedByLastLogin(settings: SearchSettings?): Boolean =
        settings?.sorting == SearchSettings.SORTING.LAST_LOGIN_DESC

    override fun setupToolbar(
        context: Context,
        toolbar: PRToolBar,
        radarTabSelectedOnStart: RadarTab,
        gridType: UserListColumnType,
        presenter: PRToolBar.ToolBarCallbacks
    ) {
        val showDiscover = remoteConfig.isShowDiscoverFeature()

        // Clearing first keeps repeated setup calls from duplicating tabs; the result is three or
        // four tabs, with DISCOVER first only when remote config enables it.
        tabs.clear()
        tabs.addAll(listOfNotNull(
            if (showDiscover) RadarTab.DISCOVER else null,
            RadarTab.DISTANCE,
            RadarTab.ACTIVITY,
            RadarTab.NEW
        ))

        for (radarTab in tabs) {
            toolbar.addTab(radarTab)
        }

        // Selection runs after all tabs are added so the tag can be found among them.
        toolbar.selectTabByTag(radarTabSelectedOnStart.tag)
        toolbar.tabListener = presenter
        toolbar.setupSearch(presenter, context.getString(R.string.search_hint_for_plancha))
        toolbar.setOverflowEnabled(false)
        toolbar.setVisible()
    }

    override fun isGridTypeSupported(gridType: UserListColumnType, searchActive: Boolean): Boolean {
        // Support follows the resolved behaviour's search flag, so for GRID_SMALL it is simply
        // this instance's enabled value.
        return resolveBehaviour(gridType, searchActive).isSearchEnabled()
    }

    override fun createSearchRequest(
        settings: SearchSettings?,
        gridType: UserListColumnType,
        searchActive: Boolean
    ): SearchRequest {
        val behaviour = resolveBehaviour(gridType, searchActive)
        // Null settings give a request with no filter or sorting name.
        val baseRequest = SearchRequest(settings?.filter, settings?.sorting?.name, searchContext = "RADAR")
        return baseRequest.copy(
            length = when {
                // For example GRID_BIG with no search uses the remote preview length, and so does
                // LIST even when showOnList is false; only an active search or the small grid
                // leaves the length unset.
                searchActive || gridType == UserListColumnType.GRID_SMALL -> null
                else -> remoteConfig.getPreviewListviewLength().toInt()
            },
            scrollable = behaviour.showsToolbarMenu()
        )
    }

    override fun showsToolbarMenu(): Boolean = true

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(this@RadarUserListBehaviour.columnCount)
            writeInt(if (isSearchEnabled()) 1 else 0)
            // The third int stores selected through isEmptyStateVisible, matching the third read
            // in the Parcel constructor.
            writeInt(if (isEmptyStateVisible()) 1 else 0)
        }
    }

    override fun isEmptyStateVisible(): Boolean {
        return selected
    }

    /**
     * Delegates to whichever behaviour resolveBehaviour picks, so the preview's own view settings
     * replace the banner setup when it applies.
     */
    override fun getViewSettings(settings: SearchSettings?, factory: RadarItemFactory, userPreferences: AppPreferences, gridType: UserListColumnType, searchActive: Boolean) =
        resolveBehaviour(gridType, searchActive).createViewSettings(settings, factory, userPreferences)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RadarUserListBehaviour> = object : Parcelable.Creator<RadarUserListBehaviour> {
            override fun createFromParcel(source: Parcel): RadarUserListBehaviour = RadarUserListBehaviour(source)
            override fun newArray(size: Int): Array<RadarUserListBehaviour?> = arrayOfNulls(size)
        }
    }
}
