/*
 * Supplies a paged stream of a profile's albums for the album list screen and forwards screen
 * events to the albums tracker. The Pager builds a PagedAlbumRepository from the current profileId
 * each time it needs a new paging source, so setProfileId has to be called before the flow is
 * first collected.
 */
package com.evberio.android.app.mediaviewer.albumlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.evberio.android.app.dataremote.picture.PagedAlbumRepository
import com.evberio.android.app.profile.model.ProfileDataSource
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import tracking.AlbumsTracker

class AlbumListScreenViewModel @Inject constructor(
    private val profileDataSource: ProfileDataSource,
    private val albumsTracker: AlbumsTracker
) : ViewModel() {

    private var profileId: String = ""

    /**
     * cachedIn shares loaded pages across collectors and keeps them for the life of
     * viewModelScope.
     */
    private val items = Pager(config = createPagingConfig(), pagingSourceFactory = {
        PagedAlbumRepository(
            profileDataSource,
            profileId
        )
    }).flow.cachedIn(viewModelScope)

    /**
     * The first load asks for 60 items, which is two pages of 30; later pages load once the user
     * is within 2 items of a loaded edge.
     */
    private fun createPagingConfig() = PagingConfig(
        pageSize = 30,
        prefetchDistance = 2,
        enablePlaceholders = true,
        initialLoadSize = 60
    )

    fun getItems(): Flow<PagingData<Album>> = items

    /**
     * Only affects paging sources created after this call; a source already in use keeps the id it
     * was built with.
     */
    fun setProfileId(profileId: String) {
        this.profileId = profileId
    }

    fun trackScreenViewed() = albumsTracker.trackScreenViewed()

    fun trackLoadError(errorCode: String) {
        albumsTracker.trackLoadError(errorCode)
    }

    fun trackBackPressed() {
        albumsTracker.trackBackPressed()
    }

    fun trackUpgradeClicked() {
        albumsTracker.trackUpgradeClicked()
    }

    fun trackAlbumSelected() {
        albumsTracker.trackAlbumSelected()
    }
}
