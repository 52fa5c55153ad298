/*
 * Backs a preferences screen by mirroring stored view settings and video-chat settings into
 * LiveData and a Compose state list, and by writing each user change back to its source. Most
 * setters report the choice to the tracker before storing it. Construction starts an asynchronous
 * video-chat fetch, reads the notification and list flags, and tries to build the item list. That
 * build needs display stats, which only the public load methods fill, so callers load them first
 * and call initItems once the posted values have arrived. Subscriptions are collected in the
 * injected CompositeDisposable.
 */
package com.evberio.android.app.moreMenu.ui.settings.preferences

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.core.model.data.DisplayStat
import com.evberio.android.app.radar.usecases.UserListColumnType
import com.evberio.android.app.videochat.models.VideoChatSettingsRequest
import com.evberio.android.app.videochat.preferences.VideoSettingsDataSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import response.ResponseHandler
import rx.applySchedulers
import tracking.MoreMenuTracker
import viewsettings.ViewSettingsDataSource

class PreferencesViewModel @Inject constructor(
    private val videoSettingsDataSource: VideoSettingsDataSource,
    private val viewSettingsDataSource: ViewSettingsDataSource,
    private val preferences: UserPreferences,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val moreMenuTracker: MoreMenuTracker
) : ViewModel() {
    private val displayStats = MutableLiveData<List<DisplayStat>>()
    /**
     * Holds the stats used to decide which items start out enabled in initItems.
     */
    private val otherDisplayStats = MutableLiveData<List<DisplayStat>>()

    private val listEnabled = MutableLiveData(false)
    private val notificationsEnabled = MutableLiveData(false)
    private val gridType = MutableLiveData<Int>()
    private val videoChatEnabled = MutableLiveData(true)
    /**
     * Each entry pairs a stat with its enabled flag, and entries are swapped for copies so Compose
     * records the write.
     */
    private val itemStates = mutableStateListOf<DisplayStatItem>()

    /**
     * Nothing here loads displayStats, so this initItems call returns null and builds no items.
     */
    init {
        loadVideoChatSettings()
        loadNotifications()
        loadListEnabled()
        initItems()
    }

    private fun loadNotifications() {
        notificationsEnabled.postValue(viewSettingsDataSource.notificationsEnabled())
    }

    private fun loadListEnabled() {
        listEnabled.postValue(viewSettingsDataSource.listEnabled())
    }

    val notificationsEnabledLive: LiveData<Boolean> get() = notificationsEnabled
    val listEnabledLive: LiveData<Boolean> get() = listEnabled
    val videoChatLive: LiveData<Boolean> get() = videoChatEnabled

    fun setNotificationsEnabled(value: Boolean) {
        if (value) {
            moreMenuTracker.trackNotificationsOn()
        } else {
            moreMenuTracker.trackNotificationsOff()
        }
        notificationsEnabled.postValue(value)
        viewSettingsDataSource.setNotificationsEnabled(value)
    }

    fun setItemSelected(
        index: Int,
        selected: Boolean
    ) {
        // An index outside 0 until the list size throws IndexOutOfBoundsException, including while
        // the list is still empty.
        itemStates[index] = itemStates[index].copy(enabled = selected)
    }

    // Builds the item list once; returns null while no display stats are loaded.
    fun initItems(): Unit? {
        // postValue delivers on the main thread later, so calling this straight after
        // loadDisplayStats can still find null.
        val stats = displayStats.value ?: return null
        // Builds only into an empty list, so later calls ignore newer stats. With stats [A, B, C]
        // and other stats [B], the items are A off, B on, C off; if other stats are unset, every
        // item is off.
        if (itemStates.isEmpty()) {
            stats.forEach { stat ->
                itemStates.add(
                    DisplayStatItem(stat, otherDisplayStats.value?.contains(stat) ?: false)
                )
            }
        }
        // A non-null result means the stats were present, whether or not items were added.
        return Unit
    }

    fun setGridType(selectedGridType: UserListColumnType) {
        // Types outside these three cases are still stored, just without tracking.
        when (selectedGridType) {
            UserListColumnType.LIST -> moreMenuTracker.trackListView()
            UserListColumnType.GRID_SMALL -> moreMenuTracker.trackGridSmall()
            UserListColumnType.GRID_BIG -> moreMenuTracker.trackGridBig()
            else -> {}
        }
        preferences.setGridType(selectedGridType)
    }

    fun setListEnabled(value: Boolean) {
        if (value) {
            moreMenuTracker.trackListOn()
        } else {
            moreMenuTracker.trackListOff()
        }
        listEnabled.postValue(value)
        viewSettingsDataSource.setListEnabled(value)
    }

    fun setPreferenceEnabled(enabled: Boolean) {
        preferences.setPreferenceEnabled(enabled)
    }

    /**
     * Only the data source is written; displayStats and the item list keep their current values.
     * An empty list counts as turning stats off.
     */
    fun setDisplayStats(displayStats: List<DisplayStat>) {
        if (displayStats.isNotEmpty()) {
            moreMenuTracker.trackDisplayStatsOn()
        } else {
            moreMenuTracker.trackDisplayStatsOff()
        }
        viewSettingsDataSource.setDisplayStats(displayStats)
    }

    fun setVideoChatEnabled(enabled: Boolean) {
        if (enabled) {
            moreMenuTracker.trackVideoChatOn()
        } else {
            moreMenuTracker.trackVideoChatOff()
        }

        // Shows the new value before the request finishes; only a failure changes it back, and
        // success has no handler.
        videoChatEnabled.postValue(enabled)
        videoSettingsDataSource.editVideoChatSettings(
            VideoChatSettingsRequest(enabled)
        ).applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    responseHandler.handleError(it, R.string.error_unknown_internal)
                    // Revert the toggle since the server did not accept the change
                    videoChatEnabled.postValue(!enabled)
                }
            )
            .addTo(compositeDisposable)
    }

    fun loadDisplayStats() {
        // Reads the data source synchronously, but observers get the value only when the posted
        // update runs.
        displayStats.postValue(viewSettingsDataSource.displayStats())
    }

    /**
     * Each read goes back to preferences, so these getters reflect changes made through
     * setGridType and setPreferenceEnabled.
     */
    val gridTypeSetting get() = preferences.gridType()
    val isPreferenceEnabled get() = preferences.isPreferenceEnabled()

    fun loadOtherDisplayStats() {
        otherDisplayStats.postValue(viewSettingsDataSource.otherDisplayStats())
    }

    fun loadVideoChatSettings() {
        videoSettingsDataSource.fetchVideoChatSettings()
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    responseHandler.handleError(it, R.string.error_unknown_internal)
                },
                onSuccess = {
                    videoChatEnabled.postValue(it.enabled)
                }
            )
            .addTo(compositeDisposable)
    }

    fun displayStatsLive(): LiveData<List<DisplayStat>> = displayStats

    fun getItemStates(): SnapshotStateList<DisplayStatItem> = itemStates

    fun errorHandler(): ResponseHandler = responseHandler

    fun otherDisplayStatsLive(): LiveData<List<DisplayStat>> = otherDisplayStats
}
