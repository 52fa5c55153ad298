/*
 * Paging source for the pictures of one album of one user, loaded through AlbumDataSource on the
 * io scheduler. Each load maps the response items to PictureDom and uses the server's before and
 * after cursors as the previous and next page keys. The key of the last successful load is kept in
 * a field and handed back as the refresh key. Failures become LoadResult.Error instead of an error
 * signal.
 */
package com.evberio.android.app.dataremote.picture

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.content.model.PictureDom
import albums.AlbumDataSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class PagedAlbumPictureRepository @Inject constructor(
    private val albumDataSource: AlbumDataSource,
    private val pictureResponseMapper: PictureResponseMapper = PictureResponseMapper(),
    private val userId: String,
    private val albumId: String
) : RxPagingSource<String, PictureDom>() {

    /**
     * Key of the most recent successful load; it is null until then, and also after a load with a
     * null key such as the first one.
     */
    private var refreshKey: String? = null

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, PictureDom>> =
        albumDataSource.getAlbumPictures(userId, albumId, params.key)
            .subscribeOn(Schedulers.io())
            .map { loadedItems ->
                setRefreshKey(params.key)
                // The before and after cursors become prevKey and nextKey, and a null cursor tells
                // Paging there is no page in that direction.
                LoadResult.Page(
                    pictureResponseMapper.toDomList(loadedItems.items),
                    loadedItems.cursors.before,
                    loadedItems.cursors.after
                )
            }
            .onErrorReturn {
                // Returning an Error result keeps the Single successful, so Paging reports a load
                // error state rather than receiving a failed stream.
                toErrorResult(it)
            }

    /**
     * Ignores state and reloads from the key of the last page that loaded, so a refresh starts at
     * that page rather than at the current scroll position.
     */
    override fun getRefreshKey(state: PagingState<String, PictureDom>): String? = refreshKey

    private fun setRefreshKey(key: String?) {
        refreshKey = key
    }

    private fun toErrorResult(e: Throwable): LoadResult<String, PictureDom> {
        return LoadResult.Error(e)
    }
}
