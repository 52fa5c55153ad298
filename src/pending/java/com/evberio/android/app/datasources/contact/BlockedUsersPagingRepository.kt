/*
 * Feeds blocked users to the Paging library as pages of RadarUserItem keyed by string cursors.
 * loadSingle asks ProfileApi for one page of pageSize, converts each profile to ProfileDom inside
 * a LoadedPage, and then builds user items through RadarItemFactory with the flag false. An error
 * lambda wraps any throwable in LoadResult.Error. The key of the last page built is kept in
 * currentKey for getRefreshKey.
 */
package com.evberio.android.app.datasources.contact

import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.radar.model.paging.LoadedPage
import io.reactivex.rxjava3.schedulers.Schedulers
import mf.w_2
import profile.toProfileDom
import services.ProfileApi

class BlockedUsersPagingRepository(
    private val profileService: ProfileApi,
    private val factory: RadarItemFactory,
    private val pageSize: Int
) : RxPagingSource<String, RadarUserItem>() {

    /**
     * This field is needed because the current params key isn't accessible when generating the refreshKey.
     */
    private var currentKey: String? = null

    override fun loadSingle(params: LoadParams<String>): w_2<LoadResult<String, RadarUserItem>> =
        profileService.fetchBlockedUsers(pageSize, pageKey = params.key)
            .C(Schedulers.io())
            .s { page ->
                LoadedPage(page.cursors, page.items.map { it.toProfileDom() }, page.total, page.count)
            }
            .s<LoadResult<String, RadarUserItem>> { pagedList ->
                currentKey = params.key
                // A null before cursor tells Paging there is no earlier page; a null after cursor
                // stops appending.
                LoadResult.Page(toRadarUserItems(pagedList), pagedList.cursors.before, pagedList.cursors.after)
            }
            .y { e -> LoadResult.Error(e) }

    fun toRadarUserItems(page: LoadedPage<ProfileDom>): List<RadarUserItem> =
        factory.createUserItems(page.items, false).toList()

    /**
     * Ignores state and returns the last page key, so a refresh reloads that page. Before any page
     * is built, the key is null, and the refresh load gets a null key.
     */
    override fun getRefreshKey(state: PagingState<String, RadarUserItem>): String? = currentKey

}
