/*
 * Pages through blocked profiles from the profile service and turns them into RadarUserItem rows
 * for the Paging library. loadSingle requests one page on the IO scheduler. PagedProfileMapper
 * converts its ProfileResponse items to ProfileDom, and the factory then turns them into radar
 * items. Any error becomes a LoadResult.Error, so the stream itself never fails. The source
 * remembers the key of its latest successful page and offers that key as the refresh key.
 */
package com.evberio.android.app.contacts.data.contacts

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.profile.data.ProfileService
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.ProfileResponse
import com.evberio.android.app.profile.data.model.toDom
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import app.radar.adapter.RadarItemFactory

class BlockedContactsPagingSource(
    private val profileService: ProfileService,
    private val factory: RadarItemFactory,
    private val pageSize: Int
) : RxPagingSource<String, RadarUserItem>() {

    /**
     * Key of the page most recently loaded successfully; it is null until the first load
     * completes.
     */
    private var nextKey: String? = null

    /**
     * A refresh restarts from that page rather than from the anchor position. Before any load this
     * returns null, so that request is made with a null key.
     */
    override fun getRefreshKey(state: PagingState<String, RadarUserItem>): String? {
        return nextKey
    }

    private object PagedProfileMapper :
        Function<PagedResponse<ProfileResponse>, PagedResponse<ProfileDom>> {
        override fun apply(response: PagedResponse<ProfileResponse>): PagedResponse<ProfileDom> {
            return response.run {
                PagedResponse(
                    cursors = cursors,
                    items = items.map { it.toDom() },
                    itemsTotal = itemsTotal,
                    itemsLimited = itemsLimited
                )
            }
        }
    }

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, RadarUserItem>> {
        return profileService.fetchBlockedContactsPage(pageSize, params.key)
            .subscribeOn(Schedulers.io())
            .map(PagedProfileMapper)
            .map { response: PagedResponse<ProfileDom> ->
                nextKey = params.key

                // The cursors become the neighbouring keys: before is the previous key and after
                // is the next. A null cursor tells Paging there is nothing more in that direction.
                LoadResult.Page(
                    toRadarUsers(response),
                    response.cursors.before,
                    response.cursors.after
                ) as LoadResult<String, RadarUserItem>
            }
            .onErrorReturn(::toErrorResult)
    }

    /**
     * Returning an error result keeps the Single from erroring, so Paging reports the failure as
     * an error load state.
     */
    private fun toErrorResult(e: Throwable): LoadResult<String, RadarUserItem> {
        return LoadResult.Error(e)
    }

    fun toRadarUsers(page: PagedResponse<ProfileDom>): List<RadarUserItem> {
        return factory.createRadarUserItemList(page.items, false, true).toList()
    }
}
