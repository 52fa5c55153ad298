/*
 * Builds two paged profile lists for the radar tabs, one ordered by activity and one by distance,
 * each from its own invalidating source factory made by the radar data source. Each Pager flow is
 * cached in the view model scope, so collectors that come back after a configuration change get
 * the loaded pages again instead of a new load. Each emitted page set may get a header item
 * prepended, depending on the current view settings and account status. The refresh methods
 * invalidate the current paging source, which makes the Pager ask the same factory for a fresh
 * source and emit again.
 */
package com.evberio.android.app.radar.main_tabs

import app.account.db.AccountProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.cachedIn
import androidx.paging.insertHeaderItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.radar.data.repository.radar_paging.RadarSearchRequestType
import javax.inject.Inject
import kotlinx.coroutines.flow.map
import profile.ProfileItem
import app.radar.paging2.RadarDataSource
import settings.ViewSettingsDataSource

class RadarMainTabViewModel @Inject constructor(
    radarDataSource: RadarDataSource,
    private val viewSettingsDataSource: ViewSettingsDataSource,
    private val accountProvider: AccountProvider
) :
    ViewModel() {

    private val activityPagingSource: InvalidatingPagingSourceFactory<String, ProfileItem> =
        radarDataSource.createPagingSourceFactory(RadarSearchRequestType.ACTIVITY)
    val activityItems =
        Pager(
            config = RadarDataSource.pagingConfig,
            pagingSourceFactory = activityPagingSource
        ).flow.map {
            // The blur check runs once per emitted PagingData, so a changed column type only shows
            // up on the next emission, for example after a refresh.
            if (shouldBlurProfiles()) it.insertHeaderItem(item = ProfileItem.ProfileItemMapper) else it
        }.cachedIn(viewModelScope)

    /**
     * True for GRID_BIG whatever the account, or for LIST when the user is not a plus user;
     * GRID_SMALL always gives false.
     */
    private fun shouldBlurProfiles() =
        viewSettingsDataSource.getUserListColumnType() == UserListColumnType.GRID_BIG || (
                viewSettingsDataSource.getUserListColumnType() == UserListColumnType.LIST && !accountProvider.isPlusUser()
                )

    private val distancePagingSource: InvalidatingPagingSourceFactory<String, ProfileItem> =
        radarDataSource.createPagingSourceFactory(RadarSearchRequestType.DISTANCE)

    val distanceItems =
        Pager(
            config = RadarDataSource.pagingConfig,
            pagingSourceFactory = distancePagingSource
        ).flow.cachedIn(viewModelScope).map {
            if (shouldBlurProfiles()) it.insertHeaderItem(item = ProfileItem.ProfileItemMapper) else it
        }.cachedIn(viewModelScope)

    fun refreshActivity() {
        // Invalidating marks the current source as stale, so the Pager pulls a new one from this
        // factory and reloads the list from the start.
        activityPagingSource.invalidate()
    }

    fun refreshDistance() {
        distancePagingSource.invalidate()
    }
}
