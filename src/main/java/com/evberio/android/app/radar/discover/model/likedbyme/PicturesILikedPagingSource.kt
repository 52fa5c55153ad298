/*
 * Loads liked pictures page by page for the Paging library, keyed by string cursors from the
 * service. Each load asks for 30 items from the given cursor (null on the first load), maps them
 * to UI models and passes the response's before and after cursors on as the neighbouring keys; a
 * null cursor ends paging in that direction.
 */
package com.evberio.android.app.radar.discover.model.likedbyme

import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.calvoto.data.PicturesILikedService
import com.evberio.android.app.calvoto.ui.PictureILikedMapper
import com.evberio.android.app.calvoto.ui.PictureILikedUiModel
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class PicturesILikedPagingSource @Inject constructor(
    private val picturesILikedService: PicturesILikedService
) : RxPagingSource<String, PictureILikedUiModel>() {

    /**
     * Key of the last successful load, set inside map so a failed load leaves it unchanged;
     * getRefreshKey returns it instead of deriving a key from the PagingState.
     */
    private var refreshKey: String? = null

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, PictureILikedUiModel>> {
        return picturesILikedService.getPicturesLikedByMe(params.key, 30, "items.*.owner")
            .subscribeOn(Schedulers.io())
            .map<LoadResult<String, PictureILikedUiModel>> {
                refreshKey = params.key

                val pictureDom = it.items.map { likedPicture -> PictureILikedMapper.toUiModel(likedPicture) }
                LoadResult.Page(
                    data = pictureDom,
                    prevKey = it.cursors.before,
                    nextKey = it.cursors.after
                )
            }
            .onErrorReturn { LoadResult.Error(it) }
    }

    override fun getRefreshKey(state: PagingState<String, PictureILikedUiModel>): String? {
        return refreshKey
    }
}
