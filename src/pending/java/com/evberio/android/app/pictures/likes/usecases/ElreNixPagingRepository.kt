/*
 * Pages through a picture's likes using string cursor keys, where a null key means the first page.
 * Each load first posts LOADING to the shared loadingState. A successful page then posts
 * FIRST_PAGE_LOADED or NEXT_PAGE_LOADED, and a failure posts a state chosen by handleError.
 * onErrorReturn turns failures into LoadResult.Error, so the Single never errors. buildItems turns
 * the profiles into list items, adds header items to the first page and banner items to the last
 * one, and gives an empty first page a single empty-state item.
 */
package com.evberio.android.app.pictures.likes.usecases

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.dataremote.elrenix.model.repository.ElreNixRepository
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.radar.model.paging.LoadedPage
import com.evberio.android.app.radar.model.paging.PageLoadingState
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class ElreNixPagingRepository(
    private val elreNixDataSource: ElreNixRepository,
    private val factory: RadarItemFactory,
    private val loadingState: MutableLiveData<PageLoadingState>,
    private val pictureId: String,
    private val userListBehaviourViewSettings: UserListBehaviourViewSettings
) : RxPagingSource<String, RadarItem>() {

    private val pageSize = 30

    override fun loadSingle(
        params: LoadParams<String>
    ): Single<LoadResult<String, RadarItem>> {
        getLoadingStateLive().postValue(PageLoadingState(PageLoadingState.State.LOADING))

        // Every request uses the fixed pageSize of 30, whatever params.loadSize asks for.
        return elreNixDataSource
            .getLikes(pictureId, pageSize, params.key)
            .subscribeOn(Schedulers.io())
            .map {
                // The cursor before becomes prevKey and after becomes nextKey, and a null after
                // ends paging forward. The cast widens Page to LoadResult so that onErrorReturn
                // can return an Error of the same type.
                LoadResult.Page<String, RadarItem>(
                    buildItems(it, params.key == null, it.pageInfo.after == null),
                    it.pageInfo.before,
                    it.pageInfo.after
                ) as LoadResult<String, RadarItem>
            }.map {
                // This runs only after a successful mapping, so a failed load never reports that a
                // page has loaded.
                if (params.key == null) {
                    getLoadingStateLive()
                        .postValue(PageLoadingState(PageLoadingState.State.FIRST_PAGE_LOADED))
                } else {
                    getLoadingStateLive()
                        .postValue(PageLoadingState(PageLoadingState.State.NEXT_PAGE_LOADED))
                }
                it
            }
            .onErrorReturn {
                val result = LoadResult.Error<String, RadarItem>(it)
                handleError(params, result)
                result
            }
    }

    fun buildItems(
        page: LoadedPage<ProfileDom>,
        isFirstPage: Boolean,
        isLastPage: Boolean
    ): List<RadarItem> {
        val profileDoms = factory.createItems(page.items, userListBehaviourViewSettings.isShowLastLoginTime)
        val items = profileDoms.toMutableList()

        // If the first page has zero profiles, the result is just [empty item], with no header or
        // banners. If a single page is both first and last with 5 profiles, the result is header
        // items, then the 5 profiles, then the banners.
        if (items.isEmpty() && isFirstPage) {
            items.add(factory.createEmptyItem())
            return items
        }
        if (isFirstPage) {
            items.addAll(0, userListBehaviourViewSettings.headerList)
        }

        if (isLastPage) {
            items.addAll(userListBehaviourViewSettings.bannersList)
        }

        return items
    }

    fun handleError(
        params: LoadParams<String>,
        loadResult: LoadResult.Error<String, RadarItem>
    ) {
        // The order of the branches matters. An expired search wins on any page. On the first
        // page, an ApiException gives EMPTY and any other error gives ERROR_FIRST_PAGE. On a later
        // page, a PrException gives API_ERROR and anything else gives ERROR.
        val state = loadResult.throwable.let {
            when {
                it is ApiException.PrException && it.isSearchExpiredException ->
                    PageLoadingState(PageLoadingState.State.SEARCH_EXPIRED)
                it is ApiException && params.key == null ->
                    PageLoadingState(PageLoadingState.State.EMPTY, it)
                params.key == null -> PageLoadingState(
                    PageLoadingState.State.ERROR_FIRST_PAGE, it
                )
                it is ApiException.PrException ->
                    PageLoadingState(PageLoadingState.State.API_ERROR, it)
                else -> PageLoadingState(PageLoadingState.State.ERROR, it)
            }
        }
        getLoadingStateLive().postValue(state)
    }

    /**
     * Returning null makes every refresh restart from the first page, with key null.
     */
    override fun getRefreshKey(state: PagingState<String, RadarItem>): String? = null

    fun getLoadingStateLive(): MutableLiveData<PageLoadingState> {
        return loadingState
    }
}
