package com.evberio.android.app.radar.filter.display

import androidx.lifecycle.C_2
import androidx.lifecycle.ViewModel

import com.evberio.android.app.R
import com.evberio.android.app.core.model.data.DisplayStat
import com.evberio.android.app.radar.filter.DisplaySettingsTracker

import j4.y_2

import javax.inject.Inject

import v2.ViewSettingsDataSource

class RadarDisplaySettingsViewModel @Inject constructor(
    private val viewSettingsDataSource: ViewSettingsDataSource,
    private val displaySettingsTracker: DisplaySettingsTracker
) : ViewModel() {
	private val _availableDisplayStats: MutableList<DisplayStat> = mutableListOf()

	private val _selectedDisplayStats: MutableList<DisplayStat> = mutableListOf()

	private val _countSelectedStatsLiveDataLiveData = C_2<Int>()

	private val _errorLiveData = C_2<Int>()

	val availableDisplayStats: List<DisplayStat>
		get() = _availableDisplayStats

	val selectedDisplayStats: List<DisplayStat>
		get() = _selectedDisplayStats

	val countSelectedStatsLiveData: C_2<Int>
		get() = _countSelectedStatsLiveDataLiveData

	val errorLiveData: C_2<Int>
		get() = _errorLiveData

	private var _showHeadlineOnBigGrid: Boolean

	val showHeadlineOnBigGrid: Boolean
		get() = _showHeadlineOnBigGrid

	private var _showVipStatsOnBigGrid: Boolean

	val showVipStatsOnBigGrid: Boolean
		get() = _showVipStatsOnBigGrid

	/**
	 * Runs once per ViewModel, so opening is tracked once, not on each view recreation.
	 */
	init {
		displaySettingsTracker.trackDisplaySettingsOpened()
		_availableDisplayStats.addAll(viewSettingsDataSource.loadAvailableDisplayStats())
		_selectedDisplayStats.addAll(viewSettingsDataSource.loadSelectedDisplayStats())
		_showHeadlineOnBigGrid = viewSettingsDataSource.loadShowHeadlineOnBigGrid()
		_showVipStatsOnBigGrid = viewSettingsDataSource.loadShowVipStatsOnBigGrid()
		_countSelectedStatsLiveDataLiveData.p(selectedDisplayStats.size)
	}

	/**
	 * Reaching the maximum counts as full, so with a maximum of 6 the seventh selection is
	 * refused.
	 */
	private fun isSelectionLimitReached(): Boolean = selectedDisplayStats.size >= viewSettingsDataSource.maxSelectedDisplayStats()

	/**
	 * Over the limit, an error is posted and the caller resets its view; a stat already in the
	 * list is never added twice.
	 */
	private fun selectStat(displayStat: DisplayStat, deactivateStat: () -> Unit) {
		if (isSelectionLimitReached()) {
			_errorLiveData.p(R.string.error_only_allowed_number_of_display_stats_selected)
			deactivateStat()
		} else if (!selectedDisplayStats.contains(displayStat)) {
			_selectedDisplayStats.add(displayStat)
			_countSelectedStatsLiveDataLiveData.p(selectedDisplayStats.size)
		}
	}

	/**
	 * Removing an absent stat leaves the list unchanged but still republishes the count.
	 */
	private fun deselectStat(displayStat: DisplayStat) {
		_selectedDisplayStats.remove(displayStat)
		_countSelectedStatsLiveDataLiveData.p(selectedDisplayStats.size)
	}

	/**
	 * Stores both switches and the current selection before tracking the save; the result always
	 * carries true.
	 */
	fun saveDisplaySettings(hasShowHeadline: Boolean, hasShowVipStats: Boolean): y_2<Boolean> {
		viewSettingsDataSource.saveShowHeadlineOnBigGrid(hasShowHeadline)
		viewSettingsDataSource.saveShowVipStatsOnBigGrid(hasShowVipStats)
		viewSettingsDataSource.saveSelectedDisplayStats(selectedDisplayStats)
		displaySettingsTracker.trackDisplaySettingsSaved()
		return y_2.s(true)
	}

	fun onStatToggled(displayStat: DisplayStat, isActivated: Boolean, deactivateStat: () -> Unit) {
		if (isActivated) {
			selectStat(displayStat, deactivateStat)
		} else {
			deselectStat(displayStat)
		}
	}
}
