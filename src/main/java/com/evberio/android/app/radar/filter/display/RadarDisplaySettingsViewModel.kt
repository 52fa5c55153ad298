/*
 * Holds the editable radar display settings between loading and saving. At construction it copies
 * the available and selected stats from the data source and reads the two grid flags once. Toggles
 * from the fragment go through onStatToggled, which enforces the selection limit and posts either
 * the new count or an error resource id through LiveData. Nothing is written back until
 * saveDisplaySettings runs.
 */
package com.evberio.android.app.radar.filter.display

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.radar.filter.DisplaySettingsTracker

import io.reactivex.rxjava3.core.Single

import javax.inject.Inject

import settings.ViewSettingsDataSource

class RadarDisplaySettingsViewModel @Inject constructor(
    private val viewSettingsDataSource: ViewSettingsDataSource,
    private val displaySettingsTracker: DisplaySettingsTracker
) : ViewModel() {
	/**
	 * Exposed read-only through availableDisplayStats and selectedDisplayStats, which return these
	 * same lists rather than copies.
	 */
	private val _availableDisplayStats: MutableList<DisplayStat> = mutableListOf()

	private val _selectedDisplayStats: MutableList<DisplayStat> = mutableListOf()

	/**
	 * Receives the selected count after every select or deselect. Posted values arrive on the main
	 * thread later, and if several are posted first, only the latest is delivered.
	 */
	private val _countSelectedStatsLiveDataLiveData = MutableLiveData<Int>()

	private val _errorLiveData = MutableLiveData<Int>()

	val availableDisplayStats: List<DisplayStat>
		get() = _availableDisplayStats

	val selectedDisplayStats: List<DisplayStat>
		get() = _selectedDisplayStats

	val countSelectedStatsLiveData: MutableLiveData<Int>
		get() = _countSelectedStatsLiveDataLiveData

	val errorLiveData: MutableLiveData<Int>
		get() = _errorLiveData

	private var _showHeadlineOnBigGrid: Boolean

	val showHeadlineOnBigGrid: Boolean
		get() = _showHeadlineOnBigGrid

	private var _showVipStatsOnBigGrid: Boolean

	val showVipStatsOnBigGrid: Boolean
		get() = _showVipStatsOnBigGrid

	init {
		displaySettingsTracker.trackDisplaySettingsOpened()
		_availableDisplayStats.addAll(viewSettingsDataSource.remoteDisplayStats)
		_selectedDisplayStats.addAll(viewSettingsDataSource.displayStats)
		_showHeadlineOnBigGrid = viewSettingsDataSource.isAllFootprintsHidden()
		_showVipStatsOnBigGrid = viewSettingsDataSource.isStatsHidden
		_countSelectedStatsLiveDataLiveData.postValue(selectedDisplayStats.size)
	}

	/**
	 * True once the count equals or exceeds the data source's maximum; it is checked before any
	 * add.
	 */
	private fun isSelectionLimitReached(): Boolean = selectedDisplayStats.size >= viewSettingsDataSource.maxSelectedDisplayStats()

	private fun selectStat(displayStat: DisplayStat, deactivateStat: () -> Unit) {
		// The limit is tested before the duplicate check, so a stat that is already selected still
		// gets the error when the limit is reached.
		if (isSelectionLimitReached()) {
			_errorLiveData.postValue(R.string.error_only_allowed_number_of_display_stats_selected)
			deactivateStat()
		} else if (!selectedDisplayStats.contains(displayStat)) {
			_selectedDisplayStats.add(displayStat)
			_countSelectedStatsLiveDataLiveData.postValue(selectedDisplayStats.size)
		}
	}

	private fun deselectStat(displayStat: DisplayStat) {
		// The count is posted even if the stat was not in the list.
		_selectedDisplayStats.remove(displayStat)
		_countSelectedStatsLiveDataLiveData.postValue(selectedDisplayStats.size)
	}

	fun saveDisplaySettings(hasShowHeadline: Boolean, hasShowVipStats: Boolean): Single<Boolean> {
		viewSettingsDataSource.setStatsHidden(hasShowHeadline)
		viewSettingsDataSource.setStatsVisible(hasShowVipStats)
		viewSettingsDataSource.setSelectedStates(selectedDisplayStats)
		displaySettingsTracker.trackDisplaySettingsSaved()
		// All writes happen at call time; the Single only carries the result.
		return Single.just(true)
	}

	fun onStatToggled(displayStat: DisplayStat, isActivated: Boolean, deactivateStat: () -> Unit) {
		if (isActivated) {
			selectStat(displayStat, deactivateStat)
		} else {
			deselectStat(displayStat)
		}
	}
}
