/*
 * Exposes the liked pictures in two ways: a single unpaged list of the first 30 pictures, and a
 * paged Flow backed by PicturesILikedPagingSource. All Pagers made by getPagedLikedPictures share
 * one invalidating factory, so refresh() invalidates every live paging source and makes each Pager
 * build a fresh one.
 */
package com.evberio.android.app.radar.discover.model.likedbyme

import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingData
import com.evberio.android.app.calvoto.data.PicturesILikedService
import com.evberio.android.app.calvoto.data.model.PictureILikedResponse
import com.evberio.android.app.calvoto.ui.PictureILikedMapper
import com.evberio.android.app.calvoto.ui.PictureILikedUiModel
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.picturesiliked.data.PicturesILikedDataSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

class PicturesILikedRepository @Inject constructor(
    private val picturesILikedService: PicturesILikedService
) : PicturesILikedDataSource {

    /**
     * Builds a new source on every call, since an invalidated PagingSource cannot be reused.
     */
    private val picturesILikedPagingFactory = InvalidatingPagingSourceFactory {
        val discoverPagingSource = PicturesILikedPagingSource(
            picturesILikedService
        )
        discoverPagingSource
    }

    override fun getPictures(): Single<List<PictureDom>> {
        // Passes a null cursor, so this returns only the first page, converted to PictureDom with
        // the paging cursors dropped.
        return picturesILikedService.getPicturesLikedByMe(null, 30, "items.*.owner").map(PictureDomMapper)
    }

    override fun getPagedLikedPictures(): Flow<PagingData<PictureILikedUiModel>> {
        return Pager(
            PicturesILikedDataSource.pagingConfig,
            pagingSourceFactory = picturesILikedPagingFactory
        ).flow
    }

    override fun refresh() {
        picturesILikedPagingFactory.invalidate()
    }

    private object PictureDomMapper : Function<PagedResponse<PictureILikedResponse>, List<PictureDom>> {
        override fun apply(pagedResponse: PagedResponse<PictureILikedResponse>): List<PictureDom> {
            return pagedResponse.items.map { PictureILikedMapper.toPictureDom(it) }
        }
    }
}
