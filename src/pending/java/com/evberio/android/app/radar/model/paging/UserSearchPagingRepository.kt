/*
 * Loads user search results page by page for the Paging library, turns each response into radar
 * list items, and publishes progress to a shared loading-state LiveData. loadSingle picks the
 * filtered or plain search call and fetches one page by cursor. buildRadarItems then wraps the
 * profiles, adds headers on the first page, inserts the plus banner once and appends the other
 * banners. Errors become LoadResult.Error, with a matching state set by
 * updateLoadingStateOnResult. displayedItems and isPlusBannerAdded persist across pages, so
 * results depend on the order in which one instance loads its pages.
 */
package com.evberio.android.app.radar.model.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.RadarPlusUnlimitedItemsBanner
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.radar.model.UserSearchDataSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Paging repository for User Search.
 */
class UserSearchPagingRepository(
    private val userSearchDataSource: UserSearchDataSource,
    private val factory: RadarItemFactory,
    val loadingState: MutableLiveData<PageLoadingState>,
    private val userListBehaviourViewSettings: UserListBehaviourViewSettings,
    private val request: SearchRequest
) : RxPagingSource<String, RadarItem>() {

    /**
     * Running count of non-null profiles across every page this instance has loaded; it drives the
     * VIP flag and the banner position.
     */
    private var displayedItems = 0
    /**
     * Set once the plus banner has been inserted, so later pages of this source do not add it
     * again.
     */
    private var isPlusBannerAdded = false

    /**
     * Returns a Single that emits either a Page or an Error, so a failed request never errors the
     * stream itself; a null key means the first page.
     */
    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, RadarItem>> {
        loadingState.setValue(PageLoadingState(PageLoadingState.State.LOADING))
        // The local Single shadows the request property, but the condition and buildSearchRequest
        // still read the property.
        val request = if (request.filter?.isActive == true)
            userSearchDataSource.searchUsersWithFilter(buildSearchRequest(params.key))
        else
            userSearchDataSource.searchUsers(buildSearchRequest(params.key))

        // The map and error handlers may run off the calling thread, so they update the state with
        // postValue instead of setValue.
        return request.subscribeOn(Schedulers.io())
            .map {
                val items = buildRadarItems(it, params.key == null)

                if (params.key == null) {
                    loadingState.postValue(PageLoadingState(PageLoadingState.State.FIRST_PAGE_LOADED))
                } else {
                    loadingState.postValue(PageLoadingState(PageLoadingState.State.NEXT_PAGE_LOADED))
                }

                // The response cursors become the previous and next keys, and a null cursor ends
                // paging in that direction.
                LoadResult.Page<String, RadarItem>(
                    items,
                    it.cursors.before,
                    it.cursors.after
                )
            }
            // Update loading state to reflect the error
            .onErrorReturn {
                LoadResult.Error<String, RadarItem>(it)
                    .also { loadResult ->
                        updateLoadingStateOnResult(params, loadResult)
                    }
            }
    }

    private fun buildSearchRequest(key: String?): SearchRequest {
        // Keeps every search parameter and replaces only the page cursor; a null key asks for the
        // first page.
        return request.copy(pageRef = key)
    }

    // find position where to add plus banner
    private fun findFirstEmptyUserIndex(items: ArrayList<RadarItem>): Int {
        // The plus banner goes just before the first user item whose profile id is null or empty.
        items.forEachIndexed { index, radarItem ->
            if (radarItem is RadarUserItem && radarItem.user.id.isNullOrEmpty()) {
                return index
            }
        }
        // If no user item lacks an id, this falls back to the running user count, capped at the
        // list size.
        return minOf(displayedItems, items.size)
    }

    fun updateLoadingStateOnResult(
        params: LoadParams<String>,
        loadResult: LoadResult.Error<String, RadarItem>
    ) {
        val error = loadResult.throwable

        // Branches are checked in order: search expiry wins on any page; on the first page an
        // ApiException gives EMPTY and any other error gives ERROR_FIRST_PAGE; API_ERROR is
        // reachable only for later pages.
        val pageLoadingState = when {
            error is ApiException.PrException && error.isSearchExpiredException ->
                PageLoadingState(PageLoadingState.State.SEARCH_EXPIRED)

            error is ApiException && params.key == null ->
                PageLoadingState(PageLoadingState.State.EMPTY, error)

            params.key == null ->
                PageLoadingState(PageLoadingState.State.ERROR_FIRST_PAGE, error)

            error is ApiException.PrException ->
                PageLoadingState(PageLoadingState.State.API_ERROR, error)

            else ->
                PageLoadingState(PageLoadingState.State.ERROR, error)
        }
        loadingState.postValue(pageLoadingState)
    }

    fun buildRadarItems(
        pagedResponse: PagedResponse<ProfileDom>,
        isFirstPage: Boolean
    ): List<RadarItem> {
        val radarItems = ArrayList(
            pagedResponse.items.filterNotNull().map {
                displayedItems += 1

                // A limit of 0 means no limit; with a limit of 20, pages of 15 and 10 profiles
                // number them 1 to 25, and only profiles 21 to 25 are flagged VIP.
                val isVipUser = pagedResponse.itemsLimited != 0 && displayedItems > pagedResponse.itemsLimited

                factory.createRadarUserItem(
                    profileDom = it,
                    showLastLogin = userListBehaviourViewSettings.isShowLastLoginTime,
                    isVipUser = isVipUser,
                    source = TrackingSource.RADAR_SCROLL
                )
            }
        )

        when {
            // An empty first page returns only the empty-list item, with no headers or banners;
            // empty later pages continue below.
            radarItems.isEmpty() && isFirstPage -> {
                radarItems.add(factory.createEmptyUserListItem())
                return radarItems
            }

            isFirstPage -> {
                radarItems.addAll(0, userListBehaviourViewSettings.headerList)
            }
        }

        // add RadarPlusBanner if user list is limited and users more than items limited, only once
        val isRadarPlusFeatureAvailable = pagedResponse.itemsLimited != 0 && displayedItems > pagedResponse.itemsLimited

        // The running count is tested after this page, so the banner is placed on the first page
        // where the total passes the limit.
        if (shouldAddPlusBanner(isRadarPlusFeatureAvailable, radarItems)) {
            val firstEmptyUserIndex = findFirstEmptyUserIndex(radarItems)

            radarItems.addAll(
                firstEmptyUserIndex,
                userListBehaviourViewSettings.bannersList.filterIsInstance<RadarPlusUnlimitedItemsBanner>()
            )
            // Set even when bannersList holds no plus banner, which stops later attempts.
            isPlusBannerAdded = true
        }

        // add all banners other than the RadarPlusBanner at the end
        radarItems.addAll(
            userListBehaviourViewSettings.bannersList.filter { banner ->
                banner !is RadarPlusUnlimitedItemsBanner
            }
        )

        // Every page except an empty first page ends with all non-plus banners, so they repeat
        // after each loaded page.
        return radarItems
    }

    /**
     * We should add RadarPlusBanner if the banner with unlimited items available for userList
     * and there is no RadarPlusBanner in List
     */
    private fun shouldAddPlusBanner(
        isRadarPlusFeatureAvailable: Boolean,
        radarItems: List<RadarItem>
    ): Boolean {
        // All three conditions must hold: the limit has been passed, this page holds no plus
        // banner yet, and no earlier page added one.
        return isRadarPlusFeatureAvailable &&
                radarItems.none { it is RadarPlusUnlimitedItemsBanner } &&
                !isPlusBannerAdded
    }

    override fun getRefreshKey(state: PagingState<String, RadarItem>): String? {
        // A refresh always starts from the top, so profiles are counted again from the first page
        // and the headers come back.
        return null
    }
}
