/*
 * Supplies a paged list of profile items for a radar screen through one state flow. loadRadar
 * picks the source: a search request builds a paging source factory from that request, while no
 * request subscribes to location updates and builds a location-based factory for each emitted
 * location. Both paths store the factory in a shared field, run a Pager in viewModelScope and
 * write each PagingData into the same state flow. refresh and onCleared invalidate whichever
 * factory was stored last, and the filter flag is read from the account's search settings at
 * construction and on request.
 */
package com.evberio.android.app.radar.ui.detailscreen

import app.account.db.AccountProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertHeaderItem
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.radar.data.repository.radar_paging.RadarSearchRequestType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import location.UserLocationDataSource
import response.ResponseHandler
import profile.ProfileItem
import app.radar.paging2.RadarDataSource
import app.util.extensions.applyObservableSchedulers
import valdazo.popup.ValdaZoPopupTracker
import settings.ViewSettingsDataSource
import javax.inject.Inject

class RadarPagingViewModel @Inject constructor(
    private val radarDataSource: RadarDataSource,
    private val userLocationDataSource: UserLocationDataSource,
    private val viewSettingsDataSource: ViewSettingsDataSource,
    userPreferences: AppPreferences,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable,
    val plusTracker: ValdaZoPopupTracker,
    private val accountProvider: AccountProvider
) : ViewModel() {

    /**
     * Set by either load path and replaced on every load or location update; refresh and onCleared
     * check isInitialized because neither loader may have run yet.
     */
    private lateinit var invalidatingPagingSourceFactory: InvalidatingPagingSourceFactory<String, ProfileItem>

    /**
     * Starts empty so collectors of pagingData get a value before any load has produced pages.
     */
    private val mutablePagingData = MutableStateFlow<PagingData<ProfileItem>>(PagingData.empty())
    val pagingData = mutablePagingData.asStateFlow()

    val columnType = userPreferences.listColumnType
    val isCompactView = viewSettingsDataSource.isCompactView
    val isFilterVisible = viewSettingsDataSource.isFilterVisible
    /**
     * True only when search settings and a filter both exist and the filter is not empty; a null
     * settings object or null filter gives false.
     */
    private val filterActive: MutableLiveData<Boolean> =
        MutableLiveData(accountProvider.searchSettings?.filter?.isEmptyFilter() == false)
    val filterActiveLiveData: LiveData<Boolean>
        get() = filterActive

    private fun loadEyecandy() {
        // Each location emission replaces the factory and launches a new Pager collection; errors
        // go to responseHandler with the loading-data message, and the subscription is disposed in
        // onCleared.
        userLocationDataSource.getLocationUpdates()
            .applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe({ location ->
                invalidatingPagingSourceFactory = radarDataSource.createLocationPagingSourceFactory(location)
                viewModelScope.launch {
                    Pager(
                        config = RadarDataSource.pagingConfig,
                        pagingSourceFactory = invalidatingPagingSourceFactory
                    ).flow
                        .cachedIn(viewModelScope)
                        .collect {
                            mutablePagingData.value = it
                        }
                }
            }, { error -> responseHandler.handleError(error, R.string.error_loading_data) }).addTo(compositeDisposable)
    }

    private fun loadPaginatedRadar(searchRequest: RadarSearchRequestType) {
        invalidatingPagingSourceFactory = radarDataSource.createPagingSourceFactory(searchRequest)
        viewModelScope.launch {
            // isGridMode is evaluated for each PagingData emission, so a column-type change takes
            // effect on the next emission.
            Pager(
                config = RadarDataSource.pagingConfig,
                pagingSourceFactory = invalidatingPagingSourceFactory
            )
                .flow
                // In grid mode the pages get an extra header item
                .map { if (isGridMode()) it.insertHeaderItem(item = ProfileItem.ProfileItemMapper) else it }
                .cachedIn(viewModelScope)
                .collect {
                    mutablePagingData.value = it
                }
        }
    }

    private fun isGridMode(): Boolean {
        // && binds tighter than ||, so this is true for GRID_BIG whatever the account, or for LIST
        // only on a non-premium account; for example LIST with premium gives false.
        return viewSettingsDataSource.getUserListColumnType() == UserListColumnType.GRID_BIG || viewSettingsDataSource.getUserListColumnType() == UserListColumnType.LIST && !accountProvider.isPremium
    }

    /**
     * A non-null request loads paged search results; null falls back to the location-driven list.
     */
    fun loadRadar(searchRequest: RadarSearchRequestType?) {
        if (searchRequest != null)
            loadPaginatedRadar(searchRequest)
        else
            loadEyecandy()
    }

    fun refresh() {
        if (::invalidatingPagingSourceFactory.isInitialized) {
            // Invalidating makes the Pager request a fresh paging source from the same factory,
            // reloading from the start.
            invalidatingPagingSourceFactory.invalidate()
        }
    }

    override fun onCleared() {
        super.onCleared()
        if (::invalidatingPagingSourceFactory.isInitialized) {
            invalidatingPagingSourceFactory.invalidate()
        }
        // Disposing stops the location subscription started by loadEyecandy.
        compositeDisposable.dispose()
    }

    fun updateFilterActive() {
        // Same rule as the initial value; call it after the search settings change so observers
        // see the new state.
        filterActive.value = accountProvider.searchSettings?.filter?.isEmptyFilter() == false
    }
}
