package app.visited

import com.evberio.android.app.cruise.visited.data.model.VisitedUiItem
import androidx.paging.PagingData
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.profile.data.model.ProfileDom
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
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

    /**
     * One page of the visited profiles, the page that the request's cursor names (the first page
     * without one). Written from its caller, the other version's visits list
     * (visitors/usecases/VisitedPagingRepository).
     */
    fun getVisitedProfiles(searchRequest: SearchRequest): Single<PagedResponse<ProfileDom>>
}
