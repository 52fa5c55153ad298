/*
 * Configures a user list screen for a single travel lane, picked by an integer view type, with an
 * optional location and a search-enabled flag. createSearchRequest merges the lane's request from
 * TravelOverviewSource into a copy of the caller's filter. getViewSettings passes through
 * resolveBehaviour, which returns either this object or a lazily built preview behaviour,
 * depending on the column type and the remote-config preview flags. setupToolbar assigns
 * scrollTracking, so it must run before onGridTypeChanged or onGridTypeApplied. Only viewType,
 * location and enabled go into a Parcel; remoteConfig and useUserPreferences come back from their
 * default values when restored.
 */
package com.evberio.android.app.travel.ui

import android.app.Activity
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.account.db.AccountProvider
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
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.talvotia.list.ui.PreviewUserListBehaviour
import app.radar.adapter.RadarItemFactory
import app.radar.list.RadarSearchPagingViewModel
import app.travel.DiscoverTrackingCallbacks
import app.travel.TravelAnalyticsTracker
import app.travel.overview2.TravelOverviewSource
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import app.util.extensions.toInt
import app.util.extensions.setVisible
import java.util.ArrayList
import java.util.Locale

class TravelUserListBehaviour(
    private val viewType: Int,
    private val location: TravelLocation?,
    private val enabled: Boolean,
    private val remoteConfig: RemoteConfig = EvbeRioApplication.instance.remoteConfig,
    private val useUserPreferences: Boolean = AccountProvider.instance.isAccountComplete
) : UserListBehaviour, Parcelable {
    /**
     * Read once at construction and set as the strategy on every merged filter copy that
     * createSearchRequest produces.
     */
    private val sourceName = remoteConfig.getPopularStrategy()
    private val previewSize = 4
    /**
     * Written by setSearchActive and returned as is by isEmptyStateVisible.
     */
    private var active = false
    private var radarTabs: List<RadarTab> = ArrayList()
    /**
     * Lazy, so the preview behaviour is built only when resolveBehaviour first picks it; that same
     * instance is returned on every later call.
     */
    private val previewBehaviour: Lazy<PreviewUserListBehaviour> = lazy { createPreviewBehaviour() }
    /**
     * Both flags are read once at construction; resolveBehaviour uses them to decide whether LIST
     * and GRID_BIG switch to the preview behaviour.
     */
    private val listPreview = remoteConfig.isShowPreviewListview()
    private val gridPreview = remoteConfig.isShowPreviewBigGrid()
    /**
     * Assigned only in setupToolbar; reading it earlier, including the type check in
     * onGridTypeChanged, throws UninitializedPropertyAccessException.
     */
    lateinit var scrollTracking: DiscoverTrackingCallbacks

    /**
     * Reads fields in the same order writeToParcel writes them; the stored int 1 means enabled,
     * and any other value means disabled.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readParcelable<TravelLocation>(TravelLocation::class.java.classLoader),
        source.readInt() == 1
    )

    /**
     * Every grid type counts as supported exactly when search is enabled; neither argument is
     * consulted.
     */
    override fun isGridTypeSupported(
        gridType: UserListColumnType,
        disablePreview: Boolean
    ) = isSearchEnabled()

    override fun isSearchEnabled() = enabled

    override fun getFragmentClasses() =
        mapOf("userlistviewmodel" to RadarSearchPagingViewModel::class.java)

    override fun isEmptyStateVisible(): Boolean = active

    override fun showsToolbarMenu() = true

    override fun setSearchActive(active: Boolean) {
        this.active = active
    }

    /**
     * The caller's filter is deep-copied so their settings stay untouched; the travel filter is
     * merged in, then isWithPicture is restored from the caller's original. When settings or their
     * filter is null, the request carries a null filter.
     */
    override fun createSearchRequest(
        settings: SearchSettings?,
        gridType: UserListColumnType,
        disablePreview: Boolean
    ): SearchRequest {
        val request = TravelOverviewSource.createRequest(settings, viewType, location, remoteConfig)
        val newSettings = settings?.filter?.let {
            val deepCopy = it.deepCopy()
            deepCopy.mergeFrom(request.filter)
            deepCopy.isWithPicture = it.isWithPicture
            deepCopy
        }
        // The strategy is applied only when a copy exists.
        newSettings?.strategy = sourceName
        val sortCriteria = request.sortCriteria
        // A null length is used for GRID_SMALL or when preview is disabled; in every other case,
        // for example LIST with preview allowed, the length comes from remote config.
        val numberOfProfileItemsToLoad =
            if (disablePreview || gridType == UserListColumnType.GRID_SMALL) {
                null
            } else {
                remoteConfig.getPreviewListviewLength().toInt()
            }
        return SearchRequest(
            newSettings,
            sortCriteria,
            length = numberOfProfileItemsToLoad,
            searchContext = "TRAVEL"
        )
    }

    /**
     * Always supplies exactly one banner; the last-login time is shown only for the online lane.
     */
    override fun createViewSettings(
        settings: SearchSettings?,
        factory: RadarItemFactory,
        userPreferences: AppPreferences
    ) = UserListBehaviourViewSettings(
            bannersList = listOf(factory.createRadarPlusUnlimitedItemsBanner()),
            isShowLastLoginTime = isOnlineLane(viewType)
    )

    /**
     * When resolveBehaviour returns this object, the call lands in createViewSettings above;
     * otherwise the preview behaviour builds the settings.
     */
    override fun getViewSettings(
        settings: SearchSettings?,
        factory: RadarItemFactory,
        userPreferences: AppPreferences,
        gridType: UserListColumnType,
        disablePreview: Boolean
    ) = resolveBehaviour(gridType, disablePreview).createViewSettings(
            settings,
            factory,
            userPreferences
    )

    override fun describeSearch(searchSettings: SearchSettings): String =
        "travelUserlist"

    /**
     * Tracks a filter open under "Travel" only when the tracker is a TravelAnalyticsTracker, which
     * is the type setupToolbar assigns.
     */
    override fun onGridTypeChanged(gridType: UserListColumnType, disablePreview: Boolean) {
        if (scrollTracking is TravelAnalyticsTracker) {
            (scrollTracking as TravelAnalyticsTracker).trackFilterOpen("Travel")
        }
    }

    /**
     * Makes at most one scroll-tracking call, chosen by the lane; view types that match none of
     * these lanes track nothing.
     */
    override fun onGridTypeApplied(
        gridType: UserListColumnType,
        disablePreview: Boolean
    ) {
        if (viewType == UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE.viewType) {
            scrollTracking.trackDistanceScroll()
        } else if (viewType == UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType) {
            scrollTracking.trackActivityScroll()
        } else if (viewType == UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType) {
            scrollTracking.trackNewestScroll()
        } else if (viewType == UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType) {
            scrollTracking.trackTravellersScroll()
        } else if (viewType == UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType) {
            scrollTracking.trackPopularScroll()
        } else if (viewType == UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType) {
            scrollTracking.trackBedBreakfastScroll()
        }
    }

    /**
     * Two lanes have their own tracking names; every other view type reports "travel".
     */
    fun getTrackingName(): String =
        when {
            viewType == UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType -> {
                "travelTravellersArriving"
            }
            viewType == UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType -> {
                "travelBedAndBreakfast"
            }
            else -> "travel"
        }

    /**
     * The tracker is created before anything else so the grid callbacks can use it. The subtitle
     * falls back to an empty string when there is no location. The back button casts the context
     * to Activity, so it expects an Activity context.
     */
    override fun setupToolbar(
        context: Context,
        toolbar: PRToolBar,
        radarTabSelectedOnStart: RadarTab,
        gridType: UserListColumnType,
        presenter: PRToolBar.ToolBarCallbacks
    ) {
        scrollTracking = TravelAnalyticsTracker(
                EvbeRioApplication.instance,
                EvbeRioApplication.instance.analyticsManager.get()
        )
        toolbar.title = buildTitle(context)
        toolbar.subtitle = location?.getName() ?: ""
        toolbar.setTitleTextAppearance(context, R.style.TravelStyleRegularSubTitle)
        toolbar.setSubtitleTextAppearance(context, R.style.TravelStyleBoldSubTitle)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_ios_accent)
        toolbar.setNavigationOnClickListener { (context as Activity?)?.onBackPressed() }
        toolbar.setOverflowEnabled(false)
        toolbar.setVisible()
    }

    /**
     * The string is upper-cased with Locale.ROOT, so the result does not depend on the device
     * locale. View types that match none of the cases get category_2.
     */
    private fun buildTitle(view: Context): String = when {
        viewType == UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType -> {
            view.getString(R.string.discover_arriving_prefix)
        }
        viewType == UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType -> {
            view.getString(R.string.discover_currently_in_prefix)
        }
        viewType == UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType -> {
            view.getString(R.string.discover_travellers_prefix)
        }
        viewType == UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType -> {
            view.getString(R.string.discover_popular_prefix)
        }
        viewType == UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType -> {
            view.getString(R.string.common_bed_breakfast_title)
        }
        else -> view.getString(R.string.category_2)
    }.uppercase(Locale.ROOT)

    /**
     * For an incomplete account GRID_SMALL is forced, which also means no preview behaviour and no
     * length limit on requests.
     */
    override fun getDefaultColumnType(userPreferences: AppPreferences): UserListColumnType {
        return if (useUserPreferences)
            super.getDefaultColumnType(userPreferences)
        else
            UserListColumnType.GRID_SMALL
    }

    /**
     * The write order must match the secondary constructor; enabled is stored as an int through
     * toInt.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(viewType)
        dest.writeParcelable(location, 0)
        dest.writeInt(isSearchEnabled().toInt())
    }

    override fun describeContents() = 0

    /**
     * The preview behaviour is given previewSize, which is 4, as its count.
     */
    private fun createPreviewBehaviour() =
        PreviewUserListBehaviour(getPreviewCount(), true, true)

    /**
     * GRID_SMALL always resolves to this object. For example, LIST with listPreview true and
     * disablePreview false resolves to the preview behaviour, while the same LIST with
     * disablePreview true resolves to this object.
     */
    private fun resolveBehaviour(
        columnType: UserListColumnType,
        disablePreview: Boolean
    ): UserListBehaviour =
        when (columnType) {
            UserListColumnType.GRID_BIG -> {
                if (gridPreview && !disablePreview)
                    getPreviewBehaviour()
                else
                    this
            }
            UserListColumnType.GRID_SMALL -> {
                this
            }
            UserListColumnType.LIST -> {
                if (listPreview && !disablePreview)
                    getPreviewBehaviour()
                else
                    this
            }
        }

    override fun getPreviewBehaviour(): UserListBehaviour = previewBehaviour.value

    override fun getPreviewCount() = previewSize

    private fun isOnlineLane(viewType: Int) = viewType == UserListViewHolderType
            .VIEW_TYPE_ONLINE_LANE.viewType

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<TravelUserListBehaviour> {
            override fun createFromParcel(source: Parcel) =
                TravelUserListBehaviour(source)

            override fun newArray(size: Int) =
                arrayOfNulls<TravelUserListBehaviour?>(size)
        }
    }
}
