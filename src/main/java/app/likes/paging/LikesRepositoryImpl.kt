/*
 * Builds paged flows of likes and per-user like details, and exposes a flag that tells observers
 * the likes changed. Marking a user's likes seen sets the flag to true. resetRefresh clears it and
 * invalidates the current likes source, so the pager loads a fresh one.
 */
package app.likes.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import likes.LikeDetailsUiModel
import likes.UserLikesUiModel
import com.evberio.android.app.cruise.likes.data.LikesService
import io.reactivex.rxjava3.core.Completable
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject
import cruise.visitors.paging.VisitorsDataSource

class LikesRepositoryImpl @Inject constructor(private val likesService: LikesService) : LikesRepository {

    private val refreshing = MutableLiveData(false)

    /**
     * Invalidating this factory invalidates every source it has created, and each Pager built by
     * pagingData then asks it for a new LikesPagingSource.
     */
    private val pager = InvalidatingPagingSourceFactory {
        createPagingSource()
    }

    override fun likesUpdated(): MutableLiveData<Boolean> = refreshing

    override fun resetRefresh() {
        refreshing.value = false
        pager.invalidate()
    }

    override fun pagingData(): Flow<PagingData<UserLikesUiModel>>
        = Pager(config = VisitorsDataSource.pagingConfig(), pagingSourceFactory = pager).flow

    override fun getLikeDetails(userId: String): Flow<PagingData<LikeDetailsUiModel>>
        = Pager(config = VisitorsDataSource.pagingConfig(), pagingSourceFactory = { createUserPagingSource(userId) }).flow

    override fun markAllUnseenLikesSeen(): Completable = likesService.markAllUnseenLikesSeen()

    override fun markLikesSeen(userId: String): Completable {
        // LiveData.setValue must run on the main thread, and the flag is raised before the
        // returned request is even subscribed.
        refreshing.value = true
        return likesService.markLikesSeen(userId)
    }

    override fun clearAllLikes(): Completable = likesService.clearAllLikes()

    private fun createPagingSource() : PagingSource<String, UserLikesUiModel> = LikesPagingSource(likesService)

    private fun createUserPagingSource(userId: String): PagingSource<String, LikeDetailsUiModel> =
        LikeDetailsPagingSource(userId, likesService)
}
