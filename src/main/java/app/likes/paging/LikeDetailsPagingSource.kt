/*
 * Pages the likes for one user through the likes service, using the service's opaque cursor
 * strings as keys. Each successful response becomes a page whose before and after cursors are its
 * previous and next keys. The key of that load is remembered so that a refresh restarts from it.
 */
package app.likes.paging

import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import likes.LikeDetailsUiModel
import com.evberio.android.app.cruise.likes.data.LikesService
import com.evberio.android.app.cruise.likes.data.model.toLikeDetailsDom
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class LikeDetailsPagingSource @Inject constructor(
    private val userId: String,
    private val likesService: LikesService
) : RxPagingSource<String, LikeDetailsUiModel>() {

    private var lastKey: String? = null

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, LikeDetailsUiModel>> {
        // The page size is fixed at 30 whatever params.loadSize asks for, and the null key of the
        // first load requests the first page.
        return likesService.getLikesByUserId(userId, params.key, 30, "items.*.picture")
            .subscribeOn(Schedulers.io())
            .map<LoadResult<String, LikeDetailsUiModel>> {
                lastKey = params.key
                LoadResult.Page(
                    data = it.items.map { item -> item.toLikeDetailsDom() },
                    prevKey = it.cursors.before,
                    nextKey = it.cursors.after
                )
            }
            .onErrorReturn { toErrorResult(it) }
    }

    override fun getRefreshKey(state: PagingState<String, LikeDetailsUiModel>): String? {
        return lastKey
    }

    private fun toErrorResult(e: Throwable): LoadResult<String, LikeDetailsUiModel> {
        return LoadResult.Error(e)
    }
}
