/*
 * Maps the paging load states of the radar list to RadarView calls for the loading indicator, the
 * filter button and errors, and reports load errors. Both updatePageLoadingState and onReload pass
 * the current column type and premium flag to behaviour. refreshViewState sets the button from the
 * saved filter and from grid support.
 */
package app.radar.list

import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import tracking.HomeActivityTracker
import response.ResponseHandler
import app.radar.adapter.RadarItemFactory
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.core.ui.PageLoadingState
import javax.inject.Inject

class RadarPresenterImpl @Inject constructor(view: RadarView,
                                             accountProvider: AccountProvider,
                                             userPreferences: AppPreferences,
                                             homeActivityTracker: HomeActivityTracker,
                                             remoteConfig: RemoteConfig,
                                             factory: RadarItemFactory,
                                             responseHandler: ResponseHandler,
                                             crashlyticsInterface: CrashlyticsInterface) :
    RadarUserListPresenter<RadarView>(
        view, accountProvider, userPreferences, homeActivityTracker, remoteConfig,
        factory, responseHandler,crashlyticsInterface), RadarPresenter {

    override fun onReload() {
        // Progress is shown first; onGridTypeChanged then reapplies the column type, for example
        // after the settings screen returns OK.
        showProgress()
        behaviour.onGridTypeChanged(viewSettings.columnType, accountProvider.isPremium)
    }

    override fun updatePageLoadingState(pageLoadingState: PageLoadingState?) {
        // A null state is handled like an error: loading stops and the button is hidden.
        when (pageLoadingState?.loadingState) {
            PageLoadingState.State.FIRST_PAGE_LOADED,
            PageLoadingState.State.EMPTY,
            PageLoadingState.State.API_ERROR -> {
                view.setLoading(false)
                refreshViewState()
            }
            PageLoadingState.State.SEARCH_EXPIRED -> {
                view.setLoading(false)
                view.showFab()
                view.showFilters()
                showProgress()
            }
            PageLoadingState.State.ERROR,
            PageLoadingState.State.ERROR_FIRST_PAGE,
            null -> {
                view.setLoading(false)
                view.hideFab()
            }
            PageLoadingState.State.LOADING -> {
                view.setLoading(true)
                view.hideFab()
            }
            PageLoadingState.State.NEXT_PAGE_LOADED -> {
                view.setLoading(false)
                refreshViewState()
                // Only a later page also reports the grid type as applied.
                behaviour.onGridTypeApplied(viewSettings.columnType, accountProvider.isPremium)
            }
        }

        // Any state that carries a throwable is handled here. A PrException is also recorded to
        // crash reporting, and every throwable is shown with the radar error text.
        val throwable = pageLoadingState?.throwable
        throwable?.let {
            if (it is ApiException.PrException) {
                crashlyticsInterface.recordException(
                    Throwable(
                        "RadarPresenter loadingState error $it:",
                        it
                    )
                )
            }
            responseHandler.showError(it, R.string.home_radar_error)
        }
    }

    override fun openFilters() {
        view.openEditRadarSettings(getScreenTitle(), "filters")
    }

    private fun refreshViewState() {
        // Activation shows whether a filter is set, and visibility shows whether the grid type is
        // supported for this account.
        if (isFilterActive()) {
            view.activateFab()
        } else {
            view.deactivateFab()
        }

        if (behaviour.isGridTypeSupported(viewSettings.columnType, accountProvider.isPremium)) {
            view.showFab()
        } else {
            view.hideFab()
        }
    }

    private fun isFilterActive(): Boolean {
        // Null settings or a null filter give null == false, which is false, so no filter counts
        // as active; only a non-empty filter gives true.
        return accountProvider.searchSettings?.filter?.isEmptyFilter() == false
    }

}
