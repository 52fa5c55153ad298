/*
 * Holds the paged list of users who liked one picture. The id is set after construction, and each
 * paging source the Pager creates reads it at that moment and reports load progress into one
 * shared LiveData. The paged flow and the opened-tracking event are created once, when the view
 * model is constructed. The injected disposables are released when it is cleared.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.elreNix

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
import tracking.PictureLikesTracker

class PictureLikeViewModel @Inject constructor(
    private val elreNixDataSource: ElreNixDataSource,
    private val factory: RadarItemFactory,
    private val elreNixTracker: PictureLikesTracker,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    var pictureLikeId = ""
        private set

    fun setPictureLikeId(id: String?) {
        pictureLikeId = id.orEmpty()
    }
    val pageLoadingState = MutableLiveData<PageLoadingState>()

    /**
     * Initialised during construction while pictureLikeId is still empty. This works because the
     * factory lambda reads the property when each paging source is created, not now.
     */
    val likesPagingData = fetchLikesDetails()

    private fun fetchLikesDetails(
        userListViewSettings: UserListBehaviourViewSettings =
            UserListBehaviourViewSettings()
    ): Flow<PagingData<RadarItem>> {
        elreNixTracker.trackElreNixOpened()
        // cachedIn keeps loaded pages in viewModelScope, so collecting again after recomposition
        // or a configuration change reuses them instead of reloading.
        return Pager(
            config = createPagingConfig(),
            pagingSourceFactory = {
                ElreNixPagingRepository(
                    elreNixDataSource = elreNixDataSource,
                    radarItemFactory = factory,
                    pageLoadingState = pageLoadingState,
                    // every paging source gets its own error state holder
                    errorState = MutableLiveData(),
                    elreNixId = pictureLikeId,
                    userListSettings = userListViewSettings
                )
            }
        ).flow.cachedIn(viewModelScope)
    }

    /**
     * Pages hold 5 items, but the first load requests 60, twelve pages' worth. A further load
     * starts once scrolling comes within 8 items of the loaded end.
     */
    private fun createPagingConfig() = PagingConfig(
        pageSize = 5,
        prefetchDistance = 8,
        enablePlaceholders = true,
        initialLoadSize = 60
    )

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }
}
