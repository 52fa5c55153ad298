/*
 * Pages through the users who liked one picture, as a Paging 3 RxJava source keyed by string
 * cursors. Each load posts LOADING, fetches likers on the IO scheduler, posts the total like
 * count, builds radar items and then posts a page-loaded state. A failed load becomes a
 * LoadResult.Error, and updateLoadingState picks the error state to post. Observers read
 * loadingState and pictureLikeCount.
 */
package com.evberio.android.app.dataremote.picture

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.dataremote.elrenix.model.repository.ElreNixDataSource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.radar.model.paging.PageLoadingState
import com.evberio.android.app.radar.model.paging.PagedResponse
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class ElreNixPagingRepository(
    private val elreNixDataSource: ElreNixDataSource,
    private val factory: RadarItemFactory,
    val loadingState: MutableLiveData<PageLoadingState>,
    val pictureLikeCount: MutableLiveData<Int>,
    private val pictureId: String,
    private val userListBehaviourViewSettings: UserListBehaviourViewSettings
) : RxPagingSource<String, RadarItem>() {

    /**
     * Key of the last page that loaded successfully; null means the first page. A refresh always
     * restarts at the first page, so headers are rebuilt.
     */
    private var refreshKey: String? = null

    /**
     * Page size sent with every fetchLikers call.
     */
    private val length = 30

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, RadarItem>> {
        loadingState.postValue(PageLoadingState(PageLoadingState.State.LOADING))
        // params.key is null on the first load; the response cursors become prevKey and nextKey,
        // so a null cursor ends paging in that direction.
        return elreNixDataSource.fetchLikers(pictureId, length, params.key)
            .subscribeOn(Schedulers.io())
            .map { pagedList: PagedResponse<ProfileDom> ->
                refreshKey = params.key
                // postValue is used because this map runs on an IO thread, where setValue would
                // not be allowed.
                pictureLikeCount.postValue(pagedList.itemsTotal)
                // A page counts as last when it has no after cursor, so one response can be both
                // first and last.
                val radarItemList = buildRadarItems(
                    pagedList,
                    params.key == null,
                    pagedList.cursors.after == null
                )
                if (params.key == null) {
                    loadingState.postValue(PageLoadingState(PageLoadingState.State.FIRST_PAGE_LOADED))
                } else {
                    loadingState.postValue(PageLoadingState(PageLoadingState.State.NEXT_PAGE_LOADED))
                }
                LoadResult.Page(
                    data = radarItemList,
                    prevKey = pagedList.cursors.before,
                    nextKey = pagedList.cursors.after
                )
            }
            .onErrorReturn { e: Throwable ->
                loadErrorResult(params, e)
            }
    }

    /**
     * Errors are returned as a value rather than failing the Single, so Paging shows an error
     * state, and the matching loading state is posted as a side effect.
     */
    private fun loadErrorResult(
        params: LoadParams<String>,
        e: Throwable
    ): LoadResult<String, RadarItem> =
        LoadResult.Error<String, RadarItem>(e).also { updateLoadingState(params, it) }

    override fun getRefreshKey(state: PagingState<String, RadarItem>): String? = null

    /**
     * Example: a first page with no profiles gives only the empty-list item, while a first page
     * with 5 profiles and no after cursor gives the headers, then the 5 users, then the banners.
     */
    fun buildRadarItems(
        page: PagedResponse<ProfileDom>,
        isFirstPage: Boolean,
        isLastPage: Boolean
    ): MutableList<RadarItem> {
        val profiles = factory.createRadarUserItemList(
            page.items,
            userListBehaviourViewSettings.isShowLastLoginTime
        ).toMutableList()

        // An empty first page returns early, so neither headers nor banners are added, even when
        // it is also the last page.
        if (profiles.isEmpty() && isFirstPage) {
            profiles.add(factory.createEmptyUserListItem())
            return profiles
        }
        if (isFirstPage) {
            // Inserting at index 0 puts the headers before the users.
            profiles.addAll(0, userListBehaviourViewSettings.headerList)
        }
        if (isLastPage) {
            profiles.addAll(userListBehaviourViewSettings.bannersList)
        }
        return profiles
    }

    /**
     * The order of the branches decides the state. An expired search wins on any page. On the
     * first page, any other ApiException gives EMPTY and other causes give ERROR_FIRST_PAGE. On
     * later pages, PrException gives API_ERROR and everything else gives ERROR.
     */
    fun updateLoadingState(
        params: LoadParams<String>,
        result: LoadResult.Error<String, RadarItem>
    ) {
        val cause = result.throwable
        loadingState.postValue(
            when {
                cause is ApiException.PrException && cause.isSearchExpiredException() ->
                    PageLoadingState(PageLoadingState.State.SEARCH_EXPIRED)
                cause is ApiException && params.key == null ->
                    PageLoadingState(PageLoadingState.State.EMPTY, cause)
                params.key == null -> PageLoadingState(PageLoadingState.State.ERROR_FIRST_PAGE, cause)
                cause is ApiException.PrException -> PageLoadingState(PageLoadingState.State.API_ERROR, cause)
                else -> PageLoadingState(PageLoadingState.State.ERROR, cause)
            }
        )
    }
}
