/*
 * Holds the paged picture list for one album at a time. loadAlbumPictures must run before items is
 * read: it builds a Pager backed by an AlbumPagingSource over AlbumDataSource and caches the flow
 * in viewModelScope. trackError forwards loading failures to AlbumAnalytics.
 */
package app.media_viewer.album_pictures

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import album.pictures.paging.AlbumPagingSource
import app.analytics.album.AlbumAnalytics
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

class AlbumPicturesViewModel @Inject constructor(
    private val albumDataSource: AlbumDataSource,
    private val albumsTracker: AlbumAnalytics
) : ViewModel() {

    lateinit var items: Flow<PagingData<PictureDom>>

    private var albumId: String = ""
    private var profileId: String = ""

    /**
     * The first load fetches 60 items, which is two pages of 30, and the next page is requested
     * within 2 items of the loaded edge.
     */
    private fun pagingConfig() = PagingConfig(
        pageSize = 30,
        prefetchDistance = 2,
        enablePlaceholders = true,
        initialLoadSize = 60
    )

    private fun createPagingSource(
        viewModel: AlbumPicturesViewModel,
        profileId: String,
        albumId: String
    ): PagingSource<String, PictureDom> {
        return AlbumPagingSource(viewModel.albumDataSource, userId = profileId, albumId = albumId)
    }

    fun loadAlbumPictures(profileId: String, albumId: String) {
        // The pager is rebuilt only when the album id changes, so repeat calls for the same album
        // reuse the cached flow, even if profileId differs.
        if (this.albumId != albumId) {
            this.profileId = profileId
            this.albumId = albumId
            this.items = Pager(
                pagingConfig()
            ) { createPagingSource(this, profileId, albumId) }.flow
                .cachedIn(viewModelScope)
        }
    }

    fun trackError(errorCode: String) {
        albumsTracker.trackLoadingPictureError(errorCode)
    }
}
