package app.visited

import com.evberio.android.app.cruise.visited.data.model.VisitedUiItem
import androidx.paging.PagingData
import io.reactivex.rxjava3.core.Completable
import kotlinx.coroutines.flow.Flow

/**
 * The profiles the user has visited, paged, and their removal.
 */
interface VisitedDataSource {
    /** The visited profiles, page by page. */
    fun pagingData(): Flow<PagingData<VisitedUiItem>>

    /** Drops the loaded pages, so the list loads again from the first page. */
    fun clear()

    /** Deletes all of the user's visits on the back end. */
    fun deleteVisits(): Completable
}
