/*
 * Holds the paged picture list for one album. init builds a Pager whose source loads that album's
 * pictures and exposes the result as items. The flow is cached in the ViewModel scope, so loaded
 * pages outlive recomposition. init must run before items is read, since items is lateinit.
 */
package com.evberio.android.app.newmediaviewer.albumpictures

import albums.AlbumDataSource
import tracking.AlbumsTracker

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

class AlbumPicturesScreenViewModel @Inject constructor(
    private val albumDataSource: AlbumDataSource,
    private val albumsTracker: AlbumsTracker
) : ViewModel() {

    private var currentProfileId = ""

    private var currentAlbumId = ""

    /**
     * Being a getter, this builds a new config on each read. The first load asks for 60 items, two
     * 30-item pages, and another page is fetched once the list is within 2 items of the loaded
     * edge.
     */
    private val pagingConfig: PagingConfig
        get() = PagingConfig(
            pageSize = 30,
            enablePlaceholders = true,
            initialLoadSize = 60,
            prefetchDistance = 2
        )

    lateinit var items: Flow<PagingData<PictureDom>>

    fun init(profileId: String, albumId: String) {
        // Only a change of albumId rebuilds the pager. A repeat call with the same album keeps the
        // existing flow and its loaded pages.
        if (currentAlbumId != albumId) {
            currentProfileId = profileId
            currentAlbumId = albumId

            // The Pager calls this factory each time it needs a fresh paging source, for example
            // after invalidation. Every source it creates gets the same profile and album ids.
            val pagingSourceFactory = {
                PagedAlbumPictureRepository(
                    albumDataSource = albumDataSource,
                    profileId = profileId,
                    albumId = albumId
                )
            }

            items = Pager(
                config = pagingConfig,
                pagingSourceFactory = pagingSourceFactory
            ).flow.cachedIn(viewModelScope)
        }
    }

    /**
     * Forwards the error code unchanged to the albums tracker.
     */
    fun reportError(errorCode: String) {
        albumsTracker.trackError(errorCode)
    }
}
