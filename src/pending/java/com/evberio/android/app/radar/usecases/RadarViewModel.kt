/*
 * Builds a paged list of RadarItems for each new search and exposes it through one
 * MediatorLiveData that stays the same across searches. onSearchChanged detaches the previous
 * paged list, builds a new one whose pages come from a UserSearchPagingRepository, and attaches
 * it. Every repository writes into the same pageLoadingState, so observers of both LiveData fields
 * never have to subscribe again.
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

class RadarViewModel @Inject constructor(
    private val userSearchDataSource: UserSearchDataSource,
    private val factory: RadarItemFactory
) : ViewModel(), UserListViewModel {

    /**
     * Handed to each repository created by createDataSource, so loading states from the current
     * search arrive here.
     */
    override val pageLoadingState: MutableLiveData<PageLoadingState> = MutableLiveData()
    override val pagedItems: MediatorLiveData<PagedList<RadarItem>> = MediatorLiveData()

    /**
     * Starts as an empty LiveData that was never added, so the first removeSource has nothing to
     * detach and does nothing.
     */
    var currentUserList: LiveData<PagedList<RadarItem>> = MutableLiveData()
    /**
     * Disposed in onCleared before the ViewModel is cleared.
     */
    val compositeDisposable = CompositeDisposable()

    override fun onSearchChanged(searchRequest: SearchRequest, userListBehaviourViewSettings: UserListBehaviourViewSettings) {
        // Detaching first means a list from an earlier search can no longer write into pagedItems.
        pagedItems.removeSource(currentUserList)

        // The lambda creates a new repository each time the paging library needs a fresh source,
        // for example after invalidation.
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
     * Page size is always 30; only the initial load and prefetch follow the request. With pageSize
     * null: initial 30, prefetch 60; with pageSize 50: initial 50, prefetch 100.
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
     * Each call returns a new repository that shares pageLoadingState and carries this search
     * request and view settings.
     */
    fun createDataSource(searchRequest: SearchRequest, userListBehaviourViewSettings: UserListBehaviourViewSettings): PagingSource<String, RadarItem> =
        UserSearchPagingRepository(
            userSearchDataSource,
            factory,
            pageLoadingState,
            userListBehaviourViewSettings,
            searchRequest
        )
}
