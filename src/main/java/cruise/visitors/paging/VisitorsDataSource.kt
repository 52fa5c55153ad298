package cruise.visitors.paging

import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.evberio.android.app.cruise.visitors.ui.VisitorItem
import io.reactivex.rxjava3.core.Completable
import kotlinx.coroutines.flow.Flow

/**
 * The user's visitors, paged, and their removal.
 */
interface VisitorsDataSource {
    /** The visitors, page by page. */
    fun pagingData(): Flow<PagingData<VisitorItem>>

    /** Deletes all of the user's visitors on the back end. */
    fun deleteVisitors(): Completable

    companion object {
        /** Pages of 30, a first load of two pages, the next page asked for 2 items before the edge. */
        fun pagingConfig() = PagingConfig(
            pageSize = 30,
            prefetchDistance = 2,
            enablePlaceholders = true,
            initialLoadSize = 60
        )
    }
}
