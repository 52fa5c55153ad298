/*
 * Loads pages of nearby profiles for one fixed user location from RadarService. Each call to j
 * builds a SearchRequest with the loader's cursor and fetches a page of ProfileResponse. It maps
 * each profile to a ProfileItem and returns a Page whose neighbouring keys are the response's
 * before and after cursors. getRefreshKey gives back the key of the last successful load, which is
 * kept in paginationKey.
 */
package app.radar.paging2

import N0.c_2
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.search.BedBreakfastFilter
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.core.data.model.search.SearchFilter
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.model.search.TravellerFilter
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.profile.data.model.ProfileResponse
import com.evberio.android.app.profile.data.model.toDom
import com.evberio.android.app.radar.data.RadarService
import e7.y_2
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import radar.ProfileItem

internal class RadarPagingSource @Inject constructor(
    private val userLocation: UserLocation,
    private val radarService: RadarService,
    private val remoteConfig: RemoteConfig,
    private val userPreferences: AppPreferences
) : c_2<String, ProfileItem>() {

    /**
     * Written only inside the success lambda of j, so a failed load leaves the previous key in
     * place. Before the first page arrives it is null, and so is what getRefreshKey returns.
     */
    private var paginationKey: String? = null

    override fun j(params: PagingSource.LoadParams<String>): y_2<PagingSource.LoadResult<String, ProfileItem>> {
        val searchRequest = buildSearchRequest(params)

        return radarService.fetchEyeCandyLane(searchRequest.toQueryParams())
            .C(Schedulers.io())
            .t<PagingSource.LoadResult<String, ProfileItem>> { page: PagedResponse<ProfileResponse> ->
                paginationKey = params.key

                // Display settings and stats are read from AppPreferences when each page arrives,
                // so every page reflects the settings current at that moment.
                val items = page.items.map { it.toDom() }
                val data = items.map {
                    ProfileItem.ProfileItemMapper.fromProfile(
                        it,
                        userPreferences.getDisplaySettings(),
                        userPreferences.displayStats
                    )
                }

                val prevKey = page.cursors.before
                // A null after cursor yields a Page with no next key, which ends appending in the
                // Paging library; a null before cursor likewise stops prepending.
                val nextKey = page.cursors.after

                PagingSource.LoadResult.Page(data, prevKey, nextKey)
            }
            .z { e ->
                // handle errors
                PagingSource.LoadResult.Error(e)
            }
    }

    override fun getRefreshKey(state: PagingState<String, ProfileItem>) = paginationKey

    private fun buildGeoPosition(location: UserLocation) =
        GeoPosition(location.latitude.toFloat(), location.longitude.toFloat(), null, 101000, null)

    /**
     * The filter always requires pictures, text and bed-and-breakfast, excludes travellers and
     * takes its popular strategy from RemoteConfig. Only params.key changes from one load to the
     * next, and it is null when the Paging library supplies no key.
     */
    private fun buildSearchRequest(params: PagingSource.LoadParams<String>): SearchRequest = SearchRequest(
        SearchFilter(
            withPictures = true,
            traveller = TravellerFilter.EXCLUDED,
            bedBreakfast = BedBreakfastFilter.WITH,
            withText = true,
            geoPosition = buildGeoPosition(userLocation),
            popular = remoteConfig.popularStrategy
        ),
        "NEARBY_ASC",
        params.key,
        30,
        true,
        "START_PAGE"
    )
}
