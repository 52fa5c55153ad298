/*
 * Configures the full-screen user list opened from one discover lane, with viewType choosing the
 * toolbar title, screen name, scroll-tracking event and the shape of the search request. For
 * big-grid and list columns it can hand view settings and the scrollable flag to a preview
 * behaviour limited to five items, depending on remote config flags; the popular lane and preview
 * variants never get it. Only viewType, userLocation, enabled and gridEnabled survive parcelling.
 * After unparcelling, remoteConfig and scrollTracking come back from their application defaults,
 * and refreshing starts false again.
 */
package com.evberio.android.app.talvotia.discover.ui

import android.app.Activity
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import app.account.db.AccountProvider
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.remote_config.RemoteConfig
import app.discover2.DiscoverRepository
import com.evberio.android.app.talvotia.core.data.model.RadarTab
import com.evberio.android.app.talvotia.core.data.model.SearchSettings
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.PRToolBar
import com.evberio.android.app.talvotia.core.ui.UserListBehaviour
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.talvotia.list.ui.PreviewUserListBehaviour
import com.evberio.android.app.location.data.model.UserLocation
import app.radar.adapter.RadarItemFactory
import app.radar.list.RadarSearchPagingViewModel
import app.travel.lane.DiscoverTracker
import app.util.extensions.setVisible
import app.util.extensions.toInt

class DiscoverUserListBehaviour(
        private val viewType: Int,
        private val userLocation: UserLocation,
        private val enabled: Boolean,
        private val gridEnabled: Boolean = AccountProvider.getInstance().isGridEnabled(),
        private val remoteConfig: RemoteConfig = EvbeRioApplication.instance.remoteConfig,
        private val scrollTracking: DiscoverTracker = DiscoverTracker(EvbeRioApplication.instance.crashlytics,
                EvbeRioApplication.instance.analyticsManager.get())
) : UserListBehaviour, Parcelable {

    companion object {
        /**
         * The context must be an Activity, or the cast throws.
         */
        private fun navigateBack(context: Context, view: View) {
            (context as Activity).onBackPressed()
        }

        /**
         * JvmField exposes CREATOR as a static field, where Android's Parcelable machinery looks
         * for it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<DiscoverUserListBehaviour> {
            override fun createFromParcel(source: Parcel): DiscoverUserListBehaviour = DiscoverUserListBehaviour(source)
            override fun newArray(size: Int): Array<DiscoverUserListBehaviour?> = arrayOfNulls(size)
        }

        /**
         * The preview is sized from getPreviewCount(), so it shows five items.
         */
        private fun createPreviewBehaviour(behaviour: DiscoverUserListBehaviour) = PreviewUserListBehaviour(
                behaviour.getPreviewCount(), true, true)
    }

    /**
     * Set through setSearchActive and reported back by isEmptyStateVisible.
     */
    private var refreshing = false
    private val previewCount = 5
    private var radarTabs: List<RadarTab> = ArrayList()
    /**
     * Both flags are read once at construction, so later remote config changes do not affect this
     * instance.
     */
    private val bigGridEnabled = remoteConfig.isShowPreviewBigGrid()
    private val listEnabled = remoteConfig.isShowPreviewListview()

    /**
     * Lazy, so a single preview behaviour is created and reused by every resolveBehaviour call.
     */
    private val previewBehaviour by lazy { createPreviewBehaviour(this) }

    /**
     * The read order must match writeToParcel: int, parcelable, int, int. A missing location falls
     * back to 0,0 with isSensor false.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readParcelable<UserLocation>(UserLocation::class.java.classLoader)
                    ?: UserLocation(lat = 0.0, lon = 0.0, isSensor = false),
            source.readInt() == 1,
            source.readInt() == 1
    )

    override fun setSearchActive(isRefreshing: Boolean) {
        refreshing = isRefreshing
    }

    override fun showsToolbarMenu(): Boolean = true

    override fun isSearchEnabled(): Boolean = enabled

    override fun createViewSettings(settings: SearchSettings?, factory: RadarItemFactory, userPreferences: AppPreferences): UserListBehaviourViewSettings {
        // The settings and preferences are ignored; the result always carries exactly one banner.
        return UserListBehaviourViewSettings(bannersList = listOf(factory.createRadarPlusUnlimitedItemsBanner()))
    }

    override fun describeSearch(searchSettings: SearchSettings): String = "discoverUserlist"

    override fun onGridTypeChanged(gridType: UserListColumnType, isPreviewVariant: Boolean) {
    }

    override fun onGridTypeApplied(gridType: UserListColumnType, isPreviewVariant: Boolean) {
        // Each lane reports its own tracker event; any viewType not listed here reports nothing.
        if (viewType == UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE.viewType) {
            scrollTracking.reportMissingDistanceLane()
        } else if (viewType == UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType) {
            scrollTracking.reportMissingDistanceLaneDown()
        } else if (viewType == UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType) {
            scrollTracking.reportMissingDistanceLaneScroll()
        } else if (viewType == UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType) {
            scrollTracking.trackTravelersScroll()
        } else if (viewType == UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType) {
            scrollTracking.trackGuyCandyScroll()
        } else if (viewType == UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType) {
            scrollTracking.trackBedBreakfastScroll()
        }
    }

    override fun getFragmentClasses(): Map<String, Class<out ViewModel>> {
        return mapOf(Pair("userlistviewmodel", RadarSearchPagingViewModel::class.java))
    }

    private fun titleFor(context: Context): String {
        // View types that match no branch, such as the distance lane, get the radar title.
        // uppercase() is locale-invariant.
        return context.getString((when {
            viewType == UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType -> R.string.title_newest_members
            viewType == UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType -> R.string.title_active_members
            viewType == UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType -> R.string.traveller_promoted_text
            viewType == UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType -> R.string.eye_candy
            viewType == UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType -> R.string.bnb_promoted_text
            else -> R.string.title_activity_radar
        })).uppercase()
    }

    override fun getPreviewBehaviour(): UserListBehaviour {
        return previewBehaviour
    }

    /**
     * Every column type is accepted whenever search is enabled, and none is accepted otherwise.
     */
    override fun isGridTypeSupported(gridType: UserListColumnType, isPreviewVariant: Boolean): Boolean {
        return isSearchEnabled()
    }

    /**
     * With grid disabled, the small grid is forced regardless of the stored preference.
     */
    override fun getDefaultColumnType(userPreferences: AppPreferences): UserListColumnType {
        return if (gridEnabled) {
            super.getDefaultColumnType(userPreferences)
        } else {
            UserListColumnType.GRID_SMALL
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(viewType)
        writeParcelable(userLocation, 0)
        // isSearchEnabled() returns enabled, written as 1 or 0; the Parcel constructor reads it
        // back as "== 1".
        writeInt(isSearchEnabled().toInt())
        writeInt(gridEnabled.toInt())
    }

    override fun getPreviewCount(): Int {
        return previewCount
    }

    override fun isEmptyStateVisible(): Boolean = refreshing

    /**
     * Delegating to the resolved behaviour lets the preview supply its own view settings for
     * big-grid and list columns.
     */
    override fun getViewSettings(
            settings: SearchSettings?,
            factory: RadarItemFactory,
            userPreferences: AppPreferences,
            gridType: UserListColumnType,
            isPreviewVariant: Boolean
    ): UserListBehaviourViewSettings =
            resolveBehaviour(gridType, isPreviewVariant).createViewSettings(settings, factory, userPreferences)

    /**
     * Example: LIST on the newest lane with listEnabled and isPreviewVariant false returns the
     * preview behaviour. The same call on the popular lane, or with isPreviewVariant true, returns
     * this. GRID_SMALL always returns this.
     */
    private fun resolveBehaviour(gridType: UserListColumnType, isPreviewVariant: Boolean): UserListBehaviour {
        return when (gridType) {
            UserListColumnType.LIST -> if (listEnabled && !isPopularLane() && !isPreviewVariant) getPreviewBehaviour() else this
            UserListColumnType.GRID_BIG -> if (bigGridEnabled && !isPopularLane() && !isPreviewVariant) getPreviewBehaviour() else this
            UserListColumnType.GRID_SMALL -> this
        }
    }

    private fun isPopularLane(): Boolean {
        return viewType == UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType
    }

    /**
     * The distance, online and newest lanes all fall through to "radar".
     */
    fun getScreenName(): String {
        return when {
            viewType == UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType -> "discoverTravellersArriving"
            viewType == UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType -> "discoverEyeCandy"
            viewType == UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType -> "discoverBedAndBreakfast"
            else -> "radar"
        }
    }

    override fun setupToolbar(
            context: Context,
            toolbar: PRToolBar,
            radarTabSelectedOnStart: RadarTab,
            gridType: UserListColumnType,
            presenter: PRToolBar.ToolBarCallbacks
    ) {
        // Clearing first keeps repeated setup calls from stacking views inside the toolbar.
        toolbar.removeAllViews()
        toolbar.title = titleFor(context)
        toolbar.subtitle = userLocation.locationName
        toolbar.setTitleTextAppearance(context, R.style.ToolbarTitle)
        toolbar.setSubtitleTextAppearance(context, R.style.ToolbarSubtitle)
        toolbar.setNavigationIcon(R.drawable.app_bar_back_icon)
        toolbar.setNavigationOnClickListener { view -> navigateBack(context, view) }
        toolbar.setVisible()
    }

    override fun createSearchRequest(settings: SearchSettings?, gridType: UserListColumnType, isPreviewVariant: Boolean): SearchRequest {
        // The resolved behaviour is used only for its showsToolbarMenu answer, which becomes the
        // request's scrollable flag.
        val behaviour = resolveBehaviour(gridType, isPreviewVariant)

        val searchRequest = DiscoverRepository.createSearchRequest(
                settings, viewType, userLocation, remoteConfig)

        // The popular lane uses the repository's filter unchanged, ignoring the user's filter
        // settings.
        val filter = if (viewType == UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType) {
            searchRequest.filter
        } else {
            // Other lanes copy the user's filter, merge in the repository filter, and then put
            // back the user's isWithPicture value. If settings or their filter is null, the filter
            // is null.
            val radarSettingsFilter = settings?.filter?.deepCopy()
            radarSettingsFilter?.mergeFrom(searchRequest.filter)
            radarSettingsFilter?.isWithPicture = settings?.filter?.isWithPicture
            radarSettingsFilter
        }

        val sortCriteria = searchRequest.sortCriteria

        val showsToolbarMenu = behaviour.showsToolbarMenu()
        // Preview variants and the small grid get no length. Every other case uses the remote
        // config list length, so LIST or GRID_BIG outside preview with a configured 20 requests 20
        // items.
        val limit = when {
            isPreviewVariant || gridType == UserListColumnType.GRID_SMALL -> null
            else -> remoteConfig.getPreviewListviewLength().toInt()
        }
        // Sort criteria always come from the repository request, and the search context is fixed.
        return SearchRequest(filter,
                sortCriteria = sortCriteria,
                length = limit,
                scrollable = showsToolbarMenu,
                searchContext = "START_PAGE")
    }
}
