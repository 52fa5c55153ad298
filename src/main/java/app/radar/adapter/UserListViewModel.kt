/*
 * Defines what a user-list ViewModel offers: a search entry point, live loading state and a live
 * paged list of radar items, plus shared paging defaults.
 */
package app.radar.adapter

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList

import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.core.ui.PageLoadingState

/**
 * The interface for the method to update the ViewModel upon changes in the UserList.
 */
interface UserListViewModel {

    /**
     * The default body does nothing, so implementers that never search need not override it.
     */
    fun search(
        searchRequest: SearchRequest,
        userListBehaviourViewSettings: UserListBehaviourViewSettings
    ) {
    }

    fun getLoadingState(): MutableLiveData<PageLoadingState>

    fun getPagedList(): MediatorLiveData<PagedList<RadarItem>>

    companion object {
        const val DEFAULT_PAGE_SIZE = 30
        const val DEFAULT_PREFETCH_DISTANCE = 30
    }
}
