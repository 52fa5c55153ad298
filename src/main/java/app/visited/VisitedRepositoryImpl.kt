/*
 * Supplies the visited list as a Paging flow built on one invalidating factory of paging sources,
 * and passes deletes and plain page requests straight to the visited service. Every source the
 * factory creates gets the same service, preferences, view settings and contact data. Invalidating
 * the factory through clear() therefore makes each active Pager request a fresh source, which
 * reloads with current data.
 */
package app.visited

import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import com.evberio.android.app.contacts.data.contacts.ContactsDataSource
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.cruise.visited.data.VisitedService
import com.evberio.android.app.cruise.visited.data.model.VisitedUiItem
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.toDom
import cruise.visitors.paging.VisitorsDataSource
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import settings.ViewSettingsDataSource

class VisitedRepositoryImpl @Inject constructor(
    private val visitedService: VisitedService,
    private val userPreferences: AppPreferences,
    private val viewSettingsDataSource: ViewSettingsDataSource,
    private val contactsDataSource: ContactsDataSource,
) : VisitedDataSource {


    /**
     * The factory tracks the sources it has created, and invalidate() invalidates every one of
     * them that is still live.
     */
    private var pagingSourceFactory = InvalidatingPagingSourceFactory { createPagingSource() }

    private fun createPagingSource(): PagingSource<String, VisitedUiItem> {
        return VisitedPagingSource(visitedService, userPreferences, viewSettingsDataSource, contactsDataSource)
    }

    override fun clear() {
        pagingSourceFactory.invalidate()
    }

    override fun pagingData(): Flow<PagingData<VisitedUiItem>> {
        // Each call builds a new Pager, but all of them share the same factory, so a single
        // clear() affects every flow handed out. A null initial key starts at the first page.
        return Pager(
            config = VisitorsDataSource.pagingConfig(),
            initialKey = null,
            pagingSourceFactory = pagingSourceFactory,
        ).flow
    }

    /**
     * The service's Completable is passed through without invalidating any paging source, so pages
     * already shown stay until clear() is called.
     */
    override fun deleteVisits(): Completable =
        visitedService.deleteVisits()

    /**
     * The same request and mapping as the pages of [VisitedPagingSource]: the visits with their
     * profiles, each profile mapped to its domain model, the cursors and counts kept.
     */
    override fun getVisitedProfiles(searchRequest: SearchRequest): Single<PagedResponse<ProfileDom>> =
        visitedService.getVisits(searchRequest.toQueryParams(), "items.*.profile")
            .map { page ->
                PagedResponse(
                    cursors = page.cursors,
                    items = page.items.map { it.toDom() },
                    itemsTotal = page.itemsTotal,
                    itemsLimited = page.itemsLimited
                )
            }
}
