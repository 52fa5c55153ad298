/*
 * Holds the state of a view settings screen: boolean flags and stat lists as LiveData, plus a
 * Compose snapshot list of selectable stat entries. Flags are read from ViewSettingsDataSource at
 * construction, and each setter sends an analytics event before writing the new value back.
 * syncStatItems builds the entries from displayStatsLive and selectedStatsLive, so
 * loadDisplayStats and loadColumnCount must have delivered their values first. Grid type and the
 * isSi flag go straight to AppPreferences.
 */
package app.preferences.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.analytics.moremenu.MoreMenuAnalytics

import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType

import io.reactivex.rxjava3.disposables.CompositeDisposable

import response.ResponseHandler

import settings.ViewSettingsDataSource
import settings.favorite_stats.ui.FavouriteStatEntry

import javax.inject.Inject

class ViewSettingsViewModel @Inject constructor(
    private val viewSettingsDataSource: ViewSettingsDataSource,
    private val preferences: AppPreferences,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val moreMenuTracker: MoreMenuAnalytics
) : ViewModel() {
    private val _displayStatsLive = MutableLiveData<List<DisplayStat>>()
    val displayStatsLive: LiveData<List<DisplayStat>> get() = _displayStatsLive
    private val _selectedStatsLive = MutableLiveData<List<DisplayStat>>()
    val selectedStatsLive: LiveData<List<DisplayStat>> get() = _selectedStatsLive
    private val _gridFlagLive = MutableLiveData(false)
    val gridFlagLive: LiveData<Boolean> get() = _gridFlagLive
    private val _dataFlagLive = MutableLiveData(false)
    val dataFlagLive: LiveData<Boolean> get() = _dataFlagLive
    private val positionLive = MutableLiveData<Int>()
    /**
     * Snapshot state list, so Compose readers recompose when an entry is added or replaced; this
     * class fills it in syncStatItems and changes it in setStatChecked.
     */
    val displayStatItems = mutableStateListOf<FavouriteStatEntry>()

    /**
     * Flags are sent with postValue, so observers see them only after the main thread runs the
     * update; nothing has set displayStatsLive yet, so syncStatItems returns null here and builds
     * no entries.
     */
    init {
        loadShowList()
        loadShowGrid()
        syncStatItems()
    }

    private fun loadShowList() {
        _dataFlagLive.postValue(viewSettingsDataSource.isStatsHidden)
    }

    private fun loadShowGrid() {
        _gridFlagLive.postValue(viewSettingsDataSource.isAllFootprintsHidden())
    }

    fun setDataFlag(isChecked: Boolean) {
        if (isChecked) moreMenuTracker.trackShowFavoriteStatsBigGridOn()
        else moreMenuTracker.trackShowFavoriteStatsBigGridOff()
        _dataFlagLive.postValue(isChecked)
        viewSettingsDataSource.setStatsVisible(isChecked)
    }

    /**
     * Every entry whose title matches is swapped for a copy with the new isSelected, so duplicate
     * titles all change and an unknown title changes nothing. Swapping in a copy lets the snapshot
     * list see the change.
     */
    fun setStatChecked(title: Int, isChecked: Boolean) {
        displayStatItems.replaceAll { stat ->
            updateStatIfMatchTitle(title, isChecked, stat)
        }
    }

    private fun updateStatIfMatchTitle(title: Int, isChecked: Boolean, stat: FavouriteStatEntry): FavouriteStatEntry {
        return if (stat.stat.title == title) {
            stat.copy(isSelected = isChecked)
        } else {
            stat
        }
    }

    /**
     * Returns null while displayStatsLive has no value, otherwise Unit. Entries are built only
     * while the list is empty, so later calls keep current selections. An entry starts selected
     * when selectedStatsLive holds an equal DisplayStat, and a null selection list leaves every
     * entry unselected.
     */
    fun syncStatItems(): Unit? {
        val displayStats = displayStatsLive.value ?: return null

        if (displayStatItems.isEmpty()) {
            for (displayStat: DisplayStat in displayStats) {
                displayStatItems.add(
                    FavouriteStatEntry(
                        displayStat,
                        selectedStatsLive.value?.contains(displayStat) == true
                    )
                )
            }
        }
        return Unit
    }

    fun setGridType(selectedGridType: UserListColumnType) {
        when (selectedGridType) {
            UserListColumnType.LIST -> moreMenuTracker.trackRadarListViewChosen()
            UserListColumnType.GRID_SMALL -> moreMenuTracker.trackRadarSmallGridChosen()
            UserListColumnType.GRID_BIG -> moreMenuTracker.trackRadarBigGridChosen()
        }
        preferences.isListColumnType(selectedGridType)
    }

    fun setGridFlag(isChecked: Boolean) {
        if (isChecked) moreMenuTracker.trackSeeHeadlinesBigGridOn()
        else moreMenuTracker.trackSeeHeadlinesBigGridOff()
        _gridFlagLive.postValue(isChecked)
        viewSettingsDataSource.setStatsHidden(isChecked)
    }

    fun setPreferenceFlag(isEnabled: Boolean) {
        preferences.isSi = isEnabled
    }

    /**
     * An empty list still reaches the data source, only with the none-chosen event.
     */
    fun setDisplayStats(displayStats: List<DisplayStat>) {
        if (displayStats.isNotEmpty()) {
            moreMenuTracker.trackFavouriteStatsChosen()
        } else {
            moreMenuTracker.trackFavouriteStatsNoneChosen()
        }
        viewSettingsDataSource.setSelectedStates(displayStats)
    }

    fun loadDisplayStats() {
        _displayStatsLive.postValue(viewSettingsDataSource.remoteDisplayStats)
    }

    fun getGridType(): UserListColumnType {
        return preferences.listColumnType
    }

    fun getPreferenceFlag() = preferences.isSi

    fun loadColumnCount() {
        _selectedStatsLive.postValue(viewSettingsDataSource.displayStats)
    }
}
