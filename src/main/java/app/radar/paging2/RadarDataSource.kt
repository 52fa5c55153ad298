package app.radar.paging2

import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.PagingConfig
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import app.radar.search.RadarSearchRequestFactory
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.core.data.model.search.SearchFilter
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.radar.data.repository.radar_paging.RadarSearchRequestType
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import profile.ProfileItem
import settings.ViewSettingsDataSource
import userSearch.ProfileSearchApi

/**
 * Paging sources of the radar paging screen (written from RadarPagingViewModel's calls). It pages
 * like the built radar list (UserSearchPagingSource): the request of RadarSearchRequestFactory,
 * the page cursor as key, popular searches through the popular endpoint. Each found profile becomes
 * an entry with its distance in the units of the settings and the chosen display stats.
 */
class RadarDataSource @Inject constructor(
    private val profileSearchApi: ProfileSearchApi,
    private val searchRequestFactory: RadarSearchRequestFactory,
    private val userPreferences: AppPreferences,
    private val viewSettingsDataSource: ViewSettingsDataSource,
) {

    private fun toItem(profile: ProfileDom): ProfileItem =
        ProfileItem.ProfileItemMapper.toItem(profile, userPreferences.isSi, viewSettingsDataSource.displayStats)

    fun createPagingSourceFactory(type: RadarSearchRequestType): InvalidatingPagingSourceFactory<String, ProfileItem> {
        val request = searchRequestFactory.createSearchRequest(type, null)
        return InvalidatingPagingSourceFactory { SearchPagingSource(profileSearchApi, request, ::toItem) }
    }

    /** The profiles that a text search of [type] finds for [query] (the radar search tabs). */
    fun createSearchPagingSourceFactory(query: String, type: RadarSearchRequestType): InvalidatingPagingSourceFactory<String, ProfileItem> {
        val request = searchRequestFactory.createSearchRequest(type, query)
        return InvalidatingPagingSourceFactory { SearchPagingSource(profileSearchApi, request, ::toItem) }
    }

    /** The popular profiles around [location] (the nearby search with that position). */
    fun createLocationPagingSourceFactory(location: UserLocation): InvalidatingPagingSourceFactory<String, ProfileItem> {
        val request = searchRequestFactory.createSearchRequest(RadarSearchRequestType.DISTANCE, null)
        val position = GeoPosition(location.latitude?.toFloat(), location.longitude?.toFloat())
        val filter = (request.filter ?: SearchFilter()).copy(geoPosition = position, popular = true)
        return InvalidatingPagingSourceFactory { SearchPagingSource(profileSearchApi, request.copy(filter = filter), ::toItem) }
    }

    companion object {
        val pagingConfig = PagingConfig(pageSize = 30, enablePlaceholders = false)
    }
}

private class SearchPagingSource(
    private val profileSearchApi: ProfileSearchApi,
    private val searchRequest: SearchRequest,
    private val toItem: (ProfileDom) -> ProfileItem,
) : RxPagingSource<String, ProfileItem>() {

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, ProfileItem>> {
        val request = searchRequest.copy(cursor = params.key)
        val page = if (request.filter?.popular == true) {
            profileSearchApi.searchProfiles(request)
        } else {
            profileSearchApi.searchProfilesPage(request)
        }
        return page.subscribeOn(Schedulers.io())
            .map<LoadResult<String, ProfileItem>> {
                LoadResult.Page(it.items.map(toItem), it.cursors.before, it.cursors.after)
            }
            .onErrorReturn { LoadResult.Error(it) }
    }

    override fun getRefreshKey(state: PagingState<String, ProfileItem>): String? = null
}
