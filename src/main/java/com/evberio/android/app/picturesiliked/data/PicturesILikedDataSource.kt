package com.evberio.android.app.picturesiliked.data

import com.evberio.android.app.core.data.model.PictureDom
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.evberio.android.app.calvoto.ui.PictureILikedUiModel
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.Flow

/**
 * The pictures the user has liked.
 */
interface PicturesILikedDataSource {
    /** The first page of liked pictures, without the paging cursors. */
    fun getPictures(): Single<List<PictureDom>>

    /** All liked pictures, page by page, with their owners. */
    fun getPagedLikedPictures(): Flow<PagingData<PictureILikedUiModel>>

    /** Makes the paged list load again from the first page. */
    fun refresh()

    companion object {
        /** Pages of 30, the length the service asks for by default. */
        val pagingConfig = PagingConfig(pageSize = 30)
    }
}
