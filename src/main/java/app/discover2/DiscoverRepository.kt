/*
 * Declares the data contract for the Discover screen, plus a factory that turns a lane view type
 * and the user's location into a profile search request. In DiscoverRepositoryImpl, promo and blog
 * posts are LiveData derived from the last successful fetchDiscover, so callers fetch first and
 * then observe. Blog posts reach a consumer through blogPostsSource: the caller assigns an
 * observer, then calls attachBlogPosts to register it.
 */
package app.discover2

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.evberio.android.app.core.data.model.search.BedBreakfastFilter
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.core.data.model.search.SearchFilter
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.model.search.TravellerFilter
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.talvotia.core.data.model.SearchSettings
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.talvotia.discover.data.model.BlogPostResponse
import com.evberio.android.app.talvotia.discover.data.model.DiscoverResponse
import com.evberio.android.app.talvotia.discover.data.model.PromoEntry
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem

import io.reactivex.rxjava3.core.Single

import java.util.Locale

interface DiscoverRepository {
    fun buildOverviewItems(geoPosition: GeoPosition): List<OverviewListItem>
    val promo: LiveData<PromoEntry?>
    val blogPosts: LiveData<List<BlogPostResponse>?>
    fun fetchDiscover(locale: Locale): Single<List<DiscoverResponse>>

    fun hasDiscoverResponses(): Boolean
    var blogPostsSource: Observer<List<BlogPostResponse>?>?

    fun clearBlogPosts()
    /**
     * Registers blogPostsSource on blogPosts with observeForever, which LiveData requires on the
     * main thread. When no source is set it returns null and registers nothing. An observer added
     * this way stays registered until it is removed with removeObserver.
     */
    fun attachBlogPosts(): Unit? = blogPostsSource?.let { blogPosts.observeForever(it) }
    fun isBlocked(id: String): Boolean
    fun isPromoChanged(promoId: String): Boolean

    companion object SearchRequestFactory {
        /**
         * Narrows the user's coordinates to Float and wraps them with the given radius.
         */
        private fun toGeoPosition(location: UserLocation, radius: Int) =
            GeoPosition(location.lat.toFloat(), location.lon.toFloat(), radius = radius)

        /**
         * Builds the request for one of three lanes by matching viewType against the enum's
         * viewType ints. The bed-and-breakfast and travellers lanes use the remote-config travel
         * radius. The popular lane uses a fixed 101000 radius, the popular flag, the remote-config
         * strategy and a trailing "START_PAGE" argument. All three require pictures and sort by
         * NEARBY_ASC. Any other viewType throws a plain Throwable, which a catch of Exception does
         * not intercept.
         */
        fun createSearchRequest(
            settings: SearchSettings?,
            viewType: Int,
            userLocation: UserLocation,
            remoteConfig: RemoteConfig
        ): SearchRequest = when (viewType) {
            // Bed-and-breakfast hosts only, with travellers excluded.
            UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType -> SearchRequest(
                filter = SearchFilter(
                    isWithPicture = true,
                    travellersFilter = TravellerFilter.EXCLUDED,
                    bedBreakfastFilter = BedBreakfastFilter.ONLY,
                    geoPosition = toGeoPosition(
                        userLocation,
                        remoteConfig.getTravelMaxRadius()
                    )
                ),
                sortCriteria = "NEARBY_ASC",
                null,
                20,
                false
            )
            UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType -> SearchRequest(
                filter = SearchFilter(
                    isWithPicture = true,
                    travellersFilter = TravellerFilter.EXCLUDED,
                    bedBreakfastFilter = BedBreakfastFilter.WITH,
                    geoPosition = toGeoPosition(
                        userLocation,
                        101000
                    ),
                    popular = true,
                    strategy = remoteConfig.getPopularStrategy()
                ),
                sortCriteria = "NEARBY_ASC",
                null,
                20,
                false,
                "START_PAGE"
            )
            // Travellers only, with bed-and-breakfast hosts left out.
            UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType -> SearchRequest(
                filter = SearchFilter(
                    isWithPicture = true,
                    travellersFilter = TravellerFilter.TRAVELLERS_ONLY,
                    bedBreakfastFilter = BedBreakfastFilter.WITHOUT,
                    geoPosition = toGeoPosition(
                        userLocation,
                        remoteConfig.getTravelMaxRadius()
                    )
                ),
                sortCriteria = "NEARBY_ASC",
                null,
                20,
                false
            )
            else -> throw Throwable("Illegal value for viewType $viewType")
        }
    }
}
