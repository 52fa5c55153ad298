/*
 * RxJava paging source for one radar lane. Each load rebuilds the request through
 * RadarSearchRequestFactory, sets its cursor to the load key, fetches on the IO scheduler and maps
 * the profiles to domain objects and then to list items. Counting state is kept on the instance
 * across loads, so the single ad slot is placed by overall position and not per page. Failures
 * become LoadResult.Error and are reported, except expired searches.
 */
package app.radar.search

import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.toDom
import com.evberio.android.app.radar.data.RadarService
import com.evberio.android.app.radar.data.repository.radar_paging.RadarSearchRequestType
import app.crashlytics.CrashlyticsInterface
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import items.ProfileItem

class RadarPagingSource(
    private val searchRequestType: RadarSearchRequestType,
    private val searchText: String? = null,
    private val radarService: RadarService,
    private val userPreferences: AppPreferences,
    private val crashlytics: CrashlyticsInterface,
    private val searchRequestFactory: RadarSearchRequestFactory
) : RxPagingSource<String, ProfileItem>() {
    /**
     * Counts every profile seen across all loads of this instance. It is never reset here, so it
     * continues from one page into the next.
     */
    private var pageIndex = 0
    private var adInserted = false
    private var currentKey: String? = null

    private fun toProfileItems(profileResponse: PagedResponse<ProfileDom>): List<ProfileItem> {
        val profileItems = mutableListOf<ProfileItem>()
        profileResponse.items.forEach { profile ->
            pageIndex++
            // Once past the limited item count, the ad placement is inserted a single time
            when {
                // With itemsLimited 10, profiles 1 to 10 fall to the else branch with stats. At
                // profile 11 the ProfileItemMapper object itself is added as an extra item,
                // followed by the profile without stats, and from profile 12 on only the plain
                // branch matches. An itemsLimited of 0 disables both branches.
                profileResponse.itemsLimited.isAdSlot(pageIndex) && !adInserted -> {
                    val mapper = ProfileItem.ProfileItemMapper
                    profileItems.add(mapper)
                    profileItems.add(mapper.toItem(profile))
                    adInserted = true
                }

                profileResponse.itemsLimited.isAfterAd(pageIndex, adInserted) -> {
                    profileItems.add(ProfileItem.ProfileItemMapper.toItem(profile))
                }

                else -> {
                    profileItems.add(
                        ProfileItem.ProfileItemMapper.toItem(
                            profile,
                            userPreferences.radarStats,
                            userPreferences.displayStats
                        )
                    )
                }
            }
        }

        return profileItems
    }

    /**
     * The receiver is the limit and 0 means no limit.
     */
    private fun Int.isAdSlot(index: Int) = this != 0 && index > this

    private fun Int.isAfterAd(index: Int, isAdInserted: Boolean) =
        this != 0 && index > this && isAdInserted

    /**
     * The request is rebuilt on every load. The first load has a null key, so it is sent without a
     * cursor.
     */
    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, ProfileItem>> {
        val request = searchRequestFactory
            .createSearchRequest(searchRequestType, searchText)
            .copy(cursor = params.key)

        return radarService.fetchRadarLane(request.toQueryParams())
            .map { response ->
                PagedResponse(
                    cursors = response.cursors,
                    items = response.items.map { it.toDom() },
                    itemsTotal = response.itemsTotal,
                    itemsLimited = response.itemsLimited
                )
            }
            .subscribeOn(Schedulers.io())
            .map<LoadResult<String, ProfileItem>> { response ->
                currentKey = params.key
                LoadResult.Page(
                    data = toProfileItems(response),
                    prevKey = response.cursors.before,
                    nextKey = response.cursors.after
                )
            }
            .onErrorReturn { throwable -> handleLoadError(throwable) }
    }

    private fun handleLoadError(throwable: Throwable): LoadResult<String, ProfileItem> {
        // The condition reduces to skipping only a PrException that reports an expired search, and
        // every other throwable is recorded.
        if ((throwable is ApiException.PrException && !throwable.isSearchExpiredException()) || throwable !is ApiException.PrException) {
            val radarType = searchRequestType
            crashlytics.recordException(
                Throwable(
                    "RadarPagingSource load radar ${radarType.name}. Error: $throwable",
                    throwable
                )
            )
        }
        return LoadResult.Error(throwable)
    }

    /**
     * Returns the key of the last successful load, so a refresh reloads that page whatever the
     * anchor position is.
     */
    override fun getRefreshKey(state: PagingState<String, ProfileItem>): String? {
        return currentKey
    }
}
