/*
 * Supplies the lanes of a discover feed by querying remote services and turning each response into
 * a list of FeedItem values. Profile lanes build a SearchRequest from fixed filters plus the
 * caller's position, sized by a page count from remote config. They convert it to query parameters
 * and map every returned profile to a user item using a preference flag. Blog posts and liked
 * pictures come from their own endpoints and pass through stateless mapper objects. Config and
 * preference values stored in properties are fixed when the repository is constructed.
 */
package app.discover

import app.blog.BlogPostContainer
import app.feed.FeedItem
import app.feed.toBlogItem
import app.feed.toPictureLikedItem
import app.feed.toUserItem
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.search.BedBreakfastFilter
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.core.data.model.search.SearchFilter
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.model.search.TravellerFilter
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.calvoto.data.PicturesILikedService
import com.evberio.android.app.calvoto.data.model.PictureILikedResponse
import com.evberio.android.app.profile.data.model.toDom
import com.evberio.android.app.radar.data.RadarService
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import javax.inject.Inject

class DiscoverRepositoryImpl @Inject constructor(
    private val radarService: RadarService,
    private val picturesILikedService: PicturesILikedService,
    private val remoteConfig: RemoteConfig,
    private val userPreferences: AppPreferences
) : DiscoverDataSource {
    /**
     * Read once at construction, so a later change to the preference is not seen by this instance.
     */
    val adultContentEnabled: Boolean = userPreferences.adultContentEnabled

    /**
     * Both values are captured at construction. pageSize becomes the number of every profile
     * request, while searchLocale is applied only in the eye candy filter.
     */
    private val pageSize = remoteConfig.discoverItemCount
    private val searchLocale = remoteConfig.popularStrategy

    /**
     * Shared by the two traveller lanes. isSi is read from preferences for each profile at mapping
     * time, not once at construction.
     */
    private fun fetchRadarProfiles(searchRequest: SearchRequest): Single<List<FeedItem.UserItem>> =
        radarService.fetchRadarLane(searchRequest.toQueryParams())
            .map { profiles -> profiles.items.map { it.toDom().toUserItem(userPreferences.isSi) } }

    /**
     * Passes null as the only argument and keeps just the items of the returned page, dropping any
     * paging data.
     */
    override fun fetchLikedPictures(): Single<List<FeedItem.PictureLikedItem>> =
        picturesILikedService.fetchPicturesILiked(null)
            .map(LikedPictureMapper)

    override fun fetchBlogPosts(lang: String): Single<List<FeedItem.BlogItem>> =
        radarService.fetchDiscoverBlogPosts(lang)
            .map(BlogPostMapper)

    /**
     * Calls its own eye candy endpoint rather than fetchRadarProfiles. It is the only lane that
     * also requires filled basics and sets the locale, using TravellerFilter.EXCLUDED with
     * BedBreakfastFilter.WITHOUT.
     */
    override fun fetchEyeCandy(geoPosition: GeoPosition): Single<List<FeedItem.UserItem>> =
        radarService.fetchEyeCandyLane(
            searchRequest = SearchRequest(
                searchFilters = SearchFilter(
                    hasPublicPhoto = true,
                    travellerFilter = TravellerFilter.EXCLUDED,
                    bedAndBreakfastFilter = BedBreakfastFilter.WITHOUT,
                    geolocation = geoPosition,
                    hasFilledAnyInBasics = true,
                    locale = searchLocale
                ),
                order = "NEARBY_ASC",
                language = null,
                number = pageSize,
                false
            ).toQueryParams()
        ).map {
            // The inner it shadows the outer response; each profile is converted to its domain
            // form and then to a user item.
            it.items.map { it.toDom().toUserItem(userPreferences.isSi) }
        }

    /**
     * Differs from fetchNewestTravellers only in using TRAVELLERS_ONLY with WITHOUT instead of
     * INCLUDED with WITH, and in ordering by NEARBY_ASC instead of SIGNUP_DESC.
     */
    override fun fetchTravellers(geoPosition: GeoPosition) =
        fetchRadarProfiles(
            SearchRequest(
                searchFilters = SearchFilter(
                    hasPublicPhoto = true,
                    travellerFilter = TravellerFilter.TRAVELLERS_ONLY,
                    bedAndBreakfastFilter = BedBreakfastFilter.WITHOUT,
                    geolocation = geoPosition
                ),
                order = "NEARBY_ASC",
                language = null,
                number = pageSize,
                false
            )
        )

    /**
     * Like the travellers lane, this passes neither locale nor hasFilledAnyInBasics, unlike
     * fetchEyeCandy.
     */
    override fun fetchNewestTravellers(geoPosition: GeoPosition) =
        fetchRadarProfiles(
            SearchRequest(
                searchFilters = SearchFilter(
                    hasPublicPhoto = true,
                    travellerFilter = TravellerFilter.INCLUDED,
                    bedAndBreakfastFilter = BedBreakfastFilter.WITH,
                    geolocation = geoPosition
                ),
                order = "SIGNUP_DESC",
                language = null,
                number = pageSize,
                false
            )
        )

    /**
     * Concatenates the blogPosts of every container in list order. For example, containers holding
     * 2 and 3 posts give 5 blog items, with the first container's posts first. An empty list gives
     * an empty list.
     */
    private object BlogPostMapper : Function<List<BlogPostContainer>, List<FeedItem.BlogItem>> {
        override fun apply(blogPostContainers: List<BlogPostContainer>) =
            blogPostContainers.map { postContainer ->
                postContainer.blogPosts
            }.flatten().map { it.toBlogItem() }
    }

    /**
     * As a singleton object, one stateless mapper instance serves every call.
     */
    private object LikedPictureMapper :
        Function<PagedResponse<PictureILikedResponse>, List<FeedItem.PictureLikedItem>> {
        override fun apply(pagedResponse: PagedResponse<PictureILikedResponse>) =
            pagedResponse.items.map { it.toPictureLikedItem() }
    }
}
