package com.evberio.android.app.radar.usecases

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList

import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.radar.model.paging.PageLoadingState

/**
 * The interface for the method to update the ViewModel upon changes in the UserList.
 */
interface UserListViewModel {

    /**
     * The default body is empty, so an implementation that does not override this ignores search
     * changes.
     */
    fun onSearchChanged(
        searchRequest: SearchRequest,
        userListBehaviourViewSettings: UserListBehaviourViewSettings
    ) {
    }

    fun getPageLoadingState(): MutableLiveData<PageLoadingState>

    fun getPagedItems(): MediatorLiveData<PagedList<RadarItem>>

    companion object {
        // With prefetch distance equal to page size, the next page is requested once 30 loaded
        // items remain, a full page ahead.
        const val DEFAULT_PAGE_SIZE = 30
        const val DEFAULT_PREFETCH_DISTANCE = 30
    }
}
