/*
 * Supplies the travel overview from remote config, the user's search settings and two remote
 * services. loadItems turns the remote config page list into list items and stores the location
 * that later loads depend on. Profile lanes are built with createRequest: the popular lane goes to
 * the non-paged search with the remote config strategy, and every other lane goes to the paged
 * search. Blog posts are fetched for the stored location, with the radius converted from remote
 * config into km or mi according to the user's unit preference.
 */
package app.travel.overview2

import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.travel.travel_overview.data.SpartacusService
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import com.evberio.android.app.travel.travel_overview.data.model.SpartacusBlogPost
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem
import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import app.imageformat.AppInfo
import userSearch.ProfileSearchApi
import async.Single2
import javax.inject.Inject

class TravelOverviewRepository @Inject constructor(
    private val application: EvbeRioApplication,
    private val accountProvider: AccountProvider,
    private val userSearchDataSource: ProfileSearchApi,
    private val spartacusService: SpartacusService,
    private val remoteConfig: RemoteConfig,
    private val userPreferences: AppPreferences,
    private val crashlytics: CrashlyticsInterface,
    private val appBuildConfig: AppInfo
) : TravelOverviewSource {
    /**
     * Set only by loadItems, and each call replaces it. Reading it before the first loadItems
     * throws UninitializedPropertyAccessException in both loadProfiles and loadSpartacusBlogPosts.
     */
    private lateinit var travelLocation: TravelLocation
    /**
     * Read once when the repository is constructed, so later changes to
     * remoteConfig.popularStrategy are not picked up by this instance.
     */
    private val searchSource = remoteConfig.popularStrategy

    override fun loadProfiles(lane: Int): Single2<PagedResponse<ProfileDom>> {
        return if (lane == UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType) {
            val request =
                TravelOverviewSource.createRequest(
                    accountProvider.searchSettings(),
                    lane,
                    travelLocation,
                    remoteConfig
                )
            // Replaces the "TRAVEL" strategy set by createRequest. If filter is null, the safe
            // call skips the assignment.
            request.filter?.strategy = searchSource
            searchProfiles(request)
        } else {
            // Every other lane goes to the paged endpoint. A lane that createRequest does not
            // handle throws here, before any request is made.
            searchTravellers(
                TravelOverviewSource.createRequest(
                    accountProvider.searchSettings(),
                    lane,
                    travelLocation,
                    remoteConfig
                )
            )
        }
    }

    /**
     * Builds items in the order of the remote config list. For example, ["VIEW_TYPE_ONLINE_LANE",
     * "FOO", "VIEW_TYPE_CONTACTS_LANE"] gives one online item and one logged exception. The
     * contacts constant has no branch below, so it maps to null and is dropped without being
     * logged.
     */
    override fun loadItems(travelLocation: TravelLocation): List<OverviewListItem> {
        // The location is stored before the loop, so it is set even when the list is empty or no
        // entry matches.
        this.travelLocation = travelLocation
        val items = mutableListOf<OverviewListItem>()
        for (item in remoteConfig.travelPageList) {
            val lane = try {
                // valueOf matches the exact constant name, case included, and throws
                // IllegalArgumentException for any other string.
                UserListViewHolderType.valueOf(item)
            } catch (e: IllegalArgumentException) {
                // The unknown name is reported but does not stop the loop, which moves on to the
                // next entry.
                val msg = TravelOverviewRepository::class.java.simpleName + " This item does not exist: $item"
                crashlytics.logException(Throwable(msg, e))
                null
            }
            val listItem = when (lane) {
                UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE ->
                    OverviewListItem(
                        type = UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE.viewType,
                        headerText = application.getString(R.string.title_lane_header_nearby)
                    )

                UserListViewHolderType.VIEW_TYPE_ONLINE_LANE ->
                    OverviewListItem(
                        type = UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType,
                        headerText = application.getString(R.string.title_lane_header_online_now)
                    )

                UserListViewHolderType.VIEW_TYPE_NEWEST_LANE ->
                    OverviewListItem(
                        type = UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType,
                        headerText = application.getString(R.string.title_lane_header_newest)
                    )

                UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE ->
                    OverviewListItem(
                        type = UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType,
                        headerText = application.getString(R.string.title_lane_header_travellers)
                    )

                UserListViewHolderType.VIEW_TYPE_POPULAR_LANE ->
                    OverviewListItem(
                        type = UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType,
                        headerText = application.getString(R.string.title_lane_header_popular)
                    )

                UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST ->
                    OverviewListItem(
                        type = UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType,
                        headerText = application.getString(R.string.title_lane_header_bed_breakfast)
                    )

                // The header is the literal "Spartacus" rather than a string resource.
                UserListViewHolderType.VIEW_TYPE_SPARTACUS_BLOG_CONTAINER
                ->
                    OverviewListItem(
                        type = UserListViewHolderType.VIEW_TYPE_SPARTACUS_BLOG_CONTAINER.viewType,
                        headerText = "Spartacus"
                    )

                // The two banner types carry an empty header text.
                UserListViewHolderType.VIEW_TYPE_TRAVEL_ARRIVAL_INFO_BANNER
                ->
                    OverviewListItem(
                        type = UserListViewHolderType.VIEW_TYPE_TRAVEL_ARRIVAL_INFO_BANNER.viewType,
                        headerText = ""
                    )

                UserListViewHolderType.VIEW_TYPE_TRAVEL_UPGRADE_PLUS_BANNER
                ->
                    OverviewListItem(
                        type = UserListViewHolderType.VIEW_TYPE_TRAVEL_UPGRADE_PLUS_BANNER.viewType,
                        headerText = ""
                    )
                else -> null
            }
            // Only non-null items are added. A name that appears twice in the list gives two
            // items.
            listItem?.let { items.add(it) }
        }

        return items
    }

    override fun loadSpartacusBlogPosts(
        lang: String
    ): Single2<List<SpartacusBlogPost>> {
        val radius: Int
        val radius_unit: String

        // Search radius in kilometres or miles, following the user's unit setting
        if (userPreferences.usesMetricUnits()) {
            // Integer division truncates the result: 150500 gives 150, and any value under 1000
            // gives 0.
            radius = remoteConfig.travelMaxRadius / 1000
            radius_unit = "km"
        } else {
            // The division truncates before the scaling, so 150500 becomes 150, then 93.2, then
            // 93.
            radius = (remoteConfig.travelMaxRadius / 1000 * 0.621371).toInt()
            radius_unit = "mi"
        }

        // Uses the lat and lon stored by loadItems and passes the API key from appBuildConfig as a
        // named argument.
        return spartacusService.getBlogPosts(
            lang,
            travelLocation.lat,
            travelLocation.lon,
            radius,
            radius_unit,
            apiKey = appBuildConfig.spartacusApiKey()
        )
    }

    // For SEARCH ENDPOINT //
    fun searchTravellers(request: SearchRequest): Single2<PagedResponse<ProfileDom>> =
        userSearchDataSource.searchProfilesPage(request)

    /**
     * Non-paged counterpart of searchTravellers. In this class it is called only for the popular
     * lane.
     */
    fun searchProfiles(request: SearchRequest): Single2<PagedResponse<ProfileDom>> =
        userSearchDataSource.searchProfiles(request)

}
