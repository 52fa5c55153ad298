/*
 * Loads contacts page by page from the remote service and caches each page locally before it is
 * shown. Each page is mapped to profile models and then to RadarUserItems. Any error from
 * fetching, caching or mapping becomes a LoadResult.Error. currentKey remembers the key of the
 * last successful load, and that key becomes the refresh key.
 */
package com.evberio.android.app.contacts.data.contacts

import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.contacts.data.contacts.local.ContactsLocalSource
import com.evberio.android.app.contacts.data.contacts.remote.ContactsService
import com.evberio.android.app.contacts.data.contacts.remote.model.toProfileDom
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.profile.data.model.ProfileDom
import app.radar.adapter.RadarItemFactory
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Pages through the contacts list
 */
class ContactsPagingSource(
    val contactLocalDataSource: ContactsLocalSource,
    private val contactsService: ContactsService,
    private val factory: RadarItemFactory,
    private val pageSize: Int
) : RxPagingSource<String, RadarUserItem>() {
    /**
     * Set only on success, so a failed load keeps the previous key. It stays null until the first
     * page loads, which makes a refresh start from the first page.
     */
    private var currentKey: String? = null

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, RadarUserItem>> {
        // params.key is null on the initial load, which requests the first page.
        return contactsService.fetchContactsPageResponse(pageSize, params.key, null, null)
            .subscribeOn(Schedulers.io())
            .flatMap {
                // The page moves on only after caching completes. A cache failure skips the page
                // and ends in errorResult.
                contactLocalDataSource.cacheContactsPage(it)
                    .andThen(Single.just(it))
            }
            .map { page ->
                PagedResponse(
                    page.cursors,
                    page.items.mapNotNull { it.toProfileDom() },
                    page.itemsTotal,
                    page.itemsLimited
                )
            }
            .map {
                // side effect
                currentKey = params.key

                // Cursors become paging keys. A null before or after cursor tells Paging there is
                // nothing more in that direction.
                LoadResult.Page<String, RadarUserItem>(
                    data = toRadarItems(it),
                    prevKey = it.cursors.before,
                    nextKey = it.cursors.after
                ) as LoadResult<String, RadarUserItem>
            }
            .onErrorReturn(::errorResult)
    }

    fun toRadarItems(page: PagedResponse<ProfileDom>): List<RadarUserItem> {
        return factory.createRadarUserItemList(page.items, false, true).toMutableList()
    }

    /**
     * Ignores the anchor position and reloads from the key of the last successful load.
     */
    override fun getRefreshKey(state: PagingState<String, RadarUserItem>): String? = currentKey

    private fun errorResult(e: Throwable): LoadResult<String, RadarUserItem> {
        return LoadResult.Error(e)
    }
}
