package com.evberio.android.app.picturemanagement.ralrotec.show.usecases

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import album.pictures.paging.AlbumPagingSource
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

class ShowAlbumPicturesViewModel @Inject constructor(
    private val albumDataSource: AlbumDataSource
) : ViewModel() {

    private val _qsTimeLeftSecs = MutableLiveData<Int>()

    /**
     * Seconds left of a quickshared album, for the album picture list's timer. Nothing in this
     * version starts a countdown, so it stays unset and the timer shows nothing.
     */
    val qsTimeLeftSecs: LiveData<Int> get() = _qsTimeLeftSecs

    /**
     * Must be set through setAlbum before getAlbum or addPictures runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _prAlbum: PRAlbum

    /**
     * Each call builds a new Pager. cachedIn keeps the loaded pages in viewModelScope, so
     * collectors of this returned flow share them.
     */
    fun fetchAlbumPictures(userId: String, albumId: String): Flow<PagingData<PictureDom>> {
        return Pager(
            PagingConfig(
                pageSize = 30,
                prefetchDistance = 2,
                enablePlaceholders = true,
                initialLoadSize = 60
            )
        ) {
            // The factory runs again on every invalidation, so each PagingSource gets a fresh
            // source.
            AlbumPagingSource(albumDataSource, userId = userId, albumId = albumId)
        }.flow.cachedIn(viewModelScope)
    }

    fun addPictures(pictures: List<PictureDom>) {
        val newPhotos = arrayListOf<PictureDom>().apply {
            if (_prAlbum.items != null) {                // handling 'null' values
                addAll(pictures)
            }
        }
        // The given list replaces the photos outright; when the current photos are null the album
        // ends up with an empty list.
        _prAlbum = _prAlbum.copy(items = newPhotos)
    }

    fun getAlbum(): PRAlbum = _prAlbum

    fun setAlbum(album: PRAlbum) {
        // Photos always start empty here, so photos is non-null until addPictures runs.
        _prAlbum = album.copy(items = emptyList())

    }
}
