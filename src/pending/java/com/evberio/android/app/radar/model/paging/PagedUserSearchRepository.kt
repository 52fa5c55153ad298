/*
 * Feeds pages of user search results to the base paged repository. Each load posts a loading
 * state, asks the user search data source for a page, and hands the result or error to the base
 * class's page callbacks. The subscription is kept in the shared disposable, so it can be cleared
 * together with its owner. On every load, the original request's filter decides whether the
 * popular or the regular search runs. buildItems turns loaded profiles into radar items and wraps
 * them with the configured header and footer items.
 */
package com.evberio.android.app.radar.model.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.core.model.UserSearchDataSource
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.visitors.usecases.BasePagedRepository
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy

class PagedUserSearchRepository(private val dataSource: UserSearchDataSource, private val factory: RadarItemFactory, private val searchRequest: SearchRequest, private val viewSettings: UserListBehaviourViewSettings, compositeDisposable: CompositeDisposable, loadingState: MutableLiveData<PageLoadingState>) : BasePagedRepository(loadingState, compositeDisposable) {
    /**
     * Header and footer are added only when their flag is set. For example, three profiles with
     * both flags give the header items, then the three profile items, then the footer items. Zero
     * profiles with withHeader give just the empty-state item. Zero profiles without withHeader
     * get only the footer items, and only when withFooter is set.
     */
    override fun buildItems(page: Page<ProfileDom>, withHeader: Boolean, withFooter: Boolean): MutableList<RadarItem> {
        val items = factory.createItems(page.items, viewSettings.isShowLastLoginTime)
        if (items.isEmpty() && withHeader) {
            items.add(factory.createEmptyStateItem())
        } else {
            if (withHeader) {
                items.addAll(0, viewSettings.headerList)
            }
            if (withFooter) {
                items.addAll(viewSettings.footerList)
            }
        }
        return items
    }

    override fun loadInitial(params: PageKeyedDataSource.LoadInitialParams<String>, callback: PageKeyedDataSource.LoadInitialCallback<String, RadarItem>) {
        // postValue lets this run off the main thread, which is where the paging library calls its
        // loads.
        loadingState.postValue(PageLoadingState(PageLoadingState.State.LOADING))
        // A null filter counts as not popular, so the regular search runs.
        val request = if (searchRequest.filter?.popular == true) {
            dataSource.searchPopular(searchRequest)
        } else {
            dataSource.search(searchRequest)
        }
        request
                .subscribeBy(
                        onSuccess = { onInitialPageLoaded(it, callback) },
                        onError = ::onInitialLoadFailure
                )
                .addTo(compositeDisposable)
    }

    override fun loadAfter(params: PageKeyedDataSource.LoadParams<String>, callback: PageKeyedDataSource.LoadCallback<String, RadarItem>) {
        loadingState.postValue(PageLoadingState(PageLoadingState.State.LOADING))
        // Follow-up pages send a new request built with only the page key as cursor. The popular
        // flag is still read from the original request, so later pages use the same search kind as
        // the first.
        val request = if (searchRequest.filter?.popular == true) {
            dataSource.searchPopular(SearchRequest(cursor = params.key))
        } else {
            dataSource.search(SearchRequest(cursor = params.key))
        }
        request
                .subscribeBy(
                        onSuccess = { onPageLoaded(it, callback) },
                        onError = ::onLoadFailure
                )
                .addTo(compositeDisposable)
    }

    /**
     * Earlier pages are fetched exactly like later ones, with the key as cursor, and their results
     * go to the same page callback.
     */
    override fun loadBefore(params: PageKeyedDataSource.LoadParams<String>, callback: PageKeyedDataSource.LoadCallback<String, RadarItem>) {
        loadingState.postValue(PageLoadingState(PageLoadingState.State.LOADING))
        val request = if (searchRequest.filter?.popular == true) {
            dataSource.searchPopular(SearchRequest(cursor = params.key))
        } else {
            dataSource.search(SearchRequest(cursor = params.key))
        }
        request
                .subscribeBy(
                        onSuccess = { onPageLoaded(it, callback) },
                        onError = ::onLoadFailure
                )
                .addTo(compositeDisposable)
    }

}
