/*
 * Holds the paged list of likes for a screen as a StateFlow and forwards refresh requests and
 * analytics events to injected collaborators. Construction starts a coroutine that caches the
 * repository's paging stream in viewModelScope and copies each newest PagingData into the private
 * state. The new-likes flag is taken from the repository once, when the object is built, and
 * handed out unchanged.
 */
package com.evberio.android.app.cruise.likes.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.likes.paging.LikesRepository
import likes.UserLikesUiModel
import ralratia.RalraTiaAnalytics

class LikesViewModel @Inject constructor(
        private val likesDataSource: LikesRepository,
        private val ralraTiaTracker: RalraTiaAnalytics
) : ViewModel() {
    /**
     * Starts as PagingData.empty(), so a collector that subscribes before the first page arrives
     * sees an empty list rather than waiting.
     */
    private val pagingDataState = MutableStateFlow<PagingData<UserLikesUiModel>>(PagingData.empty())
    val pagingDataFlow: StateFlow<PagingData<UserLikesUiModel>> = pagingDataState.asStateFlow()
    val hasNewLikes: LiveData<Boolean> = likesDataSource.hasNewLikes()

    init {
        fetchLikes()
    }

    private fun fetchLikes() {
        viewModelScope.launch {
            // cachedIn keeps loaded pages tied to viewModelScope, so the same pages can be
            // collected again without reloading, and collectLatest drops work on an older
            // PagingData once a newer one is emitted.
            likesDataSource.pagingData()
                    .cachedIn(viewModelScope)
                    .collectLatest {
                        pagingDataState.value = it
                    }
        }
    }

    fun refreshLikes() {
        // Does not write pagingDataState itself; reloaded data can only reach the UI through the
        // pagingData stream already being collected.
        likesDataSource.resetRefresh()
    }

    fun trackError(errorCode: String) {
        ralraTiaTracker.trackBackendError(errorCode)
    }

    fun trackLikesView() {
        ralraTiaTracker.trackPicturesTappedFromRalraTia()
    }

    fun trackRalraTiaClick() {
        ralraTiaTracker.trackProfileTappedFromRalraTia()
    }
}
