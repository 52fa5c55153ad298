/*
 * Pages the current user's likes, 30 per request, keyed by the service's before and after cursors.
 * After every successful page it fires a separate request that marks likes as seen.
 */
package app.likes.paging

import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import likes.UserLikesUiModel
import com.evberio.android.app.cruise.likes.data.LikesService
import com.evberio.android.app.cruise.likes.data.model.toLikeDom
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class LikesPagingSource @Inject constructor(
    private val likesService: LikesService
) : RxPagingSource<String, UserLikesUiModel>() {

    private var lastKey: String? = null

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, UserLikesUiModel>> {
        return likesService.getLikes(params.key, 30, "items.*.profile,items.*.liked_pictures.*.picture")
            .subscribeOn(Schedulers.io())
            .map<LoadResult<String, UserLikesUiModel>> {
                // Set only inside map, so a failed load leaves the refresh key at the last page
                // that loaded.
                lastKey = params.key
                LoadResult.Page(
                    data = it.items.map { item -> item.toLikeDom() },
                    prevKey = it.cursors.before,
                    nextKey = it.cursors.after
                )
            }
            .doOnSuccess {
                // side affect: call the likes seen api
                likesService.markLikesSeen()
                    .subscribeOn(Schedulers.io())
                    .subscribe({}, {})
            }
            .onErrorReturn { toErrorResult(it) }
    }

    /**
     * Ignores the anchor position: a refresh reloads from the most recent successful key, or from
     * the start when nothing has loaded yet.
     */
    override fun getRefreshKey(state: PagingState<String, UserLikesUiModel>): String? {
        return lastKey
    }

    private fun toErrorResult(e: Throwable): LoadResult<String, UserLikesUiModel> {
        return LoadResult.Error(e)
    }
}
