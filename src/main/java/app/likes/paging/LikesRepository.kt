package app.likes.paging

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingData
import io.reactivex.rxjava3.core.Completable
import kotlinx.coroutines.flow.Flow
import likes.UserLikesUiModel
import likes.LikeDetailsUiModel

/**
 * The likes the user received, paged, and the actions on them.
 */
interface LikesRepository {
    /** The likes, page by page. */
    fun pagingData(): Flow<PagingData<UserLikesUiModel>>

    /** True once the likes changed and the list should be refreshed. */
    fun likesUpdated(): MutableLiveData<Boolean>

    /** The same flag, read-only. */
    fun hasNewLikes(): LiveData<Boolean> = likesUpdated()

    /** Clears the flag and reloads the paged likes from the first page. */
    fun resetRefresh()

    /** The pictures of one user that the user liked, paged. */
    fun getLikeDetails(userId: String): Flow<PagingData<LikeDetailsUiModel>>

    fun markAllUnseenLikesSeen(): Completable

    fun markLikesSeen(userId: String): Completable

    fun clearAllLikes(): Completable
}
