/*
 * Loads pages of profile search results for Paging 3 and turns each page into list rows: user
 * items, with headers or an empty-list item on the first page, plus banners. Each load posts
 * LOADING to loadingState and picks the popular or general endpoint from the request's filter. It
 * then posts a page-loaded or error state, and an error becomes LoadResult.Error instead of
 * failing the stream. loadedCount and bannersInserted last across the loads of one instance. So
 * the limit checks count profiles over all pages, and the unlimited-items banners go in at most
 * once per instance.
 */
package userSearch

import androidx.lifecycle.MutableLiveData
import androidx.paging.rxjava3.RxPagingSource
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.radar.adapter.RadarItemFactory
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarPlusUnlimitedItemsBanner
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.profile.data.model.ProfileDom
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class UserSearchPagingSource(
    private val dataSource: ProfileSearchApi,
    private val itemFactory: RadarItemFactory,
    val loadingState: MutableLiveData<PageLoadingState>,
    private val viewSettings: UserListBehaviourViewSettings,
    private val searchRequest: SearchRequest,
) : RxPagingSource<String, RadarItem>() {

    /**
     * Running total of profiles mapped by toRadarItems, compared with itemsLimited to find
     * profiles past the display limit. Example: with itemsLimited 20, a first page of 15 and a
     * second of 10, profiles 21 to 25 are flagged.
     */
    private var loadedCount: Int = 0
    /**
     * Set once the unlimited-items banners are placed and never reset in this class.
     */
    private var bannersInserted: Boolean = false

    // Index of the first user item without a name; falls back to the number of loaded profiles,
    // capped at the list size.
    private fun findFirstEmptyUserIndex(listRadarItem: ArrayList<RadarItem>): Int {
        // Returns the first match, so banners go before the earliest user item with a null or
        // empty name.
        listRadarItem.forEachIndexed { index, item ->
            if (item is RadarUserItem && item.user.name.isNullOrEmpty()) return index
        }
        // loadedCount counts only profiles, not headers. Example: a first page of 3 headers and 10
        // named profiles gives index 10 in a list of 13, which is before the last three users. On
        // later pages the running count usually exceeds the list size, so the cap puts the banners
        // at the end.
        return minOf(loadedCount, listRadarItem.size)
    }

    /**
     * Publishes a matching loading state before returning the error, so the UI state and the
     * paging result report the same failure.
     */
    private fun errorToResult(
        params: PagingSource.LoadParams<String>,
        e: Throwable,
    ): PagingSource.LoadResult<String, RadarItem> {
        val errorResult = PagingSource.LoadResult.Error<String, RadarItem>(e)
        updateLoadingState(params, errorResult)
        return errorResult
    }

    /**
     * All three must hold: the limit is in effect, the list has no unlimited banner yet, and none
     * was inserted on an earlier load.
     */
    private fun shouldInsertBanners(radarPlusDisplayLimitsUsed: Boolean, data: List<RadarItem>): Boolean {
        return radarPlusDisplayLimitsUsed &&
            data.filterIsInstance<RadarPlusUnlimitedItemsBanner>().isEmpty() &&
            !bannersInserted
    }

    /**
     * Keeps every other field of the constructor's request and replaces only the cursor with the
     * paging key.
     */
    private fun buildSearchRequest(cursor: String?): SearchRequest = searchRequest.copy(cursor = cursor)

    fun updateLoadingState(
        params: PagingSource.LoadParams<String>,
        loadResult: PagingSource.LoadResult.Error<String, RadarItem>,
    ) {
        val throwable = loadResult.throwable
        // The order of checks matters. An expired search wins over everything else. Next come
        // first-page failures: an ApiException gives EMPTY and any other throwable gives
        // ERROR_FIRST_PAGE. Later-page failures give API_ERROR for PrException and ERROR
        // otherwise.
        val loadingState =
            when {
                throwable is ApiException.PrException && throwable.isSearchExpiredException() ->
                    PageLoadingState(loadingState = PageLoadingState.State.SEARCH_EXPIRED)
                throwable is ApiException && params.key == null ->
                    PageLoadingState(loadingState = PageLoadingState.State.EMPTY, throwable = throwable)
                params.key == null ->
                    PageLoadingState(loadingState = PageLoadingState.State.ERROR_FIRST_PAGE, throwable = throwable)
                throwable is ApiException.PrException ->
                    PageLoadingState(loadingState = PageLoadingState.State.API_ERROR, throwable = throwable)
                else ->
                    PageLoadingState(loadingState = PageLoadingState.State.ERROR, throwable = throwable)
            }

        // postValue lets this run from the io thread that the load maps on; if several values are
        // posted before the main thread reads them, only the latest is delivered.
        this.loadingState.postValue(loadingState)
    }

    override fun loadSingle(params: PagingSource.LoadParams<String>): Single<PagingSource.LoadResult<String, RadarItem>> {
        loadingState.postValue(PageLoadingState(PageLoadingState.State.LOADING))

        // A missing filter or popular flag counts as a non-popular search.
        val isPopularSearch = searchRequest.filter?.popular ?: false
        val response = if (isPopularSearch) {
            dataSource.searchProfiles(buildSearchRequest(params.key))
        } else {
            dataSource.searchProfilesPage(buildSearchRequest(params.key))
        }
        // The request runs on the io scheduler, so the mapping below and its posts to loadingState
        // happen off the main thread.
        return response
            .subscribeOn(Schedulers.io())
            .map<PagingSource.LoadResult<String, RadarItem>> { profiles ->
                val isFirstPage = params.key == null
                // Headers, or the empty-list item, are added only when the key is null.
                val listRadarItem = toRadarItems(profiles, isFirstPage)

                if (params.key == null) {
                    loadingState.postValue(PageLoadingState(PageLoadingState.State.FIRST_PAGE_LOADED))
                } else {
                    loadingState.postValue(PageLoadingState(PageLoadingState.State.NEXT_PAGE_LOADED))
                }

                // The response cursors become the previous and next keys; a null cursor ends
                // paging in that direction.
                PagingSource.LoadResult.Page(listRadarItem, profiles.cursors.before, profiles.cursors.after)
            }.onErrorReturn {
                // Any failure, including one thrown while mapping, becomes an Error result, so the
                // Single itself never errors.
                errorToResult(params, it)
            }
    }

    override fun getRefreshKey(state: PagingState<String, RadarItem>): String? {
        // A refresh always starts from the top, so profiles are counted again from the first page
        // and the headers come back.
        return null
    }

    fun toRadarItems(page: PagedResponse<ProfileDom>, addHeaderToList: Boolean): List<RadarItem> {
        // loadedCount is incremented before each item is built, so the limit test includes the
        // current profile. With itemsLimited 5, the sixth profile overall is the first one
        // flagged. An itemsLimited of 0 flags no profile.
        val responseList = page.items.mapTo(ArrayList<RadarItem>()) {
            loadedCount++
            itemFactory.createRadarUserItem(
                profile = it,
                showLastLoginTime = viewSettings.isShowLastLoginTime,
                radarPlusDisplayLimitsUsed = page.itemsLimited != 0 && loadedCount > page.itemsLimited,
                source = TrackingSource.RADAR_SCROLL,
            )
        }
        // An empty first page yields only the empty-list item, with no headers or banners. An
        // empty later page takes the other branch and may get banners alone.
        return if (responseList.isEmpty() && addHeaderToList) {
            responseList.add(itemFactory.createEmptyUserListItem())
            responseList
        } else {
            if (addHeaderToList) {
                // Headers go in before the banner index is found, so that index refers to
                // positions in the final list.
                responseList.addAll(0, viewSettings.headerList)
            }
            val bannerPosition = findFirstEmptyUserIndex(responseList)
            val bannersList = viewSettings.bannersList
            // Uses the count after the whole page, so the test is true once the running total has
            // passed itemsLimited on this page or an earlier one.
            if (shouldInsertBanners(page.itemsLimited != 0 && loadedCount > page.itemsLimited, responseList)) {
                val banners = bannersList.filterIsInstance<RadarPlusUnlimitedItemsBanner>()
                responseList.addAll(bannerPosition, banners)
                bannersInserted = true
            }

            // All other banners are appended at the end of every page, on every load.
            responseList.addAll(bannersList.filter { it !is RadarPlusUnlimitedItemsBanner })
            responseList
        }
    }
}
