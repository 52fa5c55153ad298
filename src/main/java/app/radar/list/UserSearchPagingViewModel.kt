/*
 * Keeps the paged user list of the newest search together with the loading state written by its
 * paging source. A search call replaces the paged list source inside a single MediatorLiveData.
 * Code that observes getPagedList keeps working across searches without re-subscribing.
 */
package app.radar.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PagingSource
import app.radar.adapter.RadarItemFactory
import app.radar.adapter.UserListViewModel
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import userSearch.ProfileSearchApi
import userSearch.UserSearchPagingSource

class UserSearchPagingViewModel @Inject constructor(
    private val userSearchDataSource: ProfileSearchApi,
    private val factory: RadarItemFactory
) : ViewModel(), UserListViewModel {

    private val pagedList = MediatorLiveData<PagedList<RadarItem>>()
    var pagedListSource: LiveData<PagedList<RadarItem>> = MutableLiveData()
    private val loadingState = MutableLiveData<PageLoadingState>()
    val disposables: CompositeDisposable = CompositeDisposable()

    override fun search(
        searchRequest: SearchRequest,
        userListBehaviourViewSettings: UserListBehaviourViewSettings
    ) {
        // Detaching the previous source keeps results of an older search out of the list; on the
        // first search the initial MutableLiveData was never attached, so nothing is removed.
        pagedList.removeSource(pagedListSource)
        // Each time the paging library asks for a source, the lambda builds a new
        // UserSearchPagingSource, and all of them share loadingState.
        pagedListSource =
            LivePagedListBuilder(
                { createDataSource(searchRequest, userListBehaviourViewSettings) },
                buildPagingConfig(searchRequest)
            ).build()

        pagedList.addSource(pagedListSource) {
            pagedList.value = it
        }
    }

    override fun getLoadingState(): MutableLiveData<PageLoadingState> = loadingState

    override fun getPagedList(): MediatorLiveData<PagedList<RadarItem>> = pagedList

    override fun onCleared() {
        // Disposables are released when the ViewModel is cleared.
        disposables.dispose()
        super.onCleared()
    }

    fun createDataSource(
        searchRequest: SearchRequest,
        userListBehaviourViewSettings: UserListBehaviourViewSettings
    ): PagingSource<String, RadarItem> = UserSearchPagingSource(
        userSearchDataSource,
        factory,
        loadingState,
        userListBehaviourViewSettings,
        searchRequest
    )

    /**
     * Page size is fixed at 30, while the initial load follows the request length and prefetch is
     * twice that. A length of 20 gives 20 and 40, and a null length gives 30 and 60.
     */
    fun buildPagingConfig(searchRequest: SearchRequest): PagedList.Config =
        PagedList.Config.Builder()
            .setEnablePlaceholders(true)
            .setPageSize(30)
            .setInitialLoadSizeHint(searchRequest.length ?: 30)
            .setPrefetchDistance((searchRequest.length ?: 30) * 2)
            .build()
}
