/*
 * Defines where the travel overview screen gets its data: which items to list for a location, one
 * page of profiles for a lane, and blog posts for a language. The companion object builds a
 * SearchRequest from a lane view type, the saved search settings, an optional location and remote
 * config. Each lane sets its own traveller filter, bed and breakfast filter, radius and sort
 * order. viewTypeName turns any view type into a string key and falls back to "other" for unknown
 * types.
 */
package app.travel.overview2

import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.search.BedBreakfastFilter
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.core.data.model.search.SearchFilter
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.model.search.TravellerFilter
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.talvotia.core.data.model.SearchSettings
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import com.evberio.android.app.travel.travel_overview.data.model.SpartacusBlogPost
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem
import io.reactivex.rxjava3.core.Single

/**
 * The three load methods are abstract. viewTypeName has a body, so implementations inherit it
 * unless they override it.
 */
interface TravelOverviewSource {

    /**
     * In TravelOverviewRepository this call also stores the location that the profile and blog
     * loads read, so it has to run before either of them.
     */
    fun loadItems(travelLocation: TravelLocation): List<OverviewListItem>

    /**
     * lane is the Int viewType of a UserListViewHolderType, not the enum itself. In the shown
     * implementation it goes to createRequest, so it must be one of the six profile lanes or the
     * call throws.
     */
    fun loadProfiles(lane: Int): Single<PagedResponse<ProfileDom>>

    /**
     * lang is passed to the blog service as given. The location and radius come from the
     * implementation's own state.
     */
    fun loadSpartacusBlogPosts(
        lang: String
    ): Single<List<SpartacusBlogPost>>

    /**
     * Because this is the companion object, callers reach createRequest as
     * TravelOverviewSource.createRequest without an instance.
     */
    companion object SearchRequestFactory {

        // A null location leaves lat and lon null while the radius is still set. The radius is
        // passed through unchanged, so whatever the lane chooses goes straight into the request.
        private fun createPosition(location: TravelLocation?, radius: Int) = GeoPosition(
            lat = location?.getLat(),
            lon = location?.getLon(),
            radius = radius
        )

        // Builds the search for one profile lane. Every lane asks for 20 profiles per
        // page. Contacts, blog and banner view types have no branch here and throw, so callers may
        // pass only profile lanes.
        fun createRequest(
            settings: SearchSettings?,
            viewType: Int,
            location: TravelLocation?,
            remoteConfig: RemoteConfig
        ): SearchRequest =
            when (viewType) {
                // Nearby lane: travellers are included and bed and breakfast profiles are allowed,
                // sorted nearest first. Its radius is the fixed 101000 and ignores both the search
                // settings and remote config.
                UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE.viewType -> SearchRequest(
                    SearchFilter(
                            travellersFilter = TravellerFilter.INCLUDED,
                            bedBreakfastFilter = BedBreakfastFilter.WITH,
                            geoPosition = createPosition(location, 101000)
                    ),
                    sortCriteria = "NEARBY_ASC",
                    cursor = null,
                    length = 20,
                    scrollable = false
                )
                // The online and newest lanes use the radius saved in the user's search settings.
                // They fall back to remoteConfig.getTravelMaxRadius() when the settings, filter,
                // position or radius is null.
                UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType -> SearchRequest(
                    SearchFilter(
                            travellersFilter = TravellerFilter.INCLUDED,
                            bedBreakfastFilter = BedBreakfastFilter.WITH,
                            geoPosition = createPosition(
                                location, settings?.filter?.geoPosition?.getRadius()
                                    ?: remoteConfig.getTravelMaxRadius()
                            )
                    ),
                    sortCriteria = "LAST_LOGIN_DESC",
                    cursor = null,
                    length = 20,
                    scrollable = false
                )
                // Same filters and radius fallback as the online lane, sorted by sign-up, newest
                // first. For example, when settings is null the radius is
                // remoteConfig.getTravelMaxRadius(), and when a saved radius exists that saved
                // value is used.
                UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType -> SearchRequest(
                    SearchFilter(
                            travellersFilter = TravellerFilter.INCLUDED,
                            bedBreakfastFilter = BedBreakfastFilter.WITH,
                            geoPosition = createPosition(
                                location, settings?.filter?.geoPosition?.getRadius()
                                    ?: remoteConfig.getTravelMaxRadius()
                            )
                    ),
                    sortCriteria = "SIGNUP_DESC",
                    cursor = null,
                    length = 20,
                    scrollable = false
                )
                // This lane shows travellers only and leaves out bed and breakfast profiles,
                // within remoteConfig.getTravelMaxRadius().
                UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType -> SearchRequest(
                    SearchFilter(
                            travellersFilter = TravellerFilter.TRAVELLERS_ONLY,
                            bedBreakfastFilter = BedBreakfastFilter.WITHOUT,
                            geoPosition = createPosition(
                                location, remoteConfig.getTravelMaxRadius()
                            )
                    ),
                    sortCriteria = "NEARBY_ASC",
                    cursor = null,
                    length = 20,
                    scrollable = false
                )
                // Popular lane: excludes travellers and bed and breakfast profiles, needs a
                // picture, and uses the fixed 101000 radius. The "TRAVEL" strategy set here is
                // overwritten in TravelOverviewRepository.loadProfiles with the remote config
                // value.
                UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType -> SearchRequest(
                    SearchFilter(
                            travellersFilter = TravellerFilter.EXCLUDED,
                            bedBreakfastFilter = BedBreakfastFilter.WITHOUT,
                            geoPosition = createPosition(
                                location, 101000
                            ),
                            isWithPicture = true,
                            strategy = "TRAVEL"
                    ),
                    sortCriteria = "NEARBY_ASC",
                    cursor = null,
                    length = 20,
                    scrollable = false
                )
                // Shows bed and breakfast profiles only, with travellers excluded, within
                // remoteConfig.getTravelMaxRadius().
                UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType -> SearchRequest(
                    SearchFilter(
                            travellersFilter = TravellerFilter.EXCLUDED,
                            bedBreakfastFilter = BedBreakfastFilter.ONLY,
                            geoPosition = createPosition(
                                location, remoteConfig.getTravelMaxRadius()
                            )
                    ),
                    sortCriteria = "NEARBY_ASC",
                    cursor = null,
                    length = 20,
                    scrollable = false
                )
                else -> throw IllegalArgumentException("Illegal value for viewType $viewType")
            }
    }

    /**
     * Unlike createRequest, this also covers the contacts, blog and banner types and returns
     * "other" instead of throwing, so it accepts any Int.
     */
    fun viewTypeName(viewType: Int): String = when (viewType) {
        UserListViewHolderType.VIEW_TYPE_CONTACTS_LANE.viewType -> "travel_lane_contacts"
        UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE.viewType -> "travel_lane_distance"
        UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType -> "travel_lane_online"
        // The newest lane's key says "activity", not "newest". Changing it changes the string that
        // every caller receives for this lane.
        UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType -> "travel_lane_activity"
        UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType -> "travel_lane_travellers"
        UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType -> "travel_lane_popular"
        UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType -> "travel_lane_bed_breakfast"
        UserListViewHolderType.VIEW_TYPE_SPARTACUS_BLOG_CONTAINER.viewType -> "travel_spartacus_blog"
        UserListViewHolderType.VIEW_TYPE_TRAVEL_ARRIVAL_INFO_BANNER.viewType -> "travel_arrival_info_banner"
        UserListViewHolderType.VIEW_TYPE_TRAVEL_UPGRADE_PLUS_BANNER.viewType -> "travel_upgrade_plus_banner"
        else -> "other"
    }

}
