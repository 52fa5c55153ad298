/*
 * Exposes a paged list of visitor profiles to the UI and decides whether a visits prompt should
 * appear, based on a stored prompt count and the time visits were last seen. On creation it
 * publishes the read-only flow and starts collecting pages from the data source. Each new paging
 * snapshot replaces the state value and clears visit-related notifications. markVisitorsSeen
 * writes the timestamp and counter that shouldShowPrompt reads, so calling it moves the prompt to
 * its next, longer waiting period.
 */
package com.evberio.android.app.cruise.visitors

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.evberio.android.app.R
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.fcm.models.PushMessage
import com.evberio.android.app.radar.usecases.UserListColumnType
import response.ResponseHandler
import visitors.VisitorsDataSource
import profile.CruiseProfileInterface
import notification.NotificationReceiver
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import tracking.FootprintDetailsTracker
import tracking.PlusTracker

class VisitorsViewModel @Inject constructor(
    private val visitorsDataSource: VisitorsDataSource,
    private val userPreferences: UserPreferences,
    val plusTracker: PlusTracker,
    private val footprintDetailsTracker: FootprintDetailsTracker,
    private val notificationReceiver: NotificationReceiver,
    private val responseHandler: ResponseHandler,
) : ViewModel() {
    val pagingData: StateFlow<PagingData<CruiseProfileInterface>>
    /**
     * Starts as an empty snapshot so collectors receive a value before the first load finishes.
     */
    private val _pagingData = MutableStateFlow<PagingData<CruiseProfileInterface>>(PagingData.empty())

    /**
     * Read from preferences on every access, so a changed preference is seen without recreating
     * the view model.
     */
    val userListColumnType: UserListColumnType
        get() = userPreferences.userListColumnType

    init {
        pagingData = _pagingData.asStateFlow()
        shouldShowPrompt()
        fetchVisitors()
    }

    private fun clearVisitNotifications() {
        notificationReceiver.clearNotification(PushMessage.EVENT_NAME.FOOTPRINT)
        notificationReceiver.clearNotification(PushMessage.EVENT_NAME.REENGAGEMENT_MISSED_VISIT_COUNT)
    }

    private fun fetchVisitors() {
        viewModelScope.launch {
            // cachedIn keeps loaded pages in the view model scope so re-collecting does not reload
            // them. collectLatest drops work for an older snapshot when a newer one arrives.
            visitorsDataSource.getVisitors().cachedIn(viewModelScope).collectLatest {
                    profiles -> _pagingData.value = profiles
                // Runs for every emitted snapshot, so visit notifications are cleared again after
                // each refresh.
                clearVisitNotifications()
            }
        }
    }

    fun showError(error: Throwable) {
        responseHandler.handleError(error, R.string.generic_error_please_check_your_connection)
    }

    fun markVisitorsSeen() {
        userPreferences.lastVisitsSeen = System.currentTimeMillis()
        // The counter grows without limit; from 3 upward shouldShowPrompt returns false.
        userPreferences.visitPromptCount = userPreferences.visitPromptCount + 1
    }

    /**
     * Example: with a count of 0 it returns true. With a count of 1 and the last view 8 days ago
     * it returns true, but 6 days ago it returns false. With a count of 2 it needs more than 90
     * days.
     */
    fun shouldShowPrompt(): Boolean {
        val lastSeen = userPreferences.lastVisitsSeen
        val visitPromptCount = userPreferences.visitPromptCount
        val now = System.currentTimeMillis()
        return visitPromptCount == 0 || (
                visitPromptCount == 1 && now > lastSeen + TimeUnit.DAYS.toMillis(7L)
                ) || (
                visitPromptCount == 2 && now > lastSeen + TimeUnit.DAYS.toMillis(90L)
                )
    }

    fun refreshFootprintDetails() = footprintDetailsTracker.refresh()
}
