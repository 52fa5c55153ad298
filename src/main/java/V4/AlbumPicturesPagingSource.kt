package V4

import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumRepository2
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class AlbumPicturesPagingSource @Inject constructor(
    private val albumDataSource: AlbumRepository2,
    private val albumId: String
) : RxPagingSource<Int, PictureDom>() {

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, PictureDom>> {
        val page = params.key ?: 0
        // The offset is page times loadSize, e.g. page 3 with loadSize 20 starts at item 60.
        return albumDataSource.getPictures(albumId, params.loadSize, params.loadSize * page)
            .subscribeOn(Schedulers.io())
            .map(PicturePageMapper(page)::toLoadResult)
    }

    override fun getRefreshKey(state: PagingState<Int, PictureDom>): Int? {
        val anchorPosition = state.anchorPosition ?: return null
        val page = state.closestPageToPosition(anchorPosition) ?: return null
        // A page's own key is prevKey + 1 or nextKey - 1. Page 0 has no prevKey, so nextKey is
        // used.
        return page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
    }

    private class PicturePageMapper(private val page: Int) {

        fun toLoadResult(items: List<PictureDom>): LoadResult<Int, PictureDom> {
            // Page 0 has no previous page.
            val prev = if (page == 0) null else page - 1
            // An empty result ends forward paging.
            val next = if (items.isNotEmpty()) page + 1 else null
            return LoadResult.Page(items, prev, next)
        }
    }

    companion object
}
