/*
 * Supplies the visitors list page by page to the Paging library through RxJava. Each load requests
 * a page by its cursor key on the IO scheduler, turns the profiles into radar items with headers
 * and banners, and returns the next and previous cursors. Progress and failures are posted to
 * loadingState. A failure becomes a LoadResult.Error rather than a failed Single. loadedCount and
 * bannersInserted carry over from one load to the next on the same instance, so premium overlays
 * and the show-more banner depend on how many profiles were loaded before.
 */
package com.evberio.android.app.visitors.usecases

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.core.model.VisitorsDataSource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.RadarShowMoreBanner
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.radar.model.paging.LoadedPage
import com.evberio.android.app.radar.model.paging.PageLoadingState
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import preferences.UserPreferences

class VisitorsPagingRepository(
    private val visitorsDataSource: VisitorsDataSource,
    private val radarItemFactory: RadarItemFactory,
    val loadingState: MutableLiveData<PageLoadingState>,
    private val userListBehaviourViewSettings: UserListBehaviourViewSettings,
    private val preferences: UserPreferences,
) : RxPagingSource<String, RadarItem>() {

    private var pageKey: String? = null
    /**
     * Running count of profiles turned into items across all pages loaded by this instance. It is
     * compared with the premium limit.
     */
    private var loadedCount = 0
    /**
     * Set after the show-more banners are first inserted, so later pages never add them again.
     */
    private var bannersInserted = false

    /**
     * Returning null makes every refresh load with a null key, the same as the first load.
     */
    override fun getRefreshKey(state: PagingState<String, RadarItem>): String? {
        // A refresh always starts from the top, so profiles are counted again from the first page.
        return null
    }

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, RadarItem>> {
        // postValue is used because loads finish on a background thread.
        loadingState.postValue(PageLoadingState(PageLoadingState.State.LOADING))
        return visitorsDataSource.getVisitors(SearchRequest(pageKey = params.key))
            .subscribeOn(Schedulers.io())
            .map { toValue(it, params) }
            .onErrorReturn { toErrorResult(params, it) }
    }

    private fun toValue(paginatedResult: LoadedPage<ProfileDom>, params: LoadParams<String>): LoadResult<String, RadarItem> {
        // pageKey changes only on success.
        pageKey = params.key
        // A null after-cursor makes this the last page, and Paging stops appending.
        val nextKey = extractNextKey(paginatedResult)
        val list = buildItems(paginatedResult, params.key == null)
        if (params.key == null) {
            loadingState.postValue(PageLoadingState(PageLoadingState.State.FIRST_PAGE_LOADED))
        } else loadingState.postValue(PageLoadingState(PageLoadingState.State.NEXT_PAGE_LOADED))
        return LoadResult.Page(data = list, prevKey = paginatedResult.cursors.before, nextKey = nextKey)
    }

    private fun extractNextKey(paginatedResult: LoadedPage<ProfileDom>) = paginatedResult.cursors.after


    /**
     * With premiumLimit 10 and a first page of 15 profiles, loadedCount goes from 1 to 15.
     * Profiles 11 to 15 get the premium overlay, and the show-more banners are inserted at index
     * 10 of the list after the headers were put in front.
     */
    fun buildItems(paginatedResult: LoadedPage<ProfileDom>, isRefresh: Boolean): List<RadarItem> {
        // A total of zero returns only the empty item: no headers, no banners, no visit time saved
        // and no change to loadedCount.
        if (paginatedResult.totalCount == 0) {
            // still display an empty screen
            return listOf(radarItemFactory.createEmptyItem())
        }
        return mutableListOf<RadarItem>().apply {
            addAll(paginatedResult.items.map {
                loadedCount++
                radarItemFactory.createProfileItem(
                    it, userListBehaviourViewSettings.isShowLastLoginTime, showAgeUnderPicture = true,
                    displayPremiumOverlay = paginatedResult.premiumLimit != 0 && loadedCount > paginatedResult.premiumLimit,
                    TrackingSource.VISITORS
                )
            })

            // A null before-cursor marks the first page of the list.
            if (paginatedResult.cursors.before == null) {
            // remember when the first page of visitors was loaded
                preferences.saveVisitorsOpenedTime(System.currentTimeMillis())
            }

            if (isRefresh) {
                // Headers go only in front of a page loaded with a null key.
                addAll(0, userListBehaviourViewSettings.headerList)
            }

            // Inserts the show-more banner once, after the premium limit is exceeded
            if (paginatedResult.premiumLimit != 0 && loadedCount > paginatedResult.premiumLimit) {
                // The first check looks only at this page's list. bannersInserted covers earlier
                // pages.
                if (none { it is RadarShowMoreBanner }) {
                    if (!bannersInserted) {
                        addAll(calcBannerPosition(paginatedResult.premiumLimit), userListBehaviourViewSettings.bannersList.filterIsInstance<RadarShowMoreBanner>())
                        bannersInserted = true
                    }
                }
            }
            // All other banners are appended at the end of every non-empty page.
            addAll(userListBehaviourViewSettings.bannersList.filter { it !is RadarShowMoreBanner })
        }
    }

    /**
     * Position of the RadarShowMoreBanner: the premium limit modulo 30 (never negative)
     */
    private fun calcBannerPosition(loadCount: Int): Int = loadCount.mod(30)


    /**
     * Checks run in order, so a search-expired error wins over the first-page cases. Any other
     * ApiException on the first page means EMPTY, and any other first-page error means
     * ERROR_FIRST_PAGE. On later pages a PrException gives API_ERROR and anything else gives
     * ERROR.
     */
    fun postLoadingState(params: LoadParams<String>, loadResult: LoadResult.Error<String, RadarItem>) {
        val throwable = loadResult.throwable
        loadingState.postValue(
            if (throwable is ApiException.PrException && throwable.isSearchExpiredException) PageLoadingState(PageLoadingState.State.SEARCH_EXPIRED)
            else if (throwable is ApiException && params.key == null) PageLoadingState(
                PageLoadingState.State.EMPTY,
                error = throwable
            )
            else if (params.key == null) PageLoadingState(PageLoadingState.State.ERROR_FIRST_PAGE, error = throwable)
            else if (throwable is ApiException.PrException) PageLoadingState(PageLoadingState.State.API_ERROR, throwable)
            else PageLoadingState(PageLoadingState.State.ERROR, throwable)
        )
    }

    /**
     * The error is returned as a value so the Single still succeeds and Paging can show the error
     * and retry. The loading state is posted first.
     */
    private fun toErrorResult(
        params: LoadParams<String>,
        exception: Throwable
    ): LoadResult.Error<String, RadarItem> {
        val errorResult = LoadResult.Error<String, RadarItem>(exception)
        postLoadingState(params, errorResult)
        return errorResult
    }
}
