/*
 * Exposes the current user's paged likes and a loading flag, and forwards tracking calls to
 * WhoLikesMeTracker. Loading starts once at construction, and each new PagingData is pushed into a
 * state flow for the UI to collect.
 */
package com.evberio.android.app.cruise.likes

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
import model.LikeItem
import tracking.WhoLikesMeTracker

class LikesViewModel @Inject constructor(
    private val likesDataSource: LikesDataSource,
    private val ralraTiaTracker: WhoLikesMeTracker
) : ViewModel() {

    /**
     * Starts empty so the UI has a value before the first page set arrives.
     */
    private val mutablePagingFlow = MutableStateFlow<PagingData<LikeItem>>(PagingData.empty())
    private val pagingDataFlow = mutablePagingFlow.asStateFlow()
    val pagingData: StateFlow<PagingData<LikeItem>>
        get() = pagingDataFlow

    /**
     * Taken once from the data source at construction.
     */
    val isLoading: LiveData<Boolean> = likesDataSource.isLoading()

    init {
        fetchLikes()
    }

    private fun fetchLikes() {
        viewModelScope.launch {
            // Runs until viewModelScope is cancelled when the ViewModel is cleared.
            likesDataSource.getLikesPagingData().cachedIn(viewModelScope)
                .collectLatest { mutablePagingFlow.value = it }
        }
    }

    fun trackLikesRefresh() {
        ralraTiaTracker.trackLikesRefresh()
    }

    /**
     * Only delegates to the data source; the collection started in fetchLikes is not restarted
     * here.
     */
    fun reloadLikes() {
        likesDataSource.reloadLikes()
    }

    fun trackLikesError(errorCode: String) {
        ralraTiaTracker.trackLikesError(errorCode)
    }

    fun trackLikesPageView() {
        ralraTiaTracker.trackLikesPageView()
    }
}
