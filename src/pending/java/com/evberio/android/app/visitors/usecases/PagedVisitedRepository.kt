/*
 * Feeds a paged list of visited profiles from visitedDataSource into PageKeyedDataSource
 * callbacks. Every load first posts a LOADING state, then subscribes to a page fetch. Each
 * subscription is added to the shared compositeDisposable, so disposing it drops pending loads.
 * The initial load uses an empty SearchRequest and goes to the initial success and failure
 * handlers, while later loads pass the callback's key. getRadarItemList turns a fetched page into
 * user items and adds a placeholder, the header list or a filtered footer list.
 */
package com.evberio.android.app.visitors.usecases

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.core.model.VisitedDataSource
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

class PagedVisitedRepository(
    private val visitedDataSource: VisitedDataSource,
    private val factory: RadarItemFactory,
    private val userListBehaviourViewSettings: UserListBehaviourViewSettings,
    compositeDisposable: CompositeDisposable,
    loadingState: MutableLiveData<PageLoadingState>
) : BasePagedRepository(loadingState, compositeDisposable) {

    override fun loadAfter(
        params: PageKeyedDataSource.LoadParams<String>,
        callback: PageKeyedDataSource.LoadCallback<String, RadarItem>
    ) {
        // postValue may be called from any thread, and observers receive the value on the main
        // thread.
        loadingState.postValue(PageLoadingState(PageLoadingState.State.LOADING))
        val loadMoreSingle = visitedDataSource.fetchPage(SearchRequest(nextPageKey = params.key))
        loadMoreSingle
            .subscribeBy(
                onError = { e -> onLoadFailure(e) },
                onSuccess = { page -> onPageLoaded(page, callback) }
            )
            .addTo(compositeDisposable)
    }

    /**
     * This matches loadAfter: the key from params is sent as nextPageKey, so the paging direction
     * does not change the request.
     */
    override fun loadBefore(
        params: PageKeyedDataSource.LoadParams<String>,
        callback: PageKeyedDataSource.LoadCallback<String, RadarItem>
    ) {
        loadingState.postValue(PageLoadingState(PageLoadingState.State.LOADING))
        val loadMoreSingle = visitedDataSource.fetchPage(SearchRequest(nextPageKey = params.key))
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
        // No key is given here, so the first page comes from a default SearchRequest.
        val fetchSingle = visitedDataSource.fetchPage(SearchRequest())
        fetchSingle.subscribeBy(
            onError = { e -> onInitialLoadFailure(e) },
            onSuccess = { page -> onInitialPageLoaded(page, callback) }
        ).addTo(compositeDisposable)
    }

    /**
     * Each profile becomes a user item, and isShowLastLoginTime is read for each item. At most one
     * of placeholder, header or footer is added, because the branches are exclusive.
     */
    override fun getRadarItemList(page: Page<ProfileDom>, addHeader: Boolean, addFooter: Boolean): List<RadarItem> {
        val radarItems = page
            .items
            .asSequence()
            .map<ProfileDom, RadarItem> { factory.createUserItem(it, userListBehaviourViewSettings.isShowLastLoginTime) }
            .toMutableList()
        // This binds as (empty and addHeader) or total 0, so total 0 adds a placeholder even after
        // existing items and even when addFooter is set. Example: 10 items, total 50, with both
        // addHeader and addFooter true, gives the header list followed by the 10 items and no
        // footer.
        if (radarItems.isEmpty() && addHeader || page.total == 0) {
            radarItems.add(factory.createPlaceholderItem())
        } else if (addHeader) {
            radarItems.addAll(0, userListBehaviourViewSettings.headerList)
        } else if (addFooter) {
            // remove ShowMoreBanner, it is not necessary anymore
            val footerListCopy = userListBehaviourViewSettings.footerList.filter { it !is RadarShowMoreBanner }
            radarItems.addAll(footerListCopy)
        }
        // An empty page with total above 0 and no addHeader returns only the filtered footer, or
        // an empty list when addFooter is false.
        return radarItems
    }
}
