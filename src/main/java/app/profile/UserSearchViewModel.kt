/*
 * Backs a user search list: a tab position and a query string select one of three SearchRequest
 * shapes, and search builds a paged list whose pages come from UserSearchPagingSource. Each new
 * search replaces the LivePagedListBuilder output feeding pagedResults, the one MediatorLiveData
 * the UI observes. The paging source writes progress into pageLoadingState, which loading maps to
 * a Boolean while reporting any error. setPosition should run before searches, since it fixes
 * position and gridType. List clicks become single-value LiveData events that the UI clears after
 * handling.
 */
package app.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PagingSource
import app.account.db.AccountProvider
import response.ResponseHandler
import app.radar.adapter.RadarItemClickListener
import app.radar.adapter.RadarItemFactory
import app.radar.adapter.UserListViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.model.search.SearchFilter
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.model.search.TravellerFilter
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.profile.data.model.ProfileDom
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import settings.ViewSettingsDataSource
import userSearch.ProfileSearchApi
import userSearch.UserSearchPagingSource

class UserSearchViewModel @Inject constructor(
    private val userSearchDataSource: ProfileSearchApi,
    private val factory: RadarItemFactory,
    private val accountProvider: AccountProvider,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable,
    private val viewSettingsDataSource: ViewSettingsDataSource,
) : ViewModel(),
    UserListViewModel,
    RadarItemClickListener {
    /**
     * Starts empty, so setQuery("") never triggers a search; only a different string does.
     */
    private var query = ""
    private var position = 0
    /**
     * Assigned only in setPosition; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gridType: UserListColumnType

    /** Paged results of the current search */
    private var pagedList: LiveData<PagedList<RadarItem>> = MutableLiveData()

    /** Paged results */
    val pagedResults = MediatorLiveData<PagedList<RadarItem>>()

    /** Current loading state of the paged list */
    private val pageLoadingState = MutableLiveData<PageLoadingState>()

    /** Flag indicating if the paged list is currently loading */
    val loading = pageLoadingState.map { loadingState ->
        loadingState?.let { state ->
            state.throwable?.let {
                // The error is reported inside map, so it happens only while loading is observed,
                // once per state that carries a throwable.
                responseHandler.handleError(it, R.string.error_text)
            }
        }
        // A null state or any non-LOADING state, including a failed one, maps to false.
        loadingState?.loadingState == PageLoadingState.State.LOADING
    }

    /**
     * Pages of 30 with a prefetch distance of 32; without placeholders the list size counts only
     * loaded items.
     */
    private val pagingConfig =
        PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(30)
            .setPrefetchDistance(32).build()

    /**
     * Only plus accounts get the stored column type; a null account or any other account gets
     * GRID_SMALL.
     */
    private fun resolveColumnType(): UserListColumnType {
        val account = accountProvider.getCurrentAccount()
        return when {
             account?.isPlusUser() == true -> viewSettingsDataSource.getUserListColumnType()
            else -> UserListColumnType.GRID_SMALL
        }
    }

    /**
     * A getter, not an initializer, because _profileClicked is declared below and would still be
     * null while the constructor runs.
     */
    val profileClicked get() = _profileClicked as LiveData<ProfileDom?>
    private val _profileClicked = MutableLiveData<ProfileDom?>()

    /**
     * LiveData redelivers its last value to new observers, so resetting to null stops a handled
     * profile from firing again.
     */
    fun clearProfileClicked() {
        _profileClicked.value = null
    }

    val profileMessaged get() = _profileMessaged as LiveData<ProfileDom?>
    private val _profileMessaged = MutableLiveData<ProfileDom?>()

    fun clearProfileMessaged() {
        _profileMessaged.value = null
    }

    val profileFavourited get() = _profileFavourited as LiveData<ProfileDom?>
    private val _profileFavourited = MutableLiveData<ProfileDom?>()

    fun clearProfileFavourited() {
        _profileFavourited.value = null
    }

    val profileVisited get() = _profileVisited as LiveData<ProfileDom?>
    private val _profileVisited = MutableLiveData<ProfileDom?>()

    fun clearProfileVisited() {
        _profileVisited.value = null
    }

    /**
     * Set by click type 5 and never cleared in this class.
     */
    val refreshEvent get() = _refreshEvent as LiveData<Unit?>
    private val _refreshEvent = MutableLiveData<Unit?>()

    /**
     * Re-reads the column type on every call but does not start a search.
     */
    fun setPosition(position: Int) {
        this.position = position
        gridType = resolveColumnType()
    }

    /**
     * While the search bar is collapsed, query changes are ignored.
     */
    fun onSearchChanged(isCollapsed: Boolean, query: String) {
        if (!isCollapsed) {
            setQuery(query)
        }
    }

    /**
     * Reruns the current query even when it is unchanged, unlike setQuery.
     */
    fun refresh() {
        performSearch()
    }

    fun setQuery(newQuery: String) {
        // A repeated query is a no-op, so typing the same text twice costs no request.
        if (query != newQuery) {
            query = newQuery
            performSearch()
        }
    }

    private fun performSearch() {
        // Every branch sends searchContext "RADAR" with default UserListBehaviourViewSettings;
        // only the filter and sort differ.
        when (position) {
            POSITION_NICK_SEARCH -> {
                val searchRequest = SearchRequest(
                    SearchFilter(
                        username = query
                    ),
                    sortCriteria = "ALPHABETICAL_ASC",
                    searchContext = "RADAR"
                )
                search(searchRequest, UserListBehaviourViewSettings())
            }
            POSITION_TAG_SEARCH -> {
                // The query "cats" becomes "#cats", while "#cats" is sent unchanged.
                val tag = if (query.startsWith("#", true)) {
                    query
                } else {
                    "#$query"
                }
                val searchRequest = SearchRequest(
                    SearchFilter(
                        fulltext = tag,
                        travellersFilter = TravellerFilter.EXCLUDED
                    ),
                    sortCriteria = "NEARBY_ASC",
                    searchContext = "RADAR"
                )
                search(searchRequest, UserListBehaviourViewSettings())
            }
            POSITION_TRAVELLER_SEARCH -> {
                val searchRequest = SearchRequest(
                    SearchFilter(
                        fulltext = query,
                        travellersFilter = TravellerFilter.EXCLUDED
                    ),
                    sortCriteria = "NEARBY_ASC",
                    searchContext = "RADAR"
                )
                search(searchRequest, UserListBehaviourViewSettings())
            }
            else -> {
                // An unsupported position only logs, so pagedResults keeps showing the previous
                // list.
                EvbeRioApplication
                    .instance
                    .crashlytics
                    .log("UserSearchViewModel initialized with unsupported position: $position")
            }
        }
    }

    override fun onRadarItemClick(radarItem: RadarItem, clickType: Int) {
        // Non-user items are ignored; click types 0 to 3 and 5 map to the events above, and other
        // values do nothing.
        if (radarItem !is RadarUserItem) return
        when (clickType) {
            0 ->
                _profileClicked.value = radarItem.user
            1 ->
                _profileMessaged.value = radarItem.user
            2 ->
                _profileFavourited.value = radarItem.user
            3 ->
                _profileVisited.value = radarItem.user
            5 ->
                _refreshEvent.value = Unit
        }
    }

    /**
     * Builds a new source each time it is called, because a PagingSource cannot be reused once the
     * list invalidates.
     */
    fun createPagingSourceFor(
        searchRequest: SearchRequest,
        userListBehaviourViewSettings: UserListBehaviourViewSettings,
    ): PagingSource<String, RadarItem> {
        return UserSearchPagingSource(
            userSearchDataSource,
            factory,
            pageLoadingState,
            userListBehaviourViewSettings,
            searchRequest
        )
    }

    override fun search(
        searchRequest: SearchRequest,
        userListBehaviourViewSettings: UserListBehaviourViewSettings,
    ) {
        // Detaching first stops the previous list from still posting into pagedResults after the
        // swap.
        pagedResults.removeSource(pagedList)
        // The factory lambda captures this request, so every reload after invalidation re-queries
        // the same search.
        pagedList = LivePagedListBuilder(
            {
                createPagingSourceFor(
                    searchRequest,
                    userListBehaviourViewSettings
                )
            }, pagingConfig
        ).build()

        pagedResults.addSource(pagedList) {
            pagedResults.value = it
        }
    }

    /**
     * Hands out the mutable instance, so callers can post states directly.
     */
    override fun getLoadingState(): MutableLiveData<PageLoadingState> = pageLoadingState

    override fun getPagedList(): MediatorLiveData<PagedList<RadarItem>> = pagedResults

    override fun onCleared() {
        super.onCleared()
        // Disposes the injected container when the ViewModel is cleared, ending any subscriptions
        // held in it.
        compositeDisposable.dispose()
    }

    companion object {
        private const val POSITION_NICK_SEARCH = 0
        private const val POSITION_TAG_SEARCH = 1
        private const val POSITION_TRAVELLER_SEARCH = 2
    }
}
