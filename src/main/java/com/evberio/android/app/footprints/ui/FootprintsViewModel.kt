/*
 * Loads the footprint list and handles picking one. On creation, a background coroutine refreshes
 * through the repository when the footprint table is empty or the last fetch is more than two
 * hours old. networkStatus moves through LOADING, SUCCESS and FAILURE for both the refresh and the
 * selection calls. Clicking a footprint other than the current one saves it with setFootprint,
 * then tracks it and publishes its id and a selected flag. Rx subscriptions gather in
 * compositeDisposable and coroutines in coroutineScope, and both are released in onCleared.
 */
package com.evberio.android.app.footprints.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.NetworkStatus
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.network.ApiException
import response.ResponseHandler
import app.crashlytics.CrashlyticsInterface
import app.database.DatabaseHolder
import app.footprints.FootprintRepository
import app.footprints.analytics.FootprintAnalytics
import com.evberio.android.app.footprints.data.model.FootprintDom
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FootprintsViewModel @Inject constructor(
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val footprintDataSource: FootprintRepository,
    private val userPreferences: AppPreferences,
    private val dbHolder: DatabaseHolder,
    private val footprintsTracker: FootprintAnalytics,
    private val crashlyticsInterface: CrashlyticsInterface,
) : ViewModel() {
    private val job = Job()
    /**
     * Tied to job so that onCleared can cancel every launched coroutine at once.
     */
    private val coroutineScope = CoroutineScope(job + Dispatchers.Main)

    val networkStatus = MutableLiveData(NetworkStatus.NOT_STARTED)
    /**
     * Exposed directly from the repository, so a refresh updates this list without this class
     * setting it.
     */
    val footprints: LiveData<List<FootprintDom>> = footprintDataSource.footprints
    val footprintSelected = MutableLiveData<Boolean>()
    val selectedFootprintId = MutableLiveData<String>()

    init {
        // Runs on IO because fetchIfStale queries the DAO count synchronously.
        coroutineScope.launch(Dispatchers.IO) {
            fetchIfStale()
        }
    }

    private fun initializeFootprints() {
        // postValue is needed because this runs on the IO coroutine thread, and setValue off the
        // main thread throws.
        networkStatus.postValue(NetworkStatus.LOADING)
        footprintDataSource.refreshFootprints()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = this::onFootprintsFetchFailed,
                onComplete = this::onFootprintsFetchSuccess
            )
            .addTo(compositeDisposable)
    }

    private fun onFootprintsFetchFailed(e: Throwable) {
        // Runs on the main thread because of observeOn, so value can be set directly.
        networkStatus.value = NetworkStatus.FAILURE
        // Only PrException failures are recorded to crashlytics, but every failure goes to
        // responseHandler.
        if (e is ApiException.PrException) {
            crashlyticsInterface.recordException(
                Throwable(
                    "onFootprintsFetchFailed onFailure error: $e",
                    e
                )
            )
        }

        responseHandler.handleError(e, R.string.footprints_fetch_error)
    }

    private fun onFootprintsFetchSuccess() {
        // Records when the refresh completed.
        userPreferences.setSyncTime(System.currentTimeMillis())
        networkStatus.postValue(NetworkStatus.SUCCESS)
    }

    private fun onFootprintsSetFailed(e: Throwable) {
        // A failed selection leaves status SUCCESS if a list is already loaded, and it becomes
        // FAILURE only when there are no footprints.
        networkStatus.value = if (!footprints.value.isNullOrEmpty()) {
            NetworkStatus.SUCCESS
        } else {
            NetworkStatus.FAILURE
        }
        responseHandler.handleError(e, R.string.footprints_fetch_error)
    }

    private fun selectFootprint(footprint: FootprintDom) {
        footprintsTracker.trackFootprint(footprint)
        selectedFootprintId.value = footprint.id
        // Set after the id, so an observer of this flag already reads the new id.
        footprintSelected.value = true
    }

    private fun fetchIfStale() {
        val shouldRefreshList = dbHolder.footprintDao().count() == 0
        // The result for -1L is treated as the millisecond time of the last fetch, e.g. 1,000,000
        // triggers a refresh once now exceeds 8,200,000.
        val lastTimeFetched = userPreferences.getOffsetFor(-1L)
        val refreshStale = System.currentTimeMillis() > (lastTimeFetched + TimeUnit.HOURS.toMillis(2L))
        // An empty table forces a fetch whatever the time.
        if (shouldRefreshList || refreshStale) {
            initializeFootprints()
        }
    }

    fun onFootprintClick(clickedFootprint: FootprintDom, currentFootprintId: String, userId: String) {
        // A click on the footprint already in use skips the network call and only raises the flag.
        if (currentFootprintId == clickedFootprint.id) {
            footprintSelected.value = true
        } else {
            networkStatus.value = NetworkStatus.LOADING
            footprintDataSource.setFootprint(clickedFootprint.id, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = this::onFootprintsSetFailed,
                    onComplete = { selectFootprint(clickedFootprint) }
                )
                .addTo(compositeDisposable)
        }
    }

    /**
     * Retry goes through the same stale check, so it does nothing while data is present and fresh.
     * It returns the launched Job.
     */
    fun onRetryClick() = coroutineScope.launch(Dispatchers.IO) {
        fetchIfStale()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels any refresh or selection still in flight.
        compositeDisposable.dispose()
        coroutineScope.cancel()
    }

    /**
     * The getters return read-only LiveData types.
     */
    fun getFootprintSelected(): LiveData<Boolean> = footprintSelected
    fun getSelectedFootprintId(): LiveData<String> = selectedFootprintId
    fun getNetworkStatus(): LiveData<NetworkStatus> = networkStatus
}
