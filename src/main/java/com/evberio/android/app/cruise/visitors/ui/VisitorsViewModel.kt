/*
 * Backs the visitors screen with two parts that run independently: a paging flow that feeds a
 * StateFlow, and a LiveData user list with a new-visit counter. Construction starts collecting
 * pages, and every page emission dismisses the visitor-related push notifications. The upgrade
 * banner is timed by a show count and a timestamp kept in preferences; recordBannerShown advances
 * both. start registers a local broadcast receiver once and requests the visit count, and every
 * later broadcast requests it again. onCleared cancels any pending requests and unregisters the
 * receiver if it was registered.
 */
package com.evberio.android.app.cruise.visitors.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.PagedList
import app.account.AccountDataSource
import app.radar.adapter.UserListViewModel
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import valdazo.popup.ValdaZoPopupTracker
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.notification.PushActionReceiver
import com.evberio.android.app.core.notification.data.model.PushMessage
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import app.footprints.analytics.VisitorsAnalytics
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import response.ResponseHandler
import cruise.visitors.paging.VisitorsDataSource

class VisitorsViewModel @Inject constructor(
    private val visitorsDataSource: VisitorsDataSource,
    private val userPreferences: AppPreferences,
    val plusTracker: ValdaZoPopupTracker,
    private val footprintDetailsTracker: VisitorsAnalytics,
    private val notificationReceiver: PushActionReceiver,
    private val responseHandler: ResponseHandler,
    private val accountDataSource: AccountDataSource,
    private val localBroadcastManager: LocalBroadcastManager,
) : ViewModel(), UserListViewModel {

    /**
     * The flow starts out holding empty paging data, so a collector receives a value before the
     * first real page arrives.
     */
    private val visitorsState = MutableStateFlow<PagingData<VisitorItem>>(PagingData.empty())
    val visitorsPages = visitorsState.asStateFlow()

    init {
        shouldShowUpgradeBanner()
        // The collection is launched in viewModelScope, so it stops when the ViewModel is cleared.
        fetchVisitors()
    }

    private fun registerNotificationEvents() {
        // This runs on every page emission, not just the first, so these notifications are
        // dismissed again each time the list refreshes.
        notificationReceiver.dismissIfPresent(PushMessage.EVENT_NAME.FOOTPRINT)
        notificationReceiver.dismissIfPresent(PushMessage.EVENT_NAME.REENGAGEMENT_MISSED_VISIT_COUNT)
    }

    private fun fetchVisitors() {
        viewModelScope.launch {
            visitorsDataSource
                .pagingData()
                .cachedIn(viewModelScope)
                .collectLatest {
                    // Because of collectLatest, each new PagingData replaces the state before the
                    // notifications are dismissed. Because of cachedIn, the pages survive for as
                    // long as viewModelScope does.
                    visitorsState.value = it
                    registerNotificationEvents()
                }
        }
    }

    // Shown the first time, then again after 7 days and once more after 90 days.
    fun shouldShowUpgradeBanner(): Boolean {
        // Example: with travelCount at 1 and travelLastSync set 6 days ago, the method returns
        // false; once 7 full days have passed, it returns true. With a count of 3 or more, it
        // always returns false.
        val travelLastSync = userPreferences.travelLastSync
        val travelCount = userPreferences.travelCount

        val isFirstAppOpen = travelCount == 0
        val isSecondAppOpen = travelCount == 1 &&
                System.currentTimeMillis() > travelLastSync + TimeUnit.DAYS.toMillis(7)

        // Both waiting periods are counted from the last time the banner was recorded, because
        // recordBannerShown resets travelLastSync to the current time.
        val isThirdAppOpen = travelCount == 2 &&
                System.currentTimeMillis() > travelLastSync + TimeUnit.DAYS.toMillis(90)

        return (isFirstAppOpen || isSecondAppOpen || isThirdAppOpen)
    }

    fun onFootprintDetailsClicked() {
        footprintDetailsTracker.trackTappedOnVisitors()
    }

    val listColumnType: UserListColumnType
        get() = userPreferences.listColumnType

    fun reportError(error: Throwable) {
        responseHandler.handleError(error, R.string.an_error_occurred)
    }

    fun recordBannerShown() {
        // This resets the clock that the 7-day and 90-day checks use, and then moves the banner on
        // to its next stage.
        userPreferences.travelLastSync = System.currentTimeMillis()
        userPreferences.travelCount = userPreferences.travelCount + 1
    }

    // The user list side, for the visitors list fragment (visitors/ui/VisitorsFragment). None of
    // this runs unless that list calls start.

    private val pagedList = MediatorLiveData<PagedList<RadarItem>>()
    /**
     * getLoadingState returns this same instance for the list to observe.
     */
    private val loadingState = MutableLiveData<PageLoadingState>()
    /**
     * This holds the session requests so that onCleared can cancel any that are still running.
     */
    private val disposables = CompositeDisposable()
    /**
     * This flag stops the receiver from being registered twice when start is called more than
     * once.
     */
    private var listening = false

    /** The number of new visitors that the session reports. */
    val visitCount = MutableLiveData<Int>()

    /** True when new visits may have come in since the list was last loaded. */
    val newVisits = MutableLiveData(true)

    /** A visit or footprint push (the messaging service's visitors broadcast) asks for the count again. */
    private val visitReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Each broadcast sends a new session request. Requests that overlap are not merged,
            // and the last one to finish sets the count.
            fetchVisitCount()
        }
    }

    /**
     * The same MediatorLiveData is returned on every call, so observers stay attached to a single
     * object.
     */
    override fun getPagedList(): MediatorLiveData<PagedList<RadarItem>> = pagedList

    override fun getLoadingState(): MutableLiveData<PageLoadingState> = loadingState

    /**
     * Starts listening for new visits and asks for the visitor count once. onCleared stops
     * listening.
     */
    fun start() {
        if (!listening) {
            listening = true
            localBroadcastManager.registerReceiver(
                visitReceiver,
                IntentFilter("com.evberio.android.app.action.ACTION_UPDATE_CRUISE_VISITORS")
            )
        }
        // This runs on every call to start, including calls made after the receiver is already
        // registered.
        fetchVisitCount()
    }

    /**
     * The count comes with the session renewal (PUT v4/session), the app's heartbeat; errors are
     * ignored.
     */
    private fun fetchVisitCount() {
        // The request runs on the io scheduler, and its result is delivered on the main thread so
        // the LiveData values can be set directly. newVisits is set to true even when the count
        // has not changed.
        accountDataSource.putSession()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = {
                    visitCount.value = it.visitors.newVisitorCount
                    newVisits.value = true
                },
                onError = { }
            )
            .addTo(disposables)
    }

    override fun onCleared() {
        // Pending requests are cancelled here, so their callbacks no longer update the LiveData
        // once the ViewModel is cleared.
        disposables.dispose()
        if (listening) {
            localBroadcastManager.unregisterReceiver(visitReceiver)
        }
        super.onCleared()
    }
}
