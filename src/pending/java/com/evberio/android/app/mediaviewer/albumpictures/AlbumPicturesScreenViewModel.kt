/*
 * Holds the paged picture stream for one album and forwards error codes to the albums tracker.
 * init must run before items is read, because items is a lateinit set there. init builds a Pager
 * whose source is a PagedAlbumPictureRepository for the given profile and album, cached in the
 * view model scope.
 */
package com.evberio.android.app.mediaviewer.albumpictures

import datasource.AlbumDataSource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.dataremote.picture.PagedAlbumPictureRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

import tracking.AlbumsTracker

class AlbumPicturesScreenViewModel @Inject constructor(
    private val albumDataSource: AlbumDataSource,
    private val albumsTracker: AlbumsTracker,
) : ViewModel() {

    lateinit var items: Flow<PagingData<PictureDom>>
    private var profileId = ""
    private var albumId = ""

    /**
     * The first load asks for 60 items, two pages of 30. The next page is requested once the list
     * comes within 2 items of a loaded edge. With placeholders enabled, unloaded positions can
     * appear as nulls when the source reports counts.
     */
    private fun createPagingConfig(): PagingConfig {
        return PagingConfig(
            pageSize = 30,
            prefetchDistance = 2,
            enablePlaceholders = true,
            initialLoadSize = 60
        )
    }

    fun init(profileId: String, albumId: String) {
        // The stream is rebuilt only when the album id changes. Calling again with the same album
        // id, even with another profile id, keeps the existing flow and its cached pages.
        if (this.albumId != albumId) {
            this.profileId = profileId
            this.albumId = albumId

            // cachedIn keeps loaded pages in viewModelScope, so new collectors after recomposition
            // reuse them. The factory builds a fresh repository each time the paging source is
            // invalidated.
            items = Pager(
                config = createPagingConfig(),
                pagingSourceFactory = {
                    PagedAlbumPictureRepository(
                        albumDataSource = albumDataSource,
                        profileId = profileId,
                        albumId = albumId
                    )
                }
            ).flow.cachedIn(viewModelScope)
        }
    }

    fun reportError(errorCode: String) {
        albumsTracker.trackError(errorCode)
    }
}
