/*
 * Loads an album's pictures page by page for the Paging library, keyed by cursor strings. Each
 * load fetches the page for the given cursor on the IO scheduler and maps its items to domain
 * pictures. The response's before and after cursors become the previous and next keys, and
 * failures are returned as error results instead of breaking the stream.
 */
package album.pictures.paging

import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class AlbumPagingSource @Inject constructor(
    private val albumSource: AlbumDataSource,
    private val responseMapper: PictureResponseMapper = PictureResponseMapper(),
    private val userId: String,
    private val albumId: String
) : RxPagingSource<String, PictureDom>() {

    /**
     * Key of the most recent page that loaded successfully. It is null until then, and also after
     * the first page, which loads with a null key.
     */
    private var lastKey: String? = null

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, PictureDom>> {
        return albumSource.getPicturesPage(userId, albumId, params.key)
            .subscribeOn(Schedulers.io())
            .map {
                lastKey = params.key
                LoadResult.Page(
                    data = responseMapper.mapPictures(it.items),
                    prevKey = it.cursors.before,
                    nextKey = it.cursors.after
                ) as LoadResult<String, PictureDom>
            }
            .onErrorReturn { toErrorResult(it) }
    }

    /**
     * A refresh reloads from the latest successfully loaded key, not from the anchor position in
     * the state.
     */
    override fun getRefreshKey(state: PagingState<String, PictureDom>): String? {
        return lastKey
    }

    private fun toErrorResult(e: Throwable): LoadResult<String, PictureDom> {
        return LoadResult.Error(e)
    }
}
