/*
 * Keeps the state of the footprint list screen. On creation and on retry it chooses between two
 * loads, based on the stored row count and the last fetch time: a full fetch that reports progress
 * through networkStatus, or a quiet update whose errors are dropped. The list is exposed both as
 * database rows mapped to Footprint and as the data source's own LiveData. A click on a different
 * footprint is sent to the data source for the user, and only when that call completes are the
 * selected id and the selected flag set. Rx subscriptions go into the shared disposable and
 * coroutines run on the main dispatcher, and both are ended in onCleared.
 */
package com.evberio.android.app.footprints

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.utils.NetworkStatus
import errorhandling.ResponseHandler
import datasource.FootprintDataSource
import database.DbHolder
import mapping.toFootprint
import threading.UiSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FootprintsViewModel @Inject
constructor(
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val footprintDataSource: FootprintDataSource,
    private val userPreferences: UserPreferences,
    private val dbHolder: DbHolder,
    private val footprintsTracker: FootprintsTracker,
    private val crashlyticsInterface: CrashlyticsInterface
) : ViewModel() {

    // A SupervisorJob keeps the scope alive after a launched coroutine fails, so onRetryClick can
    // still launch into it.
    private val job = SupervisorJob()
    private val scope = CoroutineScope(job + Dispatchers.Main)

    // Each list the DAO emits is mapped again, entity by entity, into Footprint objects.
    val mappedFootprints: LiveData<kotlin.collections.List<com.evberio.android.app.footprints.Footprint>> =
        Transformations.map(dbHolder.footprintDao().observeFootprints()) { list ->
            list.map { entity ->
                entity.toFootprint()
            }
        }

    // Stays NOT_STARTED until a full fetch or a selection begins.
    private val _networkStatus = MutableLiveData(NetworkStatus.NOT_STARTED)

    val footprints: LiveData<kotlin.collections.List<com.evberio.android.app.footprints.Footprint>> =
        footprintDataSource.getFootprints()

    private val _footprintSelected = MutableLiveData<Boolean>()
    private val _selectedFootprintId = MutableLiveData<String>()

    val networkStatus: LiveData<NetworkStatus>
        get() = _networkStatus

    val footprintSelected: LiveData<Boolean>
        get() = _footprintSelected

    val selectedFootprintId: LiveData<String>
        get() = _selectedFootprintId

    init {
        scope.launch { refreshFootprints() }
    }

    private fun initializeFootprints() {
        // LOADING is set first, and the callbacks below later replace it with SUCCESS or FAILURE.
        _networkStatus.postValue(NetworkStatus.LOADING)

        footprintDataSource.fetchFootprints()
            .subscribeOn(Schedulers.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribeBy(
                onError = ::onFootprintsFetchFailed,
                onComplete = ::onFootprintsFetchSuccess
            )
            .addTo(compositeDisposable)
    }

    private fun onFootprintsFetchFailed(e: Throwable) {
        _networkStatus.value = NetworkStatus.FAILURE

        // Only PrException errors are also logged to Crashlytics, wrapped with context. Every
        // error still reaches responseHandler below.
        if (e is ApiException.PrException) {

            crashlyticsInterface.logException(Throwable("onFootprintsFetchFailed onFailure", e))
        }

        responseHandler.handleError(e, R.string.network_status_received_failure)
    }

    private fun onFootprintsFetchSuccess() {
        // store the fetch time so that stale data is fetched again later
        userPreferences.setFootprintsLastFetchTime(System.currentTimeMillis())
        _networkStatus.postValue(NetworkStatus.SUCCESS)
    }

    // If the footprints LiveData already holds a non-empty list, a failed selection is reported as
    // SUCCESS. A null or empty list gives FAILURE.
    private fun onFootprintsSetFailed(e: Throwable) {
        val status =
            if (footprints.value?.isNotEmpty() == true) NetworkStatus.SUCCESS else NetworkStatus.FAILURE
        _networkStatus.value = status
        responseHandler.handleError(e, R.string.network_status_received_failure)
    }

    private fun Footprint.applyFootprint() {
        // The id is set before the flag, so an observer of footprintSelected reads the new
        // selectedFootprintId.
        footprintsTracker.trackFootprintChanged(this)
        _selectedFootprintId.value = this.id
        _footprintSelected.value = true
    }

    private fun loadFootprints() {
        // This update leaves networkStatus unchanged, and its errors go to FootprintErrorIgnorer.
        footprintDataSource.updateFootprints()
            .subscribeOn(Schedulers.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe({ }, FootprintsViewModel.FootprintErrorIgnorer)
            .addTo(compositeDisposable)
    }

    private fun refreshFootprints() {

        val noFootprintsStored = dbHolder.footprintDao().countFootprints() == 0
        // With no stored fetch time the default -1 gives a limit of 7,199,999 ms, which any
        // current time exceeds. If the last fetch was at T, a refresh at T plus 1 hour runs
        // loadFootprints, and one at T plus 2 hours and 1 ms runs initializeFootprints.
        val aboveDataRetentionPeriod =
            System.currentTimeMillis() > userPreferences.getFootprintsLastFetchTime(-1) + TimeUnit.HOURS.toMillis(2)
        val shouldLoadFootprints = noFootprintsStored || aboveDataRetentionPeriod

        if (shouldLoadFootprints) {
            initializeFootprints()
        } else {
            loadFootprints()
        }
    }

    /**
     * Sets the clicked footprint unless it is already the current one.
     */
    fun onFootprintClick(
        clickedFootprint: Footprint,
        currentFootprintId: String,
        userId: String
    ) {
        // Tapping the current footprint again makes no data source call and leaves networkStatus
        // as it is.
        if (currentFootprintId == clickedFootprint.id) {
            // the same footprint was tapped again, so only report the selection
            _footprintSelected.value = true
            return
        }

        _networkStatus.value = NetworkStatus.LOADING

        footprintDataSource.setFootprint(clickedFootprint.id, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribeBy(
                onError = ::onFootprintsSetFailed,
                onComplete = { clickedFootprint.applyFootprint() }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Loads the footprints again.
     */
    fun onRetryClick() = scope.launch {
        refreshFootprints()
    }

    override fun onCleared() {
        super.onCleared()
        // stop all ongoing subscriptions and coroutines
        compositeDisposable.dispose()
        scope.cancel()
    }

    // errors of the background update are ignored
    private object FootprintErrorIgnorer : Consumer<Throwable> {
        /**
         * Passed as onError, this empty body ends a failed update quietly instead of leaving the
         * error without a handler.
         */
        override fun accept(t: Throwable) {
        }
    }
}
