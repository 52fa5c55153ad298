/*
 * Turns paging load states into view updates for the radar user list and sends any error to the
 * response handler. It builds on UserListPresenter, whose view, behaviour, viewSettings,
 * accountProvider, responseHandler and crashlyticsInterface it uses. Each state change first picks
 * a branch that sets the refresh indicator and the loading or empty UI. After that, any throwable
 * carried by the state is reported, whatever the state was.
 */
package com.evberio.android.app.radar.usecases

import network.ResponseHandler
import account.AccountProvider
import com.evberio.android.app.R
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.paging.PageLoadingState
import com.evberio.android.app.radar.model.paging.PageLoadingState.State.API_ERROR
import com.evberio.android.app.radar.model.paging.PageLoadingState.State.EMPTY
import com.evberio.android.app.radar.model.paging.PageLoadingState.State.ERROR
import com.evberio.android.app.radar.model.paging.PageLoadingState.State.FIRST_PAGE_LOADED
import com.evberio.android.app.radar.model.paging.PageLoadingState.State.LOADING
import com.evberio.android.app.radar.model.paging.PageLoadingState.State.NEXT_PAGE_LOADED
import com.evberio.android.app.radar.model.paging.PageLoadingState.State.SEARCH_EXPIRED
import com.evberio.android.app.utils.CrashlyticsInterface
import tracking.HomeActivityTracker
import javax.inject.Inject

open class RadarPresenter @Inject constructor(
    view: RadarContract.View,
    accountProvider: AccountProvider,
    userPreferences: UserPreferences,
    homeActivityTracker: HomeActivityTracker,
    remoteConfig: RemoteConfig,
    factory: RadarItemFactory,
    responseHandler: ResponseHandler,
    crashlyticsInterface: CrashlyticsInterface
) : UserListPresenter<RadarContract.View>(
    view,
    accountProvider,
    userPreferences,
    homeActivityTracker,
    remoteConfig,
    factory,
    responseHandler,
    crashlyticsInterface
), RadarContract.Presenter {

    /**
     * Makes two separate choices: an active filter gives showError, otherwise showLoading; then
     * the behaviour's filter-button rule for this column type and plus status gives
     * showEmptyState, otherwise hideLoading.
     */
    private fun updateListState() {
        if (hasActiveFilter()) {
            view.showError()
        } else {
            view.showLoading()
        }

        if (behaviour.shouldShowFilterButtonFor(viewSettings.columnType, accountProvider.isPlusUser)) {
            view.showEmptyState()
        } else {
            view.hideLoading()
        }
    }

    /**
     * Null search settings or a null filter count as no active filter.
     */
    private fun hasActiveFilter() = accountProvider.searchSettings?.filter?.isActive() ?: false

    override fun onLoadingStateChanged(loadingState: PageLoadingState?) {
        // A null state is handled like ERROR. Every branch except LOADING turns the refresh
        // indicator off.
        when (loadingState?.loadingState) {
            null, ERROR -> {
                view.setRefreshing(false)
                view.hideLoading()
            }
            FIRST_PAGE_LOADED, EMPTY -> {
                view.setRefreshing(false)
                updateListState()
            }
            // API_ERROR shares this branch with NEXT_PAGE_LOADED; the scroll check below leaves
            // API_ERROR untracked.
            NEXT_PAGE_LOADED, API_ERROR -> {
                view.setRefreshing(false)
                updateListState()

                // track the scroll when the next page was loaded
                if (loadingState?.loadingState == NEXT_PAGE_LOADED) {
                    behaviour.trackScrollForViewType(viewSettings.columnType, accountProvider.isPlusUser)
                }
            }
            LOADING -> {
                view.setRefreshing(true)
                view.hideLoading()
            }
            SEARCH_EXPIRED -> {
                // we show the empty state with a try again button
                view.setRefreshing(false)
                view.showEmptyState()
                view.showRetryButton()
                // refresh the list to get fresh results
                onRefresh()
            }
            else -> Unit
        }

        // Every throwable goes to the response handler with R.string.error_api; only PrException
        // is also recorded in crashlytics, wrapped with a message prefix.
        loadingState?.throwable?.let {
            if (it is ApiException.PrException) {
                crashlyticsInterface.recordException(Throwable("RadarPresenter loadingState error:", it))
            }
            responseHandler.handleError(it, R.string.error_api)
        }
    }

    override fun onFilterClicked() {
        // Sends the current search term together with the fixed text "filters".
        view.showMessage(searchTerm, "filters")
    }

    override fun onDestroy() {
        // onRefresh runs before the screen view is tracked for the current column type and plus
        // status.
        onRefresh()
        behaviour.trackScreenView(viewSettings.columnType, accountProvider.isPlusUser)
    }
}
