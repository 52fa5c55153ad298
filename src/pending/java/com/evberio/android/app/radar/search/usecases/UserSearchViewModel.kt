/*
 * Turns a search query for one search tab into a paged list of users. setPosition picks the tab
 * and grid type, then updateQuery or refresh builds a tab-specific SearchRequest. onSearchChanged
 * swaps a new LivePagedListBuilder source into the userList mediator. Each paging repository
 * reports into loadingState, which showProgress maps to a progress flag and error handling. Taps
 * arrive through onUserAction and become one-shot LiveData events that the view reads through the
 * getShow methods.
 */
package com.evberio.android.app.radar.search.usecases

import datasource.UserSearchDataSource
import account.AccountProvider
import network.ResponseHandler
import datasource.ViewSettingsDataSource
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PagingSource
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.radar.model.SearchFilter
import com.evberio.android.app.radar.model.TravellerFilter
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.radar.model.paging.PageLoadingState
import com.evberio.android.app.radar.model.paging.UserSearchPagingRepository
import com.evberio.android.app.radar.usecases.UserListColumnType
import com.evberio.android.app.radar.usecases.UserListViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject

class UserSearchViewModel @Inject constructor(
    private val userSearchDataSource: UserSearchDataSource,
    private val factory: RadarItemFactory,
    private val accountProvider: AccountProvider,
    private val responseHandler: ResponseHandler,
    val compositeDisposable: CompositeDisposable,
    private val viewSettingsDataSource: ViewSettingsDataSource
) : ViewModel(), UserListViewModel, UserGridAdapterCallback {
    /**
     * These tab positions select the request type in runSearch; any other position is logged and
     * no search is made.
     */
    companion object {
        const val TAB_USER_NAME = 0
        const val TAB_HASH_TAG = 1
        const val TAB_PROFILE_TEXT = 2
    }

    private var position: Int = 0
    /**
     * Starts empty, so a first updateQuery with an empty string finds no change and starts no
     * search.
     */
    private var query: String = ""

    /**
     * This is the LiveData the view observes; it stays the same object while the paged source
     * behind it is swapped on each new search.
     */
    private val userList = MediatorLiveData<PagedList<RadarItem>>()
    /**
     * Reassigned on every onSearchChanged; it must still point at the old list when that method
     * removes it from userList.
     */
    var currentUserList: LiveData<PagedList<RadarItem>> = MutableLiveData()
    private val loadingState = MutableLiveData<PageLoadingState>()
    /**
     * The mapping runs only while observed. Each state that carries a throwable goes to
     * responseHandler, and the result is true only for LOADING, so a null state gives false.
     */
    val showProgress: LiveData<Boolean> = Transformations.map(getPageLoadingState()) { state ->
        state?.run {
            this.throwable?.let { responseHandler.handleError(it, 2132017722) }
        }
        state?.loadingState == PageLoadingState.State.LOADING
    }
    private val config: PagedList.Config = PagedList.Config.Builder()
        .setEnablePlaceholders(false)
        .e(30)
        .d(32)
        .build()

    private val _showUserProfile = MutableLiveData<ProfileDom>()

    private val _showChat = MutableLiveData<ProfileDom>()

    private val _showEditContact = MutableLiveData<ProfileDom>()

    private val _showFootprintOverview = MutableLiveData<ProfileDom>()

    /**
     * Set in setPosition; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var gridType: UserListColumnType

    private val _showValdaZoSlides = MutableLiveData<Unit>()

    /**
     * Builds the SearchRequest for the current tab and query, then replaces the paged source
     * through onSearchChanged.
     */
    private fun runSearch() {
        val request = when (position) {
            TAB_USER_NAME -> {
                SearchRequest(
                    searchFilter = SearchFilter(username = query),
                    sortOrder = "ALPHABETICAL_ASC",
                    expanded = true,
                    source = "RADAR"
                )
            }
            TAB_HASH_TAG -> {
                // Hashtag searches always send a leading '#': "travel" becomes "#travel", while
                // "#travel" is sent unchanged.
                val query: String =
                    if (query.startsWith("#", ignoreCase = true)) query else "#$query"
                SearchRequest(
                    searchFilter = SearchFilter(
                        travellerFilter = TravellerFilter.EXCLUDED,
                        profileText = query
                    ),
                    sortOrder = "NEARBY_ASC",
                    expanded = true,
                    source = "RADAR"
                )
            }
            TAB_PROFILE_TEXT -> {
                SearchRequest(
                    searchFilter = SearchFilter(
                        profileText = query,
                        travellerFilter = TravellerFilter.EXCLUDED
                    ),
                    sortOrder = "NEARBY_ASC",
                    expanded = true,
                    source = "RADAR"
                )
            }
            else -> {
                EvbeRioApplication.getInstance().crashlytics.log(
                    "UserSearchViewModel initialized with unsupported position: $position"
                )
                // Leaves the current list in place, because no request is built for an unknown
                // position.
                return
            }
        }
        onSearchChanged(request, UserListBehaviourViewSettings())
    }

    /**
     * Only an active account with isPlusUser true uses the saved column type; no account, false or
     * null falls back to GRID_SMALL.
     */
    private fun resolveGridType(): UserListColumnType =
        accountProvider.activeAccount?.isPlusUser.takeIf { it == true }?.let {
            viewSettingsDataSource.userListColumnType
        } ?: UserListColumnType.GRID_SMALL

    fun setPosition(position: Int) {
        this.position = position
        gridType = resolveGridType()
    }

    /**
     * A call flagged as following a screen rotation is ignored, so the list already loaded is kept
     * and no new search runs.
     */
    fun onQueryChanged(hasRotatedScreen: Boolean, query: String) {
        if (hasRotatedScreen) {
            return
        }

        updateQuery(query)
    }

    /**
     * Reruns the current tab and query even when neither has changed, unlike updateQuery.
     */
    fun refresh() {
        runSearch()
    }

    fun updateQuery(newQuery: String) {
        // A duplicate query is dropped, so sending the same text again does not restart paging.
        if (query == newQuery) {
            return
        }

        query = newQuery
        runSearch()
    }

    fun getShowUserProfile(): LiveData<ProfileDom> = _showUserProfile

    fun getShowChat(): LiveData<ProfileDom> = _showChat

    fun getShowEditContact(): LiveData<ProfileDom> = _showEditContact

    fun getShowFootprintOverview(): LiveData<ProfileDom> = _showFootprintOverview

    fun getShowValdaZoSlides(): LiveData<Unit> = _showValdaZoSlides

    fun consumeShowUserProfile() {
        _showUserProfile.m(null)
    }

    fun consumeShowChat() {
        _showChat.m(null)
    }

    fun consumeShowEditContact() {
        _showEditContact.m(null)
    }

    fun consumeShowFootprintOverview() {
        _showFootprintOverview.m(null)
    }

    /**
     * Anything that is not a RadarUserItem is ignored. Action 4 and unlisted codes do nothing, and
     * action 5 fires its event without the user.
     */
    override fun onUserAction(
        item: RadarItem?,
        action: Int
    ) {
        if (item !is RadarUserItem) return
        when (action) {
            0 -> _showUserProfile.m(item.user)
            1 -> _showChat.m(item.user)
            2 -> _showFootprintOverview.m(item.user)
            3 -> _showEditContact.m(item.user)
            5 -> _showValdaZoSlides.m(Unit)
        }
    }

    override fun getPageLoadingState(): MutableLiveData<PageLoadingState> = loadingState

    /**
     * Order matters: the old list is removed from the mediator before currentUserList is
     * reassigned. If the steps were reversed, the stale list would stay a source and keep feeding
     * userList.
     */
    override fun onSearchChanged(
        searchRequest: SearchRequest,
        userListBehaviourViewSettings: UserListBehaviourViewSettings
    ) {
        // Remove from list
        getPagedItems().removeSource(currentUserList)
        // Build new data source
        currentUserList =
            LivePagedListBuilder(
                {
                    // The builder calls this whenever it needs a paging source, so each call
                    // creates a fresh repository for the same request.
                    buildPagingSource(
                        searchRequest,
                        userListBehaviourViewSettings
                    )
                },
                config
            ).build()

        // Refresh the pages
        getPagedItems().addSource(currentUserList) {
            getPagedItems().m(it)
        }
    }

    override fun getPagedItems(): MediatorLiveData<PagedList<RadarItem>> {
        return userList
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the subscriptions held in the shared compositeDisposable when the ViewModel is
        // cleared.
        compositeDisposable.dispose()
    }

    /**
     * Passes the shared loadingState into the repository, which links page loads to showProgress.
     */
    fun buildPagingSource(
        searchRequest: SearchRequest,
        userListBehaviourViewSettings: UserListBehaviourViewSettings
    ): PagingSource<String, RadarItem> {
        return UserSearchPagingRepository(
            userSearchDataSource,
            factory,
            getPageLoadingState(),
            userListBehaviourViewSettings,
            searchRequest
        )
    }
}
