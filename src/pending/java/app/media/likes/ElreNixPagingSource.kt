package app.media.likes

import N0.c_2
import androidx.lifecycle.C_2
import androidx.paging.H_2
import androidx.paging.PagingSource.a_2
import androidx.paging.PagingSource.b_2
import app.radar.adapter.RadarItemFactory
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.profile.data.model.ProfileDom
import e7.y_2
import g7.f_2
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Loads the likes of one picture a page at a time by cursor. It publishes progress to loadingState
 * and the total like count to pictureLikeCount.
 */
class ElreNixPagingSource(
    private val elreNixDataSource: ElreNixDataSource,
    private val factory: RadarItemFactory,
    val loadingState: C_2<PageLoadingState>,
    val pictureLikeCount: C_2<Int>,
    private val pictureId: String,
    private val userListBehaviourViewSettings: UserListBehaviourViewSettings
) : c_2<String, RadarItem>() {

    /**
     * Holds the cursor of the last request that loaded successfully, which e() returns. It is null
     * until a page after the first one succeeds.
     */
    private var cursor: String? = null
    private val pageSize = 30

    override fun j(params: a_2<String>): y_2<b_2<String, RadarItem>> =
        loadingState.m(PageLoadingState(PageLoadingState.State.LOADING)).let {
            elreNixDataSource.fetchLikes(pictureId, pageSize, params.a())
                .C(Schedulers.io())
                .t(
                    object : f_2<PagedResponse<ProfileDom>, b_2<String, RadarItem>> {
                        override fun apply(pagedList: PagedResponse<ProfileDom>): b_2<String, RadarItem> {
                            // Stores the cursor that was requested, not the next one, so e()
                            // points back at the page just loaded.
                            setCursor(params.a())
                            pictureLikeCount.m(pagedList.itemsTotal)
                            // A null params.a() marks the first page, and a null after-cursor
                            // marks the last.
                            val list = buildItems(
                                pagedList,
                                params.a() == null,
                                pagedList.cursors.after == null
                            )

                            // The loaded state reported depends only on whether this was the first
                            // request, not on the page contents.
                            if (params.a() == null) {
                                loadingState.m(PageLoadingState(PageLoadingState.State.FIRST_PAGE_LOADED))
                            } else {
                                loadingState.m(PageLoadingState(PageLoadingState.State.NEXT_PAGE_LOADED))
                            }

                            // The response's before and after cursors are passed on unchanged with
                            // the built list.
                            return b_2.c_2(
                                list,
                                pagedList.cursors.before,
                                pagedList.cursors.after
                            )

                        }
                    }
                )
                .z {
                    // A failure becomes an error result, not an error emission, and its state is
                    // published first.
                    errorResult(params, it)
                }
        }

    private fun setCursor(cursor: String?) {
        this.cursor = cursor
    }

    private fun errorResult(params: a_2<String>, throwable: Throwable): b_2<String, RadarItem> {
        val result = b_2.a_2<String, RadarItem>(throwable)
        publishLoadState(params, result)
        return result
    }

    /**
     * An empty first page becomes a single empty-list item with no header or banners. Otherwise
     * headers go before the first page's users and banners after the last page's. A page that is
     * both first and last gets both.
     */
    fun buildItems(page: PagedResponse<ProfileDom>, isFirstPage: Boolean,
                   isLastPage: Boolean): List<RadarItem> {
        val list = factory.createRadarUserItemList(page.items, userListBehaviourViewSettings.isShowLastLoginTime).toMutableList()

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

    override fun e(state: H_2<String, RadarItem>): String? {
        return cursor
    }

    fun publishLoadState(
        params: a_2<String>,
        loadResult: b_2.a_2<String, RadarItem>
    ) {
        val throwable = loadResult.b()

        // Order matters: an expired search wins over everything else. On the first page, an
        // ApiException gives EMPTY and any other failure gives ERROR_FIRST_PAGE. Later pages give
        // API_ERROR for PrException and ERROR otherwise.
        loadingState.m(
            when {
                throwable is ApiException.PrException && throwable.isSearchExpiredException() -> PageLoadingState(
                    PageLoadingState.State.SEARCH_EXPIRED
                )
                throwable is ApiException && params.a() == null -> PageLoadingState(
                    PageLoadingState.State.EMPTY,
                    throwable
                )
                params.a() == null -> {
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
