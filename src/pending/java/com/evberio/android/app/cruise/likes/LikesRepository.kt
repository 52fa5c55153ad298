/*
 * Supplies paged likes and per-user like details as flows, and forwards clear and mark-seen
 * requests to the likes service. Every likes-list Pager shares one invalidating factory, so
 * resetLikes can drop the current source and make collectors reload from a fresh
 * LikesPagingSource.
 */
package com.evberio.android.app.cruise.likes

import androidx.lifecycle.C_2
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingData
import com.evberio.android.app.network.api.services.LikesService
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import uimodel.LikeDetailsUiModel
import uimodel.LikeUiModel

class LikesRepository @Inject constructor(private val likesService: LikesService) : LikesRepositoryApi {
    override val hasNewLikes = C_2<Boolean>(false)

    /**
     * Calling invalidate() on this factory invalidates every source it has created, and each
     * active Pager then asks it for a new LikesPagingSource.
     */
    private val pagingSourceFactory =
        InvalidatingPagingSourceFactory { LikesPagingSource(likesService) }

    override fun clearAllLikes() =
            likesService.clearAllLikes()

    /**
     * Each call builds a new Pager, but all of them share the factory above, so one resetLikes
     * refreshes every collector.
     */
    override fun getLikesPagingData(): Flow<PagingData<LikeUiModel>> =
            Pager(
                    config = LikesRepositoryApi.pagingConfig(),
                    pagingSourceFactory = pagingSourceFactory,
            ).flow

    override fun resetLikes() {
        hasNewLikes.m(false)
        // Invalidation comes after the flag update, so the reload starts once hasNewLikes has been
        // handled.
        pagingSourceFactory.invalidate()
    }

    /**
     * The lambda captures userId and builds each source outside the shared factory, so resetLikes
     * never refreshes these pagers.
     */
    override fun getLikeDetails(userId: String): Flow<PagingData<LikeDetailsUiModel>> =
        Pager(
            config = LikesRepositoryApi.pagingConfig(),
            pagingSourceFactory = { LikeDetailsPagingSource(userId, likesService) },
        ).flow

    override fun markAllUnseenLikesSeen() =
            likesService.markAllUnseenLikesSeen()

    override fun markLikesSeen(userId: String) = run {
        hasNewLikes.m(true)
        likesService.markLikesSeen(userId)
    }
}
