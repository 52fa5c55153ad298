/*
 * Serves a cursor-paged list of visitor profiles to the Paging library. Each load asks
 * VisitedDataSource for the page at the given cursor on the io scheduler, turns the profiles into
 * RadarItem rows through RadarItemFactory, and returns a Page keyed by the response's before and
 * after cursors. Progress is posted into the shared loadingState LiveData: LOADING at the start,
 * then a first-page or next-page loaded state, or an error state chosen by handleLoadError. A null
 * key marks the first page, which decides both header insertion and how errors are classified.
 */
package com.evberio.android.app.visitors.usecases

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import app.radar.adapter.RadarItemFactory
import app.visited.VisitedDataSource
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.talvotia.core.data.model.RadarGridPlusBanner
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import settings.ViewSettingsDataSource

class VisitedPagingRepository(
    private val visitedDataSource: VisitedDataSource,
    val radarItemFactory: RadarItemFactory,
    val loadingState: MutableLiveData<PageLoadingState>,
    val viewSettings: UserListBehaviourViewSettings,
    private val viewSettingsRepository: ViewSettingsDataSource
) : RxPagingSource<String, RadarItem>() {
    // Key of the page requested last, handed out as refresh key
    private var nextPageKey: String? = null
    /**
     * Posts LOADING before the request starts, then returns a Single that never errors, because
     * failures are turned into LoadResult.Error.
     */
    override fun loadSingle(params: PagingSource.LoadParams<String>): Single<PagingSource.LoadResult<String, RadarItem>> {
        loadingState.postValue(PageLoadingState(PageLoadingState.State.LOADING))
        return visitedDataSource.getVisitedProfiles(
            SearchRequest(
                cursor = params.key)
        )
            .subscribeOn(Schedulers.io())
            .map<PagingSource.LoadResult<String, RadarItem>> { response ->
                nextPageKey = params.key
                // isFirstPage comes from a null request key and isLastPage from a null after
                // cursor, so a single-page result is both at once.
                val items = buildItemList(
                    response,
                    params.key == null,
                    response.cursors.after == null
                )
                // postValue is used because this callback runs on the io thread chosen by
                // subscribeOn.
                loadingState.postValue(
                    if (params.key == null) {
                        PageLoadingState(
                            PageLoadingState.State.FIRST_PAGE_LOADED
                        )
                    } else {
                        PageLoadingState(PageLoadingState.State.NEXT_PAGE_LOADED)
                    }
                )
                // The before cursor becomes the previous key and the after cursor the next key, so
                // a null after cursor stops further appends.
                PagingSource.LoadResult.Page(
                    items,
                    response.cursors.before,
                    response.cursors.after
                )
            }
            .onErrorReturn {
                // handleLoadError is called as a side effect, so the UI state is updated while
                // Paging receives the Error result.
                PagingSource.LoadResult.Error<String, RadarItem>(it).also { data ->
                    handleLoadError(params, data)
                }
            }
    }

    /**
     * Returns the key of the most recent load rather than deriving one from the anchor position.
     * After a first-page load it is null, so a refresh restarts from the beginning.
     */
    override fun getRefreshKey(state: PagingState<String, RadarItem>): String? {
        return nextPageKey
    }

    fun buildItemList(
        response: PagedResponse<ProfileDom>,
        isFirstPage: Boolean,
        isLastPage: Boolean
    ): MutableList<RadarItem> {
        return response.items.asSequence()
            .map<ProfileDom, RadarItem> {
                radarItemFactory.createRadarUserItem(
                    it,
                    viewSettings.isShowLastLoginTime
                )
            }
            .toMutableList()
            .also {
                // Only one branch runs. A first page with 5 profiles and a later cursor gets the
                // headers and then 5 rows. A first page that is also the last gets the headers but
                // no banners. An empty first page gets just the single VISITORS item.
                when {
                    // The itemsTotal == 0 check also holds on later pages, so there too only the
                    // empty item is appended.
                    it.isEmpty() && isFirstPage ||
                            response.itemsTotal == 0 -> {
                        it.add(
                            radarItemFactory.createRadarItem(TrackingSource.VISITORS)
                        )
                    }
                    isFirstPage -> {
                        it.addAll(
                            0,
                            viewSettings.headerList
                        )
                    }
                    isLastPage -> {

                        // The show-more banner (RadarGridPlusBanner) is filtered out because it is
                        // only added for the empty case above.
                        it.addAll(
                            viewSettings.bannersList.filter { item ->
                                item !is RadarGridPlusBanner
                            }
                        )
                    }
                }
            }
    }

    /**
     * Maps a failed load onto a PageLoadingState. The search-expired check runs first on any page.
     * First-page failures become EMPTY for an ApiException and ERROR_FIRST_PAGE otherwise. On
     * later pages a PrException becomes API_ERROR and anything else becomes ERROR. For example, an
     * IOException on page two yields ERROR.
     */
    fun handleLoadError(
        params: PagingSource.LoadParams<String>,
        loadResult: PagingSource.LoadResult.Error<String, RadarItem>
    ) {
        val error = loadResult.throwable

        loadingState.postValue(
            if (error is ApiException.PrException && error.isSearchExpiredException()) {
                PageLoadingState(PageLoadingState.State.SEARCH_EXPIRED)
            } else {
                when {
                    error is ApiException && params.key == null -> {
                        PageLoadingState(PageLoadingState.State.EMPTY, error)
                    }

                    params.key == null -> {
                        PageLoadingState(PageLoadingState.State.ERROR_FIRST_PAGE, error)
                    }

                    error is ApiException.PrException -> {
                        PageLoadingState(PageLoadingState.State.API_ERROR, error)
                    }

                    else -> {
                        PageLoadingState(PageLoadingState.State.ERROR, error)
                    }
                }
            }
        )
    }
}
