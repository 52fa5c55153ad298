/*
 * Supplies visitor list pages and a delete call through VisitorsDataSource. Every Pager built here
 * shares one InvalidatingPagingSourceFactory, and that factory builds a fresh VisitorsPagingSource
 * whenever paging needs a new generation, so the counters kept inside a source start over.
 */
package cruise.visitors.paging

import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import com.evberio.android.app.contacts.data.contacts.ContactsDataSource
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.cruise.visitors.data.VisitorsService
import com.evberio.android.app.cruise.visitors.ui.VisitorItem
import io.reactivex.rxjava3.core.Completable
import kotlinx.coroutines.flow.Flow
import settings.ViewSettingsDataSource
import javax.inject.Inject

class VisitorsPagingRepository @Inject constructor(
    private val visitorsService: VisitorsService,
    private val userPreferences: AppPreferences,
    private val viewSettingsDataSource: ViewSettingsDataSource,
    private val contactsDataSource: ContactsDataSource
) : VisitorsDataSource {

    /**
     * A single factory for the whole repository lets one invalidate() call reach every source it
     * has handed out, across all flows returned by pagingData.
     */
    private val pagingSourceFactory = InvalidatingPagingSourceFactory { createPagingSource() }

    private fun createPagingSource(): PagingSource<String, VisitorItem> =
        VisitorsPagingSource(
            visitorsService, userPreferences, viewSettingsDataSource,
            contactsDataSource
        )

    /**
     * Each call builds a new Pager, so each collector gets its own flow but shares the same
     * factory.
     */
    override fun pagingData(): Flow<PagingData<VisitorItem>> =
        Pager(
            config = VisitorsDataSource.pagingConfig(),
            pagingSourceFactory = pagingSourceFactory
        ).flow

    /**
     * Passes the service's Completable through unchanged; nothing here invalidates the paging
     * source afterwards.
     */
    override fun deleteVisitors(): Completable = visitorsService.deleteVisitors()
}
