/*
 * Pages the user's contacts for the Paging library using string cursors. Each load fetches
 * pageSize contacts from ContactsService and saves the raw page through ContactLocalDataSource.
 * That same page then goes on to ProfileDom conversion and RadarItemFactory. Entries whose
 * conversion yields null are dropped, so a page may hold fewer items than its count. The before
 * and after cursors become the previous and next keys, and the last page key is kept for
 * getRefreshKey.
 */
package com.evberio.android.app.datasources.contact

import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.dataremote.contacts.toProfileDom
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.radar.model.paging.LoadedPage
import io.reactivex.rxjava3.schedulers.Schedulers
import local.ContactLocalDataSource
import mf.w_2
import services.ContactsService

class ContactsPagingRepository(
    val contactLocalDataSource: ContactLocalDataSource,
    private val contactsService: ContactsService,
    private val factory: RadarItemFactory,
    private val pageSize: Int
) : RxPagingSource<String, RadarUserItem>() {

    /**
     * This field is needed, because we will only be able to get the current params key in loadSingle.
     * This value is used for getRefreshKey.
     */
    private var currentKey: String? = null

    /**
     * params.key is null on the first load, so the service gets no cursor then. The third argument
     * is always passed as null.
     */
    override fun loadSingle(params: LoadParams<String>): w_2<LoadResult<String, RadarUserItem>> =
        contactsService.fetchContacts(pageSize, params.key, null)
            .C(Schedulers.io())
            // store the fetched page locally, then pass the same page on
            .m { contactLocalDataSource.saveContacts(it).c(w_2.r(it)) }
            .s { page ->
                LoadedPage(page.cursors, page.items.mapNotNull { it.toProfileDom() }, page.total, page.count)
            }
            .s<LoadResult<String, RadarUserItem>> { pagedList ->
                currentKey = params.key
                // A null before or after cursor marks the matching end of the list for Paging.
                LoadResult.Page(toRadarUserItems(pagedList), pagedList.cursors.before, pagedList.cursors.after)
            }
            .y { e -> LoadResult.Error(e) }

    fun toRadarUserItems(page: LoadedPage<ProfileDom>): List<RadarUserItem> =
        factory.createUserItems(page.items, false).toList()

    /**
     * Returns the key of the last page built, whatever the state holds. Before any load it is
     * null, so the refresh load receives a null key.
     */
    override fun getRefreshKey(state: PagingState<String, RadarUserItem>): String? = currentKey
}
