/*
 * Supplies the radar travel tab's list behaviour, which turns one travel lane (a view type) and an
 * optional travel location into a toolbar title, search requests, view settings and tracking
 * calls. setupToolbar must run first, because it creates the scroll tracker that
 * trackScrollForViewType and trackScreenView use. For list and big grid columns, search and view
 * settings are handed to a lazily created preview behaviour when remote config enables it and the
 * list is not already in preview. Only the view type, the location and the filter button flag go
 * into a parcel; remote config and plus status are read again from their defaults when the object
 * is restored.
 */
package com.evberio.android.app.radar.model

import account.AccountProvider
import analytics.AnalyticsManager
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
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.ui.PRToolBar
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.radar.usecases.TravelRadarViewModel
import com.evberio.android.app.radar.usecases.UserListColumnType
import com.evberio.android.app.travel.model.TravelLocation
import extensions.show
import extensions.toInt
import java.util.Locale
import search.SearchRequestFactory
import tracking.ScrollTracking
import tracking.TravelTracker

/**
 * implementation of [UserListBehaviour] for the travel tab in radar
 */
class TravelUserListBehaviour(
    private val travelViewType: Int,
    private val travelLocation: TravelLocation?,
    private val shouldShowFilterButton: Boolean,
    private val remoteConfig: RemoteConfig = EvbeRioApplication.getInstance().remoteConfig,
    private val isPlusUser: Boolean = AccountProvider.getInstance().isPlusUser
) : UserListBehaviour, Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them: view type int, location
     * parcelable, then the filter flag as 1 or 0. The two defaulted parameters are left out, so a
     * restored instance takes fresh values from the application and the account provider.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readParcelable<TravelLocation>(TravelLocation::class.java.classLoader),
        source.readInt() == 1
    )

    override var isMenuHandled: Boolean = false

    /**
     * Read once at construction, so a later remote config change does not reach an instance that
     * already exists.
     */
    private val popularStrategy = remoteConfig.popularStrategy

    override val isPreviewSupported: Boolean
        get() = true

    /**
     * Fixed index handed to the preview behaviour.
     */
    val tabIndex: Int = 4

    private var radarHostTabList: List<RadarTab> = ArrayList()

    /**
     * Built only on first access, so a list that never resolves to a preview column never creates
     * it.
     */
    val previewBehaviour: UserListBehaviour by lazy { PreviewUserListBehaviour(tabIndex, true, true) }

    /**
     * The two flags below are also read once at construction; resolveBehaviourForColumn uses them
     * to choose between the preview behaviour and this one.
     */
    private val showPreviewInList: Boolean = remoteConfig.isShowPreviewListview

    private val showPreviewInBigGrid: Boolean = remoteConfig.isShowPreviewBigGrid

    override fun setupToolbar(
        context: Context,
        toolbar: PRToolBar,
        radarTabSelectedOnStart: RadarTab,
        gridType: UserListColumnType,
        presenter: PRToolBar.ToolBarPresenter
    ) {
        val application = EvbeRioApplication.getInstance()
        val analyticsManager: AnalyticsManager = EvbeRioApplication.getInstance().analyticsManager.get()
        // The tracker is assigned here and nowhere else; calling a tracking method before
        // setupToolbar throws, because the property is lateinit.
        scrollTracking = TravelTracker(application, analyticsManager)
        with(toolbar) {
            setTitle(getViewTypeTitle(context))
            // With no travel location, the subtitle is set to an empty string.
            setSubtitle(travelLocation?.displayName() ?: "")
            setTitleTextAppearance(context, R.style.ViewTypeTitle)
            setSubtitleTextAppearance(context, R.style.BoldSubtitle)
            setNavigationIcon(R.drawable.ic_arrow_back_ios)
            // The navigation icon acts as a back button on the hosting activity.
            setNavigationOnClickListener { view -> this@TravelUserListBehaviour.navigateBack(context, view) }
            setShouldShowOverflowMenu(false)
            show()
        }
    }

    private fun getViewTypeTitle(context: Context): String {
        // Maps the lane view type to a title resource and upper-cases it with Locale.ROOT, so the
        // result does not depend on the device locale; a view type with no mapping shows the error
        // string.
        return context
            .getString(
                when (travelViewType) {
                    UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType -> R.string.title_new_and_active
                    UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType -> R.string.title_planet_radar
                    UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType -> R.string.title_who_arrives
                    UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType -> R.string.title_most_popular
                    UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType -> R.string.title_my_bed_and_breakfast_lanes
                    else -> R.string.error
                }
            )
            .uppercase(Locale.ROOT)
    }

    /**
     * picks the preview behaviour for list and big grid when enabled and not already in preview
     */
    private fun resolveBehaviourForColumn(gridType: UserListColumnType, inPreview: Boolean): UserListBehaviour {
        // Example: LIST with showPreviewInList true and inPreview false returns previewBehaviour;
        // the same call with inPreview true returns this. GRID_SMALL always returns this.
        return when (gridType) {
            UserListColumnType.LIST -> if (showPreviewInList && !inPreview) previewBehaviour else this
            UserListColumnType.GRID_SMALL -> this
            UserListColumnType.GRID_BIG -> if (showPreviewInBigGrid && !inPreview) previewBehaviour else this
        }
    }

    override fun shouldShowFilterButton(): Boolean = shouldShowFilterButton

    /**
     * Ignores grid type and preview state and returns the constructor flag.
     */
    override fun shouldShowFilterButtonFor(gridType: UserListColumnType, inPreview: Boolean) =
        shouldShowFilterButton()

    override fun buildSearchRequest(
        settings: SearchSettings?,
        gridType: UserListColumnType,
        inPreview: Boolean
    ): SearchRequest {
        // The resolved behaviour only decides previewSupported below; the request itself is always
        // built from this lane's view type and location.
        val userListBehaviour = resolveBehaviourForColumn(gridType, inPreview)
        val searchRequest = SearchRequestFactory.build(settings, travelViewType, travelLocation,
            remoteConfig)
        // Works on the result of copy(): the search area comes from the factory request, while the
        // search range stays as in the original filter. A null settings or null filter gives a
        // null filter and also skips the strategy assignment.
        val filter = settings?.filter?.let { originalFilter ->
            originalFilter.copy().apply {
                searchArea = searchRequest.searchArea
                searchRange = originalFilter.searchRange
            }
        }

        filter?.popularStrategy = popularStrategy

        return SearchRequest(
            filter,
            searchRequest.searchSource,
            previewSupported = userListBehaviour.isPreviewSupported,
            limit = if (inPreview || (gridType == UserListColumnType.GRID_SMALL)) null else
                remoteConfig.previewListviewLength.toInt(),
            searchType = "TRAVEL")
    }

    override fun getSearchSource(searchSettings: SearchSettings): String {
        return "travelUserlist"
    }

    /**
     * Must be assigned by setupToolbar before any tracking method reads it.
     */
    lateinit var scrollTracking: ScrollTracking

    override fun trackScrollForViewType(gridType: UserListColumnType, inPreview: Boolean) {
        // Picks the tracker call for the lane; a view type that matches none of these branches
        // tracks nothing.
        when (travelViewType) {
            UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE.viewType -> scrollTracking.trackDistance()
            UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType -> scrollTracking.trackOnline()
            UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType -> scrollTracking.trackNewest()
            UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType -> scrollTracking.trackTravellers()
            UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType -> scrollTracking.trackPopular()
            UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType -> scrollTracking.trackBedAndBreakfast()
        }
    }

    override fun resolveGridType(userPreferences: UserPreferences): UserListColumnType {
        // Only plus users get the grid type from their preferences; everyone else is limited to
        // the small grid.
        return if (isPlusUser) super.resolveGridType(userPreferences)
        else UserListColumnType.GRID_SMALL
    }

    override fun getViewModelClasses(): Map<String, Class<out ViewModel>> {
        // Registers the travel radar view model under the shared user list key.
        return mapOf(UserListBehaviour.USER_LIST_VIEWMODEL to TravelRadarViewModel::class.java)
    }

    override fun describeContents(): Int = 0

    /**
     * Travellers and bed-and-breakfast lanes get their own strategy names; every other view type
     * falls back to the generic one.
     */
    fun getStrategyName(): String = when (travelViewType) {
        UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType -> "travelTravellersArriving"
        UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType -> "travelBedAndBreakfast"
        else -> "travel"
    }

    override fun resolveViewSettings(
        settings: SearchSettings?,
        factory: RadarItemFactory,
        userPreferences: UserPreferences,
        gridType: UserListColumnType,
        inPreview: Boolean
    ): UserListBehaviourViewSettings {
        // Delegates to the behaviour chosen for the column, so a preview column takes its view
        // settings from previewBehaviour.
        return resolveBehaviourForColumn(gridType, inPreview).createViewSettings(settings, factory, userPreferences)
    }

    override fun createViewSettings(
        settings: SearchSettings?,
        factory: RadarItemFactory,
        userPreferences: UserPreferences
    ): UserListBehaviourViewSettings {
        // Always adds the plus unlimited items banner, and shows last login times only on the
        // online lane.
        return UserListBehaviourViewSettings(
            bannersList = listOf(factory.createPlusUnlimitedItemsBanner()),
            isShowLastLoginTime = isOnlineLane(travelViewType)
        )
    }

    private fun isOnlineLane(search: Int): Boolean {
        return UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType == search
    }

    override fun trackScreenView(gridType: UserListColumnType, inPreview: Boolean) {
        // The type check passes whenever setupToolbar ran, since that is where a TravelTracker is
        // assigned.
        if (scrollTracking is TravelTracker) {
            (scrollTracking as TravelTracker).trackStrategy(TRAVEL)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the Parcel constructor above.
        dest.writeInt(travelViewType)
        dest.writeParcelable(travelLocation, 0)
        dest.writeInt(shouldShowFilterButton().toInt())
    }

    private fun navigateBack(context: Context, view: View) {
        (context as Activity?)?.onBackPressed()
    }

    companion object {
        const val TRAVEL: String = "Travel"

        @JvmField
        val CREATOR: Parcelable.Creator<TravelUserListBehaviour> =
            object : Parcelable.Creator<TravelUserListBehaviour> {
                override fun createFromParcel(source: Parcel): TravelUserListBehaviour {
                    return TravelUserListBehaviour(source)
                }

                override fun newArray(size: Int): Array<TravelUserListBehaviour?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
