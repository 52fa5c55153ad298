package com.evberio.android.app.cruise.visitors.ui

import androidx.lifecycle.ViewModel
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
) : ViewModel() {

    private val visitorsState = MutableStateFlow<PagingData<VisitorItem>>(PagingData.empty())
    val visitorsPages = visitorsState.asStateFlow()

    init {
        shouldShowUpgradeBanner()
        fetchVisitors()
    }

    private fun registerNotificationEvents() {
        notificationReceiver.dismissIfPresent(PushMessage.EVENT_NAME.FOOTPRINT)
        notificationReceiver.dismissIfPresent(PushMessage.EVENT_NAME.REENGAGEMENT_MISSED_VISIT_COUNT)
    }

    private fun fetchVisitors() {
        viewModelScope.launch {
            visitorsDataSource
                .pagingData()
                .cachedIn(viewModelScope)
                .collectLatest {
                    visitorsState.value = it
                    // Runs on every new paging emission, so footprint and missed-visit
                    // notifications are dismissed again whenever the visitor list is refreshed.
                    registerNotificationEvents()
                }
        }
    }

    // Shown the first time, then again after 7 days and once more after 90 days.
    fun shouldShowUpgradeBanner(): Boolean {
        val travelLastSync = userPreferences.travelLastSync
        val travelCount = userPreferences.travelCount

        // For example, travelCount 0 always shows. Count 1 shows once more than 7 days
        // (604,800,000 ms) have passed since travelLastSync, and count 2 after 90 days. Count 3 or
        // more never shows.
        val isFirstAppOpen = travelCount == 0
        val isSecondAppOpen = travelCount == 1 &&
                System.currentTimeMillis() > travelLastSync + TimeUnit.DAYS.toMillis(7)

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

    /**
     * Must be called each time the banner is shown. Otherwise the count never advances and a zero
     * count keeps showing it. The next waiting period is measured from this call's time.
     */
    fun recordBannerShown() {
        userPreferences.travelLastSync = System.currentTimeMillis()
        userPreferences.travelCount = userPreferences.travelCount + 1
    }
}
