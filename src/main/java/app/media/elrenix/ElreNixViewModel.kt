/*
 * Serves a paged list of RadarItem entries for a picture's likes, along with a total-likes count,
 * and sends list errors to a tracker. A Pager builds each ElreNixPagingSource from the data
 * source, the item factory, the shared loading state, the total-likes holder and the stored
 * picture id. Because the flow is cached in viewModelScope, setPictureLikeId must run before the
 * first load, or the source gets an empty id.
 */
package app.media.elrenix

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import app.cruise.likes.CruiseLikesTracker
import app.media.likes.ElreNixDataSource
import app.media.likes.ElreNixPagingSource
import app.radar.adapter.RadarItemFactory

import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings

import io.reactivex.rxjava3.disposables.CompositeDisposable

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class ElreNixViewModel @Inject constructor(
    private val elreNixDataSource: ElreNixDataSource,
    private val factory: RadarItemFactory,
    private val mediaViewerFeedTracker: CruiseLikesTracker,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    /**
     * The paging-source factory reads this every time it creates a source, so a later change only
     * reaches sources created after it.
     */
    private var pictureLikeId = ""

    private val loadingState = MutableLiveData<PageLoadingState>()

    private val _totalLikes = MutableLiveData<Int>()

    val totalLikes: LiveData<Int>
        get() = _totalLikes

    /**
     * This is built during construction, before setPictureLikeId can run. cachedIn shares the
     * loaded pages with every collector while viewModelScope lives.
     */
    val pagingData: Flow<PagingData<RadarItem>> = createPagingData()

    private fun createPagingData(): Flow<PagingData<RadarItem>> {
        return Pager(
            config = createPagingConfig(),
            initialKey = null,
            pagingSourceFactory = {
                ElreNixPagingSource(
                    elreNixDataSource,
                    factory,
                    loadingState,
                    _totalLikes,
                    pictureLikeId,
                    UserListBehaviourViewSettings()
                )
            }
        ).flow.cachedIn(viewModelScope)
    }

    private fun createPagingConfig(): PagingConfig {
        // The first load asks for 60 items, which is twelve pages of 5. After that, pages of 5 are
        // fetched when the user gets within 8 items of the loaded edge.
        return PagingConfig(
            pageSize = 5,
            prefetchDistance = 8,
            enablePlaceholders = true,
            initialLoadSize = 60
        )
    }

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }

    fun setPictureLikeId(id: String?) {
        // A null id is stored as an empty string.
        pictureLikeId = id.orEmpty()
    }

    fun reportError(throwable: Throwable) {
        // A backend PrException reports its error code. Any other throwable reports its message,
        // or "Unknown error" when it has none.
        when (throwable) {
            is ApiException.PrException -> {
                mediaViewerFeedTracker.trackBackendLikesListError(throwable.errorCode)
            }

            else -> {
                mediaViewerFeedTracker.trackBackendLikesListError(throwable.message ?: "Unknown error")
            }
        }
    }

    fun retry() {
        mediaViewerFeedTracker.trackProfileTappedFromLikesList()
    }

}
