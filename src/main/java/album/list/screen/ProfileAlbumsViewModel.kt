/*
 * Supplies a cached paging stream of album list items for one profile and forwards screen events
 * to album analytics. The paging source is built lazily from the current profileId, so
 * setProfileId must be called before the stream is first collected.
 */
package album.list.screen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.analytics.album.AlbumAnalytics
import app.profile.album.AlbumPagingSource
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import profile.items.ProfileDataSource

class ProfileAlbumsViewModel @Inject constructor(
    private val profileDataSource: ProfileDataSource,
    private val albumsTracker: AlbumAnalytics
) : ViewModel() {

    private var profileId = ""

    /**
     * cachedIn keeps loaded pages in viewModelScope, so a new collector reuses them. The factory
     * reads profileId each time it creates a new source, for example after a refresh.
     */
    private val pagingFlow: Flow<PagingData<AlbumListItem>> =
        Pager(
            config = createPagingConfig(),
            pagingSourceFactory = { AlbumPagingSource(profileDataSource, profileId) }
        )
            .flow
            .cachedIn(viewModelScope)

    val pagingData: Flow<PagingData<AlbumListItem>>
        get() = pagingFlow

    /**
     * The first load fetches 60 items, which is two pages of 30. The next page is requested once
     * the user is within 2 items of the loaded edge.
     */
    private fun createPagingConfig(): PagingConfig {
        return PagingConfig(
            enablePlaceholders = true,
            pageSize = 30,
            prefetchDistance = 2,
            initialLoadSize = 60
        )
    }

    fun setProfileId(profileId: String) {
        this.profileId = profileId
    }

    fun trackRefresh() {
        albumsTracker.trackAlbumTappedFromAllAlbums()
    }

    fun trackError(errorCode: String) {
        albumsTracker.trackLoadingAlbumsError(errorCode)
    }

    fun trackScreenView() {
        albumsTracker.trackPictureThumbnailTapped()
    }

    fun trackAlbumAction() {
        albumsTracker.trackProfileAlbumTapped()
    }

    fun trackAlbumTap() {
        albumsTracker.trackQuickshareAlbumTapped()
    }
}
