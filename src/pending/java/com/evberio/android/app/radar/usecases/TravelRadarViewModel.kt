/*
 * Gives the travel radar a paged list of RadarItems for each search, through a MediatorLiveData
 * that is kept for the ViewModel's whole life. Each call to onSearchChanged swaps the source: the
 * old paged list is removed and a new one, backed by a UserSearchPagingRepository, is added.
 * Loading states from every repository are written into the single pageLoadingState, so observers
 * keep receiving them after a new search.
 */
package com.evberio.android.app.radar.usecases

import datasource.UserSearchDataSource
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PagingSource
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.radar.model.paging.PageLoadingState
import com.evberio.android.app.radar.model.paging.UserSearchPagingRepository
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject

class TravelRadarViewModel @Inject constructor(
    private val userSearchDataSource: UserSearchDataSource,
    private val factory: RadarItemFactory
) : ViewModel(), UserListViewModel {

    /**
     * Shared with every repository, which posts its load states here.
     */
    override val pageLoadingState: MutableLiveData<PageLoadingState> = MutableLiveData()
    override val pagedItems: MediatorLiveData<PagedList<RadarItem>> = MediatorLiveData()

    /**
     * Holds the list that currently feeds pagedItems; its first value was never added as a source,
     * so the first removal does nothing.
     */
    var currentUserList: LiveData<PagedList<RadarItem>> = MutableLiveData()
    /**
     * Disposed when the ViewModel is cleared.
     */
    val compositeDisposable = CompositeDisposable()

    override fun onSearchChanged(
        searchRequest: SearchRequest,
        userListBehaviourViewSettings: UserListBehaviourViewSettings
    ) {
        // Removal comes first so pages from the previous search stop reaching pagedItems.
        pagedItems.removeSource(currentUserList)

        // The source factory runs again whenever paging needs a new source, building a fresh
        // repository with the same request.
        currentUserList = LivePagedListBuilder(
            { createDataSource(searchRequest, userListBehaviourViewSettings) },
            createPagedListConfig(searchRequest)
        ).build()

        pagedItems.addSource(currentUserList) { pagedItems.value = it }
    }

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }

    /**
     * Page size stays 30, while the initial load uses the request's pageSize and prefetch is twice
     * that value. For example, pageSize null gives 30 and 60, and pageSize 20 gives 20 and 40.
     */
    fun createPagedListConfig(searchRequest: SearchRequest): PagedList.Config {
        return PagedList.Config.Builder()
            .setEnablePlaceholders(true)
            .setPageSize(30)
            .setInitialLoadSizeHint(searchRequest.pageSize ?: 30)
            .setPrefetchDistance((searchRequest.pageSize ?: 30) * 2)
            .build()
    }

    /**
     * Returns a new repository for each call, wired to this ViewModel's pageLoadingState.
     */
    fun createDataSource(
        searchRequest: SearchRequest,
        userListBehaviourViewSettings: UserListBehaviourViewSettings
    ): PagingSource<String, RadarItem> =
        UserSearchPagingRepository(
            userSearchDataSource,
            factory,
            pageLoadingState,
            userListBehaviourViewSettings,
            searchRequest
        )
}
