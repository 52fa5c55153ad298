/*
 * Pages through the users who liked one picture, using string cursors as keys and RxPagingSource
 * as the base. Calling loadSingle posts LOADING at once, before the Single is subscribed. The
 * fetch then runs on the IO scheduler and publishes the total like count. The profiles become
 * radar items, with headers added on the first page and banners on the last, and the source then
 * posts a first-page or next-page loaded state. Any failure becomes a LoadResult.Error, and
 * publishLoadState turns it into a PageLoadingState. postValue is used because these LiveData
 * fields are written off the main thread.
 */
package app.media.likes

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import app.radar.adapter.RadarItemFactory
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.profile.data.model.ProfileDom
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

class ElreNixPagingSource(
    private val elreNixDataSource: ElreNixDataSource,
    private val factory: RadarItemFactory,
    val loadingState: MutableLiveData<PageLoadingState>,
    val pictureLikeCount: MutableLiveData<Int>,
    private val pictureId: String,
    private val userListBehaviourViewSettings: UserListBehaviourViewSettings
) : RxPagingSource<String, RadarItem>() {

    /**
     * Fixed page size sent on every request; params.loadSize is not consulted.
     */
    private val pageSize = 30

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, RadarItem>> =
        loadingState.postValue(PageLoadingState(PageLoadingState.State.LOADING)).let {
            // params.key is null on the initial load, so the first request carries no cursor.
            elreNixDataSource.fetchLikes(pictureId, pageSize, params.key)
                .subscribeOn(Schedulers.io())
                .map(
                    object : Function<PagedResponse<ProfileDom>, LoadResult<String, RadarItem>> {
                        override fun apply(pagedList: PagedResponse<ProfileDom>): LoadResult<String, RadarItem> {
                            // The total is re-posted with every page, so observers see the latest
                            // server count.
                            pictureLikeCount.postValue(pagedList.itemsTotal)
                            // A null params.key marks the first page, and a null after-cursor
                            // marks the last.
                            val list = buildItems(
                                pagedList,
                                params.key == null,
                                pagedList.cursors.after == null
                            )

                            if (params.key == null) {
                                loadingState.postValue(PageLoadingState(PageLoadingState.State.FIRST_PAGE_LOADED))
                            } else {
                                loadingState.postValue(PageLoadingState(PageLoadingState.State.NEXT_PAGE_LOADED))
                            }

                            // The before cursor becomes prevKey and the after cursor becomes
                            // nextKey; a null nextKey stops further appends.
                            return LoadResult.Page(
                                list,
                                pagedList.cursors.before,
                                pagedList.cursors.after
                            )

                        }
                    }
                )
                .onErrorReturn {
                    errorResult(params, it)
                }
        }

    private fun errorResult(params: LoadParams<String>, throwable: Throwable): LoadResult<String, RadarItem> {
        val result = LoadResult.Error<String, RadarItem>(throwable)
        publishLoadState(params, result)
        return result
    }

    /**
     * Example: a first page with no profiles gives a single empty-list item and no headers or
     * banners. A first page that is also the last, with 3 profiles, gives the headers, then the 3
     * user items, then the banners. An empty later page that is the last gives only the banners.
     */
    fun buildItems(page: PagedResponse<ProfileDom>, isFirstPage: Boolean,
                   isLastPage: Boolean): List<RadarItem> {
        val list = factory.createRadarUserItemList(page.items, userListBehaviourViewSettings.isShowLastLoginTime, true).toMutableList<RadarItem>()

        if (list.isEmpty() && isFirstPage) {
            list.add(factory.createEmptyUserListItem())
        } else {
            if (isFirstPage) {
                list.addAll(0, userListBehaviourViewSettings.headerList)
            }

            if (isLastPage) {
                list.addAll(userListBehaviourViewSettings.bannersList)
            }
        }

        return list
    }

    override fun getRefreshKey(state: PagingState<String, RadarItem>): String? {
        // A refresh restarts at the first page, so the headers are rebuilt.
        return null
    }

    /**
     * The order of the branches matters: search-expired is checked first. Next, any ApiException
     * on the first page maps to EMPTY, and any other first-page failure maps to ERROR_FIRST_PAGE.
     * Only on later pages are PrException (API_ERROR) and the remaining errors (ERROR) told apart.
     * Example: an IOException on the second page reaches the else branch and posts ERROR.
     */
    fun publishLoadState(
        params: LoadParams<String>,
        loadResult: LoadResult.Error<String, RadarItem>
    ) {
        val throwable = loadResult.throwable

        loadingState.postValue(
            when {
                throwable is ApiException.PrException && throwable.isSearchExpiredException() -> PageLoadingState(
                    PageLoadingState.State.SEARCH_EXPIRED
                )
                throwable is ApiException && params.key == null -> PageLoadingState(
                    PageLoadingState.State.EMPTY,
                    throwable
                )
                params.key == null -> {
                    PageLoadingState(
                        PageLoadingState.State.ERROR_FIRST_PAGE,
                        throwable
                    )
                }
                throwable is ApiException.PrException -> {
                    PageLoadingState(
                        PageLoadingState.State.API_ERROR,
                        throwable
                    )
                }
                else -> {
                    PageLoadingState(
                        PageLoadingState.State.ERROR,
                        throwable
                    )
                }
            }
        )
    }
}
