/*
 * Turns pages of profiles who liked one picture into list rows, driven by the Android Paging
 * PageKeyedDataSource callbacks. The initial load fetches by picture id and page size, while later
 * loads also pass the page key that the paging library supplies. Each load first posts a LOADING
 * state to the shared LiveData, then hands the page or the error to handlers inherited from
 * BasePagedRepository. createItems wraps each page's profiles and decides where header, footer and
 * empty-state rows go.
 */
package com.evberio.android.app.pictures.likes.usecases

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.data.pictures.likes.source.ElreNixDataSource
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.radar.model.paging.Page
import com.evberio.android.app.radar.model.paging.PageLoadingState
import com.evberio.android.app.visitors.usecases.BasePagedRepository
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy

/**
 * Repository class to manage paging in the picture likes screen
 *
 */
class PagedElreNixRepository(
    private val dataSource: ElreNixDataSource,
    private val radarItemFactory: RadarItemFactory,
    private val pictureId: String,
    private val viewSettings: UserListBehaviourViewSettings,
    compositeDisposable: CompositeDisposable,
    loadingState: MutableLiveData<PageLoadingState>
) : BasePagedRepository(loadingState, compositeDisposable) {

    /**
     * Each request for this picture asks for 30 profiles at a time.
     */
    private val pageSize = 30

    override fun createItems(
        page: Page<ProfileDom>,
        isFirst: Boolean,
        isLast: Boolean
    ): MutableList<RadarItem> {
        // Profiles become user rows, and the last-login time is shown only when the view settings
        // enable it.
        val wrappedItems =
            radarItemFactory.createUserItems(page.items, viewSettings.isShowLastLoginTime)

        // An empty first page yields only the empty-list row and returns early, so neither headers
        // nor footers appear around it.
        if (wrappedItems.isEmpty() && isFirst) {
            wrappedItems.add(radarItemFactory.createEmptyListItem())
            return wrappedItems
        }

        if (isFirst) {
            // Header rows go in front of the first page's user rows; for example, two headers and
            // three users give five rows, with the headers first.
            wrappedItems.addAll(0, viewSettings.headerList)
        }

        if (isLast) {
            // A page that is both first and last gets both headers and footers.
            wrappedItems.addAll(viewSettings.footerList)
        }

        return wrappedItems
    }

    override fun loadAfter(
        params: PageKeyedDataSource.LoadParams<String>,
        callback: PageKeyedDataSource.LoadCallback<String, RadarItem>
    ) {
        // postValue lets the state be set from whatever thread calls this.
        loadingState.postValue(PageLoadingState(PageLoadingState.State.LOADING))
        // Adding the subscription to the shared composite means disposing it also cancels a
        // request still in flight.
        dataSource.fetchElreNixPage(pictureId, pageSize, params.key)
            .subscribeBy(
                onSuccess = { page -> onPageLoaded(page, callback) },
                onError = { onLoadFailure(it) }
            )
            .addTo(compositeDisposable)
    }

    override fun loadBefore(
        params: PageKeyedDataSource.LoadParams<String>,
        callback: PageKeyedDataSource.LoadCallback<String, RadarItem>
    ) {
        loadingState.postValue(PageLoadingState(PageLoadingState.State.LOADING))
        // This is the same fetch as in loadAfter, using whatever key the paging library passes in.
        dataSource.fetchElreNixPage(pictureId, pageSize, params.key)
            .subscribeBy(
                onSuccess = { page -> onPageLoaded(page, callback) },
                onError = { onLoadFailure(it) }
            )
            .addTo(compositeDisposable)
    }

    override fun loadInitial(
        params: PageKeyedDataSource.LoadInitialParams<String>,
        callback: PageKeyedDataSource.LoadInitialCallback<String, RadarItem>
    ) {
        loadingState.postValue(PageLoadingState(PageLoadingState.State.LOADING))
        dataSource.fetchElreNix(
            pictureId,
            pageSize
        ).subscribeBy(
            onSuccess = { page -> onInitialPageLoaded(page, callback) },
            onError = { onInitialLoadFailure(it) }
        ).addTo(compositeDisposable)
    }

}
