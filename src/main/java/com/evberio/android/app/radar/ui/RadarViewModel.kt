/*
 * Exposes radar screen state as LiveData and passes user actions on to the radar tracker. Most
 * state is read from app preferences at construction and then kept current by a preferences
 * listener that is registered in init and removed in onCleared. The filter flag is different: it
 * is only updated when refreshHasFilter is called. Device location arrives as LiveData mapped to
 * GeoPosition, while updatePosition writes a chosen position into the stored search filter.
 */
package com.evberio.android.app.radar.ui

import app.account.db.AccountProvider
import app.account.AccountDataSource
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import valdazo.popup.ValdaZoPopupTracker
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import javax.inject.Inject
import location.UserLocationDataSource
import tracking.RadarTracker
import app.imageformat.ConsumableValue

/**
 * Radar viewmodel
 */
class RadarViewModel @Inject constructor(
    private val preferences: AppPreferences,
    private val accountProvider: AccountProvider,
    private val plusTracker: ValdaZoPopupTracker,
    private val radarTracker: RadarTracker,
    private val accountDataSource: AccountDataSource,
    userLocationDataSource: UserLocationDataSource
) : ViewModel() {
    private val position: LiveData<GeoPosition> =
        userLocationDataSource.locationLiveData().map { it.toGeoPosition() }
    /**
     * Starts as a wrapped false; each relevant preference change stores a new wrapper holding
     * true, so observers receive a fresh value every time.
     */
    private val settingsChanged = MutableLiveData<ConsumableValue<Boolean>>(ConsumableValue(false))
    private val showPlusBadge = MutableLiveData(preferences.isPremiumEnabled(false))
    private val showPlusBadgeState = MutableLiveData(preferences.isFirstLaunch)
    private val columnType = MutableLiveData(preferences.listColumnType)
    /**
     * True only when search settings and a filter both exist and the filter is not empty; any null
     * along the chain gives false.
     */
    private val hasActiveFilter =
        MutableLiveData(accountProvider.searchSettings?.filter?.isEmptyFilter()?.not() ?: false)

    /**
     * Last position accepted by updatePosition, used to skip repeated updates with an equal
     * position.
     */
    private var geoPosition: GeoPosition? = null

    fun trackRadarAction() {
        radarTracker.trackRadar()
    }

    fun trackScreenView() {
        radarTracker.trackScreen()
    }

    fun trackSearchAction() {
        radarTracker.trackSearch()
    }

    fun trackFilterAction() {
        radarTracker.trackFilter()
    }

    fun trackSettingsAction() {
        radarTracker.trackSettings()
    }

    /**
     * Ignores null and any position equal to the last accepted one. The radius is set on the
     * passed object itself, so the caller's instance is changed too. For example, if the stored
     * filter position has radius 50, the new position is given radius 50 before it replaces the
     * filter's position. Nothing is written when the search settings or the filter is null.
     */
    fun updatePosition(p: GeoPosition?) {
        if (this.geoPosition != p && p != null) {
            this.geoPosition = p
            // Keep the radius of the currently stored search position
            val oldPosition = accountDataSource.searchSettings?.filter?.geoPosition
            if (oldPosition != null) {
                this.geoPosition?.setRadius(oldPosition.getRadius())
            }
            accountDataSource.searchSettings?.filter?.geoPosition = this.geoPosition ?: p
        }
    }

    /**
     * Any of the three display keys refreshes both the settings flag and the column type, then
     * tracks the new type. Keys that are not listed are ignored.
     */
    private var onPreferenceChanged =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                preferences.listColumnTypeKey,
                preferences.displayStatsKey, preferences.isSiKey -> {
                    settingsChanged.value = ConsumableValue(true)
                    columnType.value = preferences.listColumnType
                    trackColumnType(preferences.listColumnType)
                }
                preferences.autoSyncKey -> {
                    showPlusBadge.value = preferences.isPremiumEnabled(false)
                }
                preferences.firstLaunchKey -> {
                    showPlusBadgeState.value = preferences.isFirstLaunch
                }

            }
        }

    private fun trackColumnType(type: UserListColumnType) {
        when (type) {
            UserListColumnType.LIST ->
                radarTracker.trackListColumn()
            UserListColumnType.GRID_SMALL ->
                radarTracker.trackGridSmallColumn()
            UserListColumnType.GRID_BIG ->
                radarTracker.trackGridBigColumn()
        }
    }

    /**
     * This block must come after onPreferenceChanged is declared, because Kotlin runs property
     * initialisers and init blocks in declaration order. Moved above it, the block would pass a
     * listener that is not yet initialised.
     */
    init {
        preferences.registerPreferenceListener(onPreferenceChanged)
    }

    /**
     * Unregisters the same listener instance that init registered, so no more callbacks reach the
     * cleared view model.
     */
    override fun onCleared() {
        super.onCleared()
        preferences.unregisterPreferenceListener(onPreferenceChanged)
    }

    /**
     * Reads search settings through accountProvider, while updatePosition writes them through
     * accountDataSource.
     */
    fun refreshHasFilter() {
        hasActiveFilter.value = accountProvider.searchSettings?.filter?.isEmptyFilter()?.not() ?: false
    }

    fun getPosition(): LiveData<GeoPosition> {
        return position
    }

    fun getShowPlusBadge(): LiveData<Boolean> {
        return showPlusBadge
    }

    fun getColumnType(): LiveData<UserListColumnType> {
        return columnType
    }

    fun getHasFilter(): LiveData<Boolean> {
        return hasActiveFilter
    }

    fun getPlusTracker(): ValdaZoPopupTracker {
        return plusTracker
    }

    fun getSettingsChanged(): LiveData<ConsumableValue<Boolean>> {
        return settingsChanged
    }

    fun getShowPlusBadgeState(): LiveData<Boolean> {
        return showPlusBadgeState
    }

}
