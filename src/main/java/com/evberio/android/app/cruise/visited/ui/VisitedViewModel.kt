package com.evberio.android.app.cruise.visited.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PagingSource
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.cruise.visited.data.model.VisitedUiItem
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.visitors.usecases.VisitedPagingRepository
import app.radar.adapter.RadarItemFactory
import app.radar.adapter.UserListViewModel
import settings.ViewSettingsDataSource
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import response.ResponseHandler
import app.visited.VisitedDataSource

class VisitedViewModel @Inject constructor(
    private val visitedDataSource: VisitedDataSource,
    private val userPreferences: AppPreferences,
    private val responseHandler: ResponseHandler,
    private val radarItemFactory: dagger.Lazy<RadarItemFactory>,
    private val viewSettingsDataSource: ViewSettingsDataSource,
    private val localBroadcastManager: LocalBroadcastManager,
) : ViewModel() {

    /**
     * Starts as empty paging data so collectors get a value at once; each emission from the data
     * source replaces it.
     */
    private val pagesState = MutableStateFlow<PagingData<VisitedUiItem>>(PagingData.empty())
    val visitedPages = pagesState.asStateFlow()

    /**
     * Paging starts as soon as the view model is built, so pages can load before any screen
     * collects them.
     */
    init {
        fetchVisited()
    }

    private fun fetchVisited() {
        viewModelScope.launch {
            visitedDataSource
                .pagingData()
                .cachedIn(viewModelScope)
                .collectLatest { pagesState.value = it }
        }
    }

    val listColumnType: UserListColumnType
        get() = userPreferences.listColumnType

    fun reportError(error: Throwable) {
        responseHandler.handleError(error, R.string.an_error_occurred)
    }

    fun clearVisited() {
        visitedDataSource.clear()
    }

    // The visits as a paged list of radar rows, for the visitors list fragment
    // (visitors/ui/VisitorsFragment). None of this runs unless that list calls search or
    // startListening.

    /** The rows of the latest search; observers keep this one LiveData across searches. */
    val pagedListLiveData = MediatorLiveData<PagedList<RadarItem>>()
    private var pagedList: LiveData<PagedList<RadarItem>> = MutableLiveData()

    /** The loading state of every page source created by [search]. */
    val pageLoadingState = MutableLiveData<PageLoadingState>()

    /** True until a search runs, and again after a new visit was reported. */
    val loadingFlag = MutableLiveData(true)

    private var listening = false

    private val visitReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadingFlag.value = true
        }
    }

    /**
     * Pages the visited profiles as radar rows. The previous list is detached first, so it stops
     * feeding [pagedListLiveData]; each invalidation gets a fresh page source.
     */
    fun search(searchRequest: SearchRequest, userListBehaviourViewSettings: UserListBehaviourViewSettings) {
        pagedListLiveData.removeSource(pagedList)
        pagedList = LivePagedListBuilder(
            { createPagingSource(userListBehaviourViewSettings) },
            createPagedListConfig(searchRequest)
        ).build()
        pagedListLiveData.addSource(pagedList) { pagedListLiveData.value = it }
        loadingFlag.value = false
    }

    /** Pages of 30; a request length sets the first load and twice that the prefetch distance. */
    fun createPagedListConfig(searchRequest: SearchRequest): PagedList.Config =
        PagedList.Config.Builder()
            .setEnablePlaceholders(true)
            .setPageSize(UserListViewModel.DEFAULT_PAGE_SIZE)
            .setInitialLoadSizeHint(searchRequest.length ?: UserListViewModel.DEFAULT_PAGE_SIZE)
            .setPrefetchDistance((searchRequest.length ?: UserListViewModel.DEFAULT_PAGE_SIZE) * 2)
            .build()

    fun createPagingSource(viewSettings: UserListBehaviourViewSettings): PagingSource<String, RadarItem> =
        VisitedPagingRepository(
            visitedDataSource,
            radarItemFactory.get(),
            pageLoadingState,
            viewSettings,
            viewSettingsDataSource
        )

    /**
     * Listens for the new-visit broadcast that the profile screen sends when it records a visit;
     * until then no visit is observed. onCleared stops listening.
     */
    fun startListening() {
        if (!listening) {
            listening = true
            localBroadcastManager.registerReceiver(visitReceiver, IntentFilter("ACTION_NEW_VISIT"))
        }
    }

    override fun onCleared() {
        if (listening) {
            localBroadcastManager.unregisterReceiver(visitReceiver)
        }
        super.onCleared()
    }
}
