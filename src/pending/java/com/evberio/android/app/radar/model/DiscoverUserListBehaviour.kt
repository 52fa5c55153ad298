/*
 * Drives the user list opened from a single discover lane, which is chosen by viewType. The host
 * calls setupToolbar to show the lane title and location. For each grid type and empty state,
 * resolveBehaviour then picks either this instance or the lazily built previewBehaviour to supply
 * the view settings and buildSearchRequest's approximation flag. The search filter is the lane's
 * filter from DiscoverDataSource, merged into the user's own filter on every lane but the popular
 * one. Parcelling keeps only viewType, the location and the two flags; remote config and the
 * scroll tracker are rebuilt from the application singleton.
 */
package com.evberio.android.app.radar.model

import extensions.BooleanConverter
import extensions.ViewVisibility
import account.AccountProvider
import android.app.Activity
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.ViewModel
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.discover.model.DiscoverDataSource
import com.evberio.android.app.radar.discover.model.DiscoverTracker
import com.evberio.android.app.radar.ui.PRToolBar
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType.VIEW_TYPE_NEWEST_LANE
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType.VIEW_TYPE_ONLINE_LANE
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType.VIEW_TYPE_POPULAR_LANE
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE
import com.evberio.android.app.radar.usecases.TravelRadarViewModel
import com.evberio.android.app.radar.usecases.UserListColumnType
import com.evberio.android.app.radar.usecases.UserListColumnType.GRID_BIG
import com.evberio.android.app.radar.usecases.UserListColumnType.GRID_SMALL
import com.evberio.android.app.radar.usecases.UserListColumnType.LIST
import java.util.Locale

/**
 * [UserListBehaviour] for the user list of a single discover lane.
 */
class DiscoverUserListBehaviour(
    private val viewType: Int,
    private val userLocation: UserLocation,
    private val shouldShowFilterButton: Boolean,
    private val isPlusUser: Boolean = AccountProvider.getInstance().isPlusUser(),
    private val remoteConfig: RemoteConfig = EvbeRioApplication.instance.remoteConfig,
    private val scrollTracking: DiscoverTracker = DiscoverTracker(
        EvbeRioApplication.instance.crashlytics,
        EvbeRioApplication.instance.analyticsManager.get()
    )

) : UserListBehaviour, Parcelable {

    /**
     * Set by the host through setMenuHandled. It is not written to the parcel, so a restored
     * instance starts with false.
     */
    private var menuHandled: Boolean = false

    override fun isMenuHandled(): Boolean = menuHandled

    override fun setMenuHandled(isMenuHandled: Boolean) {
        menuHandled = isMenuHandled
    }

    /**
     * Always true here, so buildSearchRequest asks for approximation whenever resolveBehaviour
     * returns this instance.
     */
    override fun isPreviewSupported(): Boolean = true

    // the tab index within the hosting ViewPager
    val tabIndex: Int = 5

    private var radarHostTabList: MutableList<RadarTab> = mutableListOf()

    /**
     * Built from tabIndex on first use and then cached, so every grid switch reuses the same
     * preview behaviour.
     */
    val previewBehaviour: UserListBehaviour by lazy {
        createPreviewBehaviour(this)
    }

    /**
     * Both remote config flags are read once, at construction; later config changes do not reach
     * an existing instance.
     */
    private val showPreviewInList: Boolean = remoteConfig.isShowPreviewListview()
    private val showPreviewInBigGrid: Boolean = remoteConfig.isShowPreviewBigGrid()

    /**
     * Maps the lane's viewType to a string resource and upper-cases it with Locale.ROOT, so the
     * result does not depend on the device language. Any viewType not listed, including the
     * distance lane, gets the local lane title.
     */
    private fun getToolbarTitle(context: Context): String {
        return with(viewType) {
            context.getString(
                when {
                    viewType == UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType -> R.string.discover_newest_lane
                    viewType == UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType -> R.string.discover_online_lane
                    viewType == UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType -> R.string.discover_traveller_list
                    viewType == UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType -> R.string.discover_popular_list
                    viewType == UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType -> R.string.bedbreakfast
                    else -> R.string.local_lane
                }
            ).toUpperCase(Locale.ROOT)
        }
    }

    /**
     * Only context is used; the selected tab, grid type and presenter are ignored.
     */
    override fun setupToolbar(
        context: Context,
        toolbar: PRToolBar,
        radarTabSelectedOnStart: RadarTab,
        gridType: UserListColumnType,
        presenter: PRToolBar.ToolBarPresenter
    ) {
        // Clears views left by a previous behaviour before the lane's own title, subtitle and back
        // arrow are applied.
        toolbar.removeAllViews()
        toolbar.title = getToolbarTitle(context)
        toolbar.subtitle = userLocation.locationName
        toolbar.setTitleTextAppearance(context, R.style.PRToolbar_TitleStyle)
        toolbar.setSubtitleTextAppearance(context, R.style.PRToolbar_SubtitleStyle)
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_white_24dp)
        // Back navigation goes through the hosting activity's onBackPressed.
        toolbar.setNavigationOnClickListener { navigateBack(context, it) }
        ViewVisibility.show(toolbar)
    }

    /**
     * Picks which behaviour handles a grid type. Small grids always use this instance. List and
     * big grid use the preview behaviour only when the matching remote flag is on, the lane is not
     * the popular lane and the result is not empty. Example: LIST with showPreviewInList true on
     * the online lane and empty false gives previewBehaviour; the same call on the popular lane
     * gives this.
     */
    private fun resolveBehaviour(
        type: UserListColumnType,
        empty: Boolean
    ): UserListBehaviour {
        return when (type) {
            GRID_SMALL -> this
            LIST -> if (showPreviewInList && !isPopularLane && !empty) previewBehaviour
            else this
            GRID_BIG -> if (showPreviewInBigGrid && !isPopularLane && !empty) previewBehaviour
            else this
        }
    }

    override fun shouldShowFilterButton(): Boolean = shouldShowFilterButton

    /**
     * Ignores grid type and emptiness and returns the constructor flag.
     */
    override fun shouldShowFilterButtonFor(
        gridType: UserListColumnType,
        empty: Boolean
    ): Boolean {
        return shouldShowFilterButton()
    }

    /**
     * Combines the lane's request from DiscoverDataSource with the user's filter, a page limit and
     * an approximation flag taken from the resolved behaviour.
     */
    override fun buildSearchRequest(
        settings: SearchSettings?,
        gridType: UserListColumnType,
        empty: Boolean
    ): SearchRequest {
        val behaviour: UserListBehaviour = resolveBehaviour(gridType, empty)

        val searchRequest = DiscoverDataSource.createSearchRequest(settings, viewType, userLocation, remoteConfig)

        // The popular lane uses the data source filter alone. Every other lane copies the user's
        // filter so the stored settings stay unchanged, merges the lane filter into the copy, then
        // restores the user's bed & breakfast choice in case the merge changed it. With no
        // settings or no filter, the request gets a null filter.
        val viewTypeFilter = if (viewType == VIEW_TYPE_POPULAR_LANE.viewType) {
            searchRequest.searchFilter
        } else {
            settings?.filter?.let { filter ->
                filter.copy().apply {
                    mergeFrom(searchRequest.searchFilter)
                    // keep the bed & breakfast choice of the current filter
                    bedBreakfastFilter = filter.bedBreakfastFilter
                }
            }
        }

        // Only the page and filter are taken from the data source request; the other fields are
        // set below.
        val page = searchRequest.page

        val approximation = behaviour.isPreviewSupported()

        // Startpage Query
        val startPage = "START_PAGE"

        // A limit is set, from the remote preview length, only for a non-empty list or big grid;
        // small grids and empty results get null. Example: LIST with empty false gives the
        // configured length, while GRID_SMALL gives null.
        val limit = if (!empty && gridType != GRID_SMALL) {
            remoteConfig.getPreviewListviewLength().toInt()
        } else {
            null
        }

        return SearchRequest(viewTypeFilter, page, limit = limit, approximation = approximation, source = startPage)
    }

    /**
     * Returns the same source string for any settings.
     */
    override fun getSearchSource(searchSettings: SearchSettings): String = "discoverUserlist"
    override fun getViewModelClasses(): Map<String, Class<out ViewModel>> =
        mapOf("userlistviewmodel" to TravelRadarViewModel::class.java)

    override fun trackScreenView(gridType: UserListColumnType, empty: Boolean) {
    }

    /**
     * Sends one scroll event for the lane's type. Grid type and emptiness are ignored, and an
     * unknown viewType sends nothing.
     */
    override fun trackScrollForViewType(gridType: UserListColumnType, empty: Boolean) {
        when {
            viewType == VIEW_TYPE_DISTANCE_LANE.viewType ->
                scrollTracking.trackScrollDistance()

            viewType == VIEW_TYPE_ONLINE_LANE.viewType ->
                scrollTracking.trackScrollOnline()

            viewType == VIEW_TYPE_NEWEST_LANE.viewType ->
                scrollTracking.trackScrollNewest()

            viewType == VIEW_TYPE_TRAVELLERS_LANE.viewType ->
                scrollTracking.trackScrollTravellers()

            viewType == VIEW_TYPE_POPULAR_LANE.viewType ->
                scrollTracking.trackScrollPopular()

            viewType == VIEW_TYPE_BED_BREAKFAST.viewType ->
                scrollTracking.trackScrollBedBreakfast()
        }
    }

    /**
     * Delegates to whichever behaviour resolveBehaviour picks, so the preview behaviour builds its
     * own settings when it is chosen.
     */
    override fun resolveViewSettings(
        searchSettings: SearchSettings?,
        radarItemFactory: RadarItemFactory,
        userPreferences: UserPreferences,
        gridType: UserListColumnType,
        empty: Boolean
    ): UserListBehaviourViewSettings {
        val behaviour = resolveBehaviour(gridType, empty)
        return behaviour.createViewSettings(searchSettings, radarItemFactory, userPreferences)
    }

    /**
     * @return the analytics page title
     */
    val analyticsScreen: String
        get() = when {
            // Only three lanes have their own screen name; the distance, online and newest lanes,
            // and any other, report the generic radar screen.
            viewType == VIEW_TYPE_TRAVELLERS_LANE.viewType -> "discoverTravellersArriving"
            viewType == VIEW_TYPE_POPULAR_LANE.viewType -> "discoverEyeCandy"
            viewType == VIEW_TYPE_BED_BREAKFAST.viewType -> "discoverBedAndBreakfast"
            else -> "radar"
        }

    /**
     * When this instance is the resolved behaviour, the list gets a single item, the Plus
     * unlimited items banner from the factory; settings and preferences are not read.
     */
    override fun createViewSettings(
        searchSettings: SearchSettings?,
        radarItemFactory: RadarItemFactory,
        userPreferences: UserPreferences
    ): UserListBehaviourViewSettings {
        return UserListBehaviourViewSettings(
            items = listOf(radarItemFactory.createPlusUnlimitedItemsBanner())
        )
    }

    /**
     * Users without Plus are held to GRID_SMALL, which means no preview behaviour and no page
     * limit. Plus users get the interface's default choice.
     */
    override fun resolveGridType(userPreferences: UserPreferences): UserListColumnType {
        return when {
            isPlusUser -> super.resolveGridType(userPreferences)
            else -> GRID_SMALL
        }
    }

    private val isPopularLane: Boolean
        get() = viewType == VIEW_TYPE_POPULAR_LANE.viewType

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order must match the Parcel constructor: viewType, location, filter button flag, Plus
     * flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(viewType)
        dest.writeParcelable(userLocation, 0)
        dest.writeInt(BooleanConverter.toInt(shouldShowFilterButton()))
        dest.writeInt(BooleanConverter.toInt(isPlusUser))
    }

    /**
     * Reads in the order writeToParcel writes. A missing location becomes 0,0 without sensor, and
     * each boolean is true only when its int is 1; remote config and the tracker take their
     * defaults.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readParcelable(UserLocation::class.java.classLoader)
            ?: UserLocation(latitude = 0.0, longitude = 0.0, sensor = false),
        source.readInt() == 1,
        source.readInt() == 1
    )

    companion object {
        // The clicked view is not used.
        private fun navigateBack(context: Context, view: View) {
            val activity = context as Activity?
            activity?.onBackPressed()
        }

        // The preview behaviour gets this lane's tab index and two fixed true arguments.
        private fun createPreviewBehaviour(discoverListBehaviour: DiscoverUserListBehaviour): PreviewUserListBehaviour {
            return PreviewUserListBehaviour(
                discoverListBehaviour.tabIndex,
                true,
                true
            )
        }

        // Lets Android recreate the behaviour from a parcel through the Parcel constructor.
        @JvmField
        val CREATOR: Parcelable.Creator<DiscoverUserListBehaviour> =
            object : Parcelable.Creator<DiscoverUserListBehaviour> {
                override fun createFromParcel(source: Parcel): DiscoverUserListBehaviour {
                    return DiscoverUserListBehaviour(source)
                }

                override fun newArray(size: Int): Array<DiscoverUserListBehaviour?> {
                    return arrayOfNulls<DiscoverUserListBehaviour>(size)
                }
            }
    }
}
