/*
 * Declares the contract for discover data: overview items, promo entries, blog posts and the
 * discover lanes. Its companion builds lane SearchRequests from the user location and remote
 * config. Three lanes have requests; they share super-users-only filtering, NEARBY_ASC sorting and
 * a limit of ITEM_COUNT, and differ in their traveller filter, bed and breakfast filter, radius
 * and extras.
 */
package com.evberio.android.app.radar.discover.model

import androidx.lifecycle.D_2
import androidx.lifecycle.z_2
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.BedBreakfastFilter
import com.evberio.android.app.radar.model.GeoPosition
import com.evberio.android.app.radar.model.SearchFilter
import com.evberio.android.app.radar.model.SearchSettings
import com.evberio.android.app.radar.model.TravellerFilter
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.travel.model.OverviewListItem
import java.util.Locale
import r6.y_2

/**
 * DataSource for all sorts of discover related data.
 */
interface DiscoverDataSource {

    fun getOverviewItems(position: GeoPosition): List<OverviewListItem>

    val promoEntries: z_2<PromoEntry>

    fun removeBlogPost(id: String): Boolean

    fun isPromoVisible(id: String): Boolean

    val blogPosts: z_2<List<BlogPostResponse>>
    /**
     * While this is null, refreshBlogPosts does nothing and returns null. Once an implementation
     * assigns it, refreshBlogPosts hands it to blogPosts.
     */
    var blogPostsLiveData: D_2<List<BlogPostResponse>>?

    fun refreshBlogPosts() = blogPostsLiveData?.let { blogPosts.n(it) }

    fun clearCachedData()

    fun hasData(): Boolean

    /**
     *  Retrieves all available discover information for every added horizontal list.
     */
    fun fetchDiscoverLanes(locale: Locale): y_2<List<DiscoverResponse>>

    /**
     * These helpers can be called on the interface itself without an instance. ITEM_COUNT caps
     * every request they build at 20 results.
     */
    companion object {

        /**
         * Create the geo position object for the given user location and max radius value.
         */
        private fun createGeoPosition(location: UserLocation, radius: Int): GeoPosition {
            // Both coordinates are converted to Float, and the radius goes in as maxRadiusKm.
            return GeoPosition(location.latitude.toFloat(), location.longitude.toFloat(), maxRadiusKm = radius)
        }

        /**
         * Create a [SearchRequest] for the given [viewType] parameters.
         *
         * The [viewType] must be one of the following:
         * - [UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE]
         * - [UserListViewHolderType.VIEW_TYPE_POPULAR_LANE]
         * - [UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST]
         *
         * If none of the above is passed a throwable is thrown.
         */
        fun createSearchRequest(settings: SearchSettings?, viewType: Int, userLocation: UserLocation, remoteConfig: RemoteConfig): SearchRequest = when (viewType) {
            // The travellers lane keeps travellers only and leaves out bed and breakfast entries.
            // Its radius comes from remoteConfig.travelMaxRadius.
            UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType -> SearchRequest(
                    filter = SearchFilter(
                            shouldOnlyIncludeSuperUsers = true,
                            travellers = TravellerFilter.TRAVELLERS_ONLY,
                            bedBreakfast = BedBreakfastFilter.WITHOUT,
                            geoPosition = createGeoPosition(userLocation, remoteConfig.travelMaxRadius)),
                    sort = "NEARBY_ASC",
                    null,
                    limit = ITEM_COUNT,
                    false)
            // The popular lane ignores the remote-config radius and always uses 101000. It
            // excludes travellers, allows bed and breakfast entries, and adds travellersPlus and
            // the configured popular strategy.
            UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType -> {
                val searchFilter = SearchFilter(
                        shouldOnlyIncludeSuperUsers = true,
                        travellers = TravellerFilter.EXCLUDED,
                        bedBreakfast = BedBreakfastFilter.WITH,
                        geoPosition = createGeoPosition(userLocation, 101000),
                        travellersPlus = true,
                        popularStrategy = remoteConfig.popularStrategy)

                // Only the popular request sets navigationCommand; the other two leave it at its
                // default.
                SearchRequest(
                        filter = searchFilter,
                        sort = "NEARBY_ASC",
                        null,
                        limit = ITEM_COUNT,
                        false,
                        navigationCommand = "START_PAGE")
            }
            // The bed and breakfast lane restricts results to ONLY bed and breakfast entries,
            // unlike WITH for popular and WITHOUT for travellers, and it shares the travellers
            // lane's configured radius.
            UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType -> SearchRequest(
                    filter = SearchFilter(
                            shouldOnlyIncludeSuperUsers = true,
                            travellers = TravellerFilter.EXCLUDED,
                            bedBreakfast = BedBreakfastFilter.ONLY,
                            geoPosition = createGeoPosition(userLocation, remoteConfig.travelMaxRadius)),
                    sort = "NEARBY_ASC",
                    null,
                    limit = ITEM_COUNT,
                    false)
            else -> {
                // Because this is a plain Throwable and not an Exception, a caller must catch
                // Throwable to intercept it.
                throw Throwable("Illegal value for viewType $viewType")
            }
        }

        /**
         * Number of items requested by the search requests.
         */
        private const val ITEM_COUNT = 20

    }
}
