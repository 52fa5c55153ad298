/*
 * Exposes paged search results through one pagedList mediator. Each search call stores the request
 * and view settings on a shared data source factory, builds a fresh paged LiveData from that
 * factory, and swaps it in as the mediator's only source. The factory is given the loadingState
 * and disposables owned here, and onCleared disposes those disposables.
 */
package com.evberio.android.app.radar.search.usecases

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.evberio.android.app.core.model.UserSearchDataSource
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.radar.model.paging.PageLoadingState
import com.evberio.android.app.radar.model.paging.UserSearchDataSourceFactory
import com.evberio.android.app.radar.usecases.SearchTabContract
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject

class SearchTabViewModel @Inject constructor(private val userSearchDataSource: UserSearchDataSource,
                                             val factory: RadarItemFactory) : ViewModel(), SearchTabContract.ViewModel {
    override val pagedList: MediatorLiveData<PagedList<RadarItem>> = MediatorLiveData()
    var pagedListLiveData: LiveData<PagedList<RadarItem>> = MutableLiveData()
    override val loadingState: MutableLiveData<PageLoadingState> = MutableLiveData()
    val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Created lazily on first use, then reused by every search, so each call overwrites the
     * request fields of the same instance.
     */
    val sourceFactory: UserSearchDataSourceFactory by lazy {
        UserSearchDataSourceFactory(userSearchDataSource, factory, disposables, loadingState)
    }
    private val pagedListConfig: PagedList.Config

    init {
        // Pages hold 32 items, and the next load is triggered when the list is within 8 items of
        // its loaded end. Placeholders are disabled, so the list size equals the number of loaded
        // items.
        pagedListConfig = PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(8)
                .setPageSize(32)
                .build()
    }

    override fun search(searchRequest: SearchRequest, userListBehaviourViewSettings: UserListBehaviourViewSettings) {
        // These are set before the builder runs, so data sources the factory creates afterwards
        // use this request.
        sourceFactory.searchRequest = searchRequest
        sourceFactory.userListBehaviourViewSettings = userListBehaviourViewSettings
        // Detach the previous paged list before a new one is built for this request
        pagedList.removeSource(pagedListLiveData)
        // Posts null so observers drop the old results until the new list arrives.
        pagedList.postValue(null)
        pagedListLiveData = LivePagedListBuilder(sourceFactory, pagedListConfig).build()
        // Each list the new LiveData emits is forwarded to observers of pagedList.
        pagedList.addSource(pagedListLiveData, Observer {
            pagedList.postValue(it)
        })
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the Rx work the factory added to this container.
        disposables.dispose()
    }

}
