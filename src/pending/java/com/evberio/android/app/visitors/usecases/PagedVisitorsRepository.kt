/*
 * Feeds a paged list of visitors into PageKeyedDataSource callbacks and caps how many profiles are
 * shown at page.limit. Each load posts LOADING, fetches a page from visitorsDataSource and adds
 * the subscription to the shared compositeDisposable. loadedCount carries state across pages.
 * getRadarItemList adds the number of items it keeps, calculateTakeCount trims a page to what is
 * left under the limit, and getPageKey returns null once the count equals the limit. With limit 0
 * every item is kept, and the footer drops its show-more banner.
 */
package com.evberio.android.app.visitors.usecases

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.core.model.VisitorsDataSource
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.RadarShowMoreBanner
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.radar.model.paging.Page
import com.evberio.android.app.radar.model.paging.PageLoadingState

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy

class PagedVisitorsRepository(
    private val visitorsDataSource: VisitorsDataSource,
    private val factory: RadarItemFactory,
    private val userListBehaviourViewSettings: UserListBehaviourViewSettings,
    compositeDisposable: CompositeDisposable,
    loadingState: MutableLiveData<PageLoadingState>
) : BasePagedRepository(loadingState, compositeDisposable) {

    /**
     * This counts the profiles kept so far across all pages of this instance; it is only
     * increased, and nothing here resets it.
     */
    private var loadedCount: Int = 0

    override fun loadAfter(
        params: PageKeyedDataSource.LoadParams<String>,
        callback: PageKeyedDataSource.LoadCallback<String, RadarItem>
    ) {
        loadingState.postValue(PageLoadingState(PageLoadingState.State.LOADING))
        val loadMoreSingle = visitorsDataSource.fetchPage(SearchRequest(nextPageKey = params.key))
        loadMoreSingle
            .subscribeBy(
                onError = { e -> onLoadFailure(e) },
                onSuccess = { page -> onPageLoaded(page, callback) }
            )
            .addTo(compositeDisposable)
    }

    override fun loadBefore(
        params: PageKeyedDataSource.LoadParams<String>,
        callback: PageKeyedDataSource.LoadCallback<String, RadarItem>
    ) {
        loadingState.postValue(PageLoadingState(PageLoadingState.State.LOADING))
        val loadMoreSingle = visitorsDataSource.fetchPage(SearchRequest(nextPageKey = params.key))
        loadMoreSingle
            .subscribeBy(
                onError = { e -> onLoadFailure(e) },
                onSuccess = { page -> onPageLoaded(page, callback) }
            )
            .addTo(compositeDisposable)
    }

    override fun loadInitial(
        params: PageKeyedDataSource.LoadInitialParams<String>,
        callback: PageKeyedDataSource.LoadInitialCallback<String, RadarItem>
    ) {
        loadingState.postValue(PageLoadingState(PageLoadingState.State.LOADING))
        val fetchSingle = visitorsDataSource.fetchPage(SearchRequest())
        fetchSingle.subscribeBy(
            onError = { e -> onInitialLoadFailure(e) },
            onSuccess = { page -> onInitialPageLoaded(page, callback) }
        ).addTo(compositeDisposable)
    }

    /**
     * Paging stops once loadedCount equals page.limit, for example limit 25 after 25 kept items;
     * otherwise the cursor's next key is used. The result depends on whether getRadarItemList has
     * already counted this page. With limit 0 it is null only while nothing has been counted.
     */
    override fun getPageKey(page: Page<ProfileDom>): String? =
        if (page.limit == loadedCount) null else page.cursor.next

    /**
     * Example with limit 25 and 20 already loaded: a 10-item page gives notLoadedCount 5, so 5 are
     * taken. With 0 loaded, a 20-item page gives 20 because 25 exceeds 20. With limit 0 and 40
     * loaded, notLoadedCount is -40 and the last branch keeps all items.
     */
    private fun calculateTakeCount(page: Page<ProfileDom>): Int {
        val notLoadedCount = page.limit - loadedCount
        return when {
            notLoadedCount > page.items.size -> page.items.size
            page.limit > loadedCount -> page.limit - loadedCount
            else -> page.items.size
        }
    }

    override fun getRadarItemList(page: Page<ProfileDom>, addHeader: Boolean, addFooter: Boolean): List<RadarItem> {
        // Total 0 returns only a placeholder, with no header or footer, and leaves loadedCount
        // unchanged.
        if (page.total == 0) {
            return listOf(factory.createPlaceholderItem())
        }
        val takeCount = calculateTakeCount(page)

        val radarItems = page
            .items
            .asSequence()
            .map<ProfileDom, RadarItem> { factory.createUserItem(it, userListBehaviourViewSettings.isShowLastLoginTime) }
            .take(takeCount)
            .toMutableList()
        // Only user items are counted, because header and footer items are added after this point.
        loadedCount += radarItems.size

        if (addHeader) {
            // Header items go in front of the user items, regardless of the footer branches below.
            radarItems.addAll(0, userListBehaviourViewSettings.headerList)
        }
        // without a limit nothing is hidden, so the show-more banner is left out
        if (page.limit == 0 && addFooter) {
            // remove ShowMoreBanner, it is not necessary anymore
            val footerListCopy = userListBehaviourViewSettings.footerList.filter { it !is RadarShowMoreBanner }

            // add other footer items if they exist
            radarItems.addAll(footerListCopy)
        } else if (page.limit != 0 && loadedCount == page.limit || addFooter) {
            // the limit is reached, so the footer with the show-more banner is added
            userListBehaviourViewSettings.footerList.forEach {
                // add data for ShowMoreBanner
                if (it is RadarShowMoreBanner) {
                    // This branch runs when a nonzero limit is reached, or when addFooter is set
                    // with a nonzero limit. The hidden count is total minus limit: total 40 and
                    // limit 25 gives 15. The banner changed here is the same object held in
                    // footerList.
                    it.updateHiddenCount(page.total - page.limit)
                }
                // add footer items
                radarItems.add(it)
            }
        }
        // A page that neither reaches the limit nor asks for a footer gets no footer, and with
        // limit 0 and no addFooter neither branch runs.
        return radarItems
    }
}
