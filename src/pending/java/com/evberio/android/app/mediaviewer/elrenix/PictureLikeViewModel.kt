/*
 * Backs the ElreNix screen with a paged list of RadarItem for one picture. The navigation entry
 * sets the picture id. Each ElreNixPagingRepository that the Pager creates receives that id
 * together with loadingState and likesCountData, and the UI reads those two values. The paged flow
 * is cached in viewModelScope, so it outlives individual collections.
 */
package com.evberio.android.app.mediaviewer.elrenix

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.Pager
import androidx.paging.cachedIn
import com.evberio.android.app.dataremote.picture.ElreNixPagingRepository
import com.evberio.android.app.dataremote.elrenix.model.repository.ElreNixDataSource
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.radar.model.paging.PageLoadingState
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import tracking.MediaViewerFeedTracker

class PictureLikeViewModel @Inject constructor(
    private val elreNixDataSource: ElreNixDataSource,
    private val radarItemFactory: RadarItemFactory,
    private val mediaViewerFeedTracker: MediaViewerFeedTracker,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {
    private var pictureId = ""
    val loadingState: MutableLiveData<PageLoadingState> = MutableLiveData()

    private val likesCountData = MutableLiveData<Int>()

    fun setPictureId(pictureId: String?) {
        // A null id is stored as an empty string, so the repository gets a non-null String.
        this.pictureId = pictureId ?: ""
    }

    val likesCount: LiveData<Int> get() = likesCountData

    /**
     * Built during construction, so trackElreNixOpened fires once per ViewModel, not per
     * collection.
     */
    val pagingData: Flow<PagingData<RadarItem>> = createPagingData()

    /**
     * A new config is built on every read. Example: the first load requests 60 items and later
     * pages request 5 each. A further page is requested once access comes within 8 items of the
     * loaded end. Placeholders are enabled.
     */
    private val pagingConfig: PagingConfig
        get() =
            PagingConfig(
                pageSize = 5,
                prefetchDistance = 8,
                enablePlaceholders = true,
                initialLoadSize = 60
            )

    private fun createPagingData(): Flow<PagingData<RadarItem>> {
        mediaViewerFeedTracker.trackElreNixOpened()
        return Pager(
            pagingConfig
        ) {
            // The factory lambda reads pictureId when the Pager creates a source, not when
            // pagingData is built. The id set by setPictureId before collection starts is
            // therefore the one used.
            ElreNixPagingRepository(
                elreNixDataSource,
                radarItemFactory,
                loadingState,
                likesCountData,
                pictureId,
                UserListBehaviourViewSettings(),
            )
        }.flow.cachedIn(viewModelScope)
    }

    override fun onCleared() {
        // dispose cancels every added subscription and makes the composite dispose anything added
        // to it later.
        compositeDisposable.dispose()
        super.onCleared()
    }
}
