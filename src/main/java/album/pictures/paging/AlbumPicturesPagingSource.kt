package album.pictures.paging

import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class AlbumPicturesPagingSource @Inject constructor(
    private val albumDataSource: AlbumDataSource,
    private val albumId: String
) : RxPagingSource<Int, PictureDom>() {

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, PictureDom>> {
        val page = params.key ?: 0
        // The key is an item offset. A prepend loads the items that end at the key.
        val size = if (params is LoadParams.Prepend) minOf(params.loadSize, page) else params.loadSize
        val offset = if (params is LoadParams.Prepend) page - size else page
        return albumDataSource.getPictures(albumId, size, offset)
            .subscribeOn(Schedulers.io())
            .map(PicturePageMapper(offset)::toLoadResult)
    }

    override fun getRefreshKey(state: PagingState<Int, PictureDom>): Int? {
        val anchorPosition = state.anchorPosition ?: return null
        val page = state.closestPageToPosition(anchorPosition) ?: return null
        // A page's prevKey is its own start offset. The page at offset 0 has no prevKey.
        return page.prevKey ?: 0
    }

    private class PicturePageMapper(private val page: Int) {

        fun toLoadResult(items: List<PictureDom>): LoadResult<Int, PictureDom> {
            // The page at offset 0 has no previous page; otherwise a prepend ends at this offset.
            val prev = if (page == 0) null else page
            // An empty result ends forward paging.
            val next = if (items.isNotEmpty()) page + items.size else null
            return LoadResult.Page(items, prev, next)
        }
    }

    companion object
}
