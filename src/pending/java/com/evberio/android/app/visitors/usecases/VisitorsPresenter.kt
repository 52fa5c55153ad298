/*
 * Presents the visitors and visits lists, using showingVisits to pick which tab loading, tracking,
 * the info dialog and delete-all act on. onTabChanged updates that flag and then refreshes and
 * tracks the new tab, while onShown refreshes, clears footprint notifications, scrolls to the top
 * and may show the delete-all prompt. Loaded pages come back through onItemsLoaded, which drops
 * results for the tab not shown and sets hasNewFootprints, the flag that gates the prompt.
 * Deletions run on the io scheduler, report back on the main thread and are held in
 * compositeDisposable until dispose.
 */
package com.evberio.android.app.visitors.usecases

import androidx.annotation.StringRes
import androidx.paging.PagedList

import network.ResponseHandler

import com.google.android.material.tabs.TabLayout
import com.evberio.android.app.R
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.fcm.models.PushMessage
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.push.NotificationReceiver
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.RadarTab
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.radar.usecases.UserListPresenter
import com.evberio.android.app.utils.CrashReporter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import account.AccountProvider

import footprints.VisitedDataSource
import footprints.VisitorsDataSource

import tracking.FootprintDetailsTracker
import tracking.HomeActivityTracker

import extensions.RxUtils

class VisitorsPresenter @Inject constructor(
    private val visitorsDataSource: VisitorsDataSource,
    private val visitedDataSource: VisitedDataSource,
    private val compositeDisposable: CompositeDisposable,
    visitorsView: VisitorsView,
    private val notificationReceiver: NotificationReceiver,
    accountProvider: AccountProvider,
    userPreferences: UserPreferences,
    homeActivityTracker: HomeActivityTracker,
    remoteConfig: RemoteConfig,
    factory: RadarItemFactory,
    responseHandler: ResponseHandler,
    footprintDetailsTracker: FootprintDetailsTracker,
    crashlyticsInterface: CrashReporter
) : UserListPresenter<VisitorsView>(
    visitorsView,
    accountProvider,
    userPreferences,
    homeActivityTracker,
    remoteConfig,
    factory,
    responseHandler,
    footprintDetailsTracker,
    crashlyticsInterface
), VisitorsPresenter2 {

    /**
     * Resolves to VISITORS on first access and keeps that value.
     */
    override val defaultSelectedTab: RadarTab by lazy { RadarTab.VISITORS }

    /**
     * False means the Visitors tab is current; every tab-dependent branch in this class reads this
     * flag.
     */
    private var showingVisits = false
    /**
     * Becomes true when a loaded page holds a new footprint; maybeShowPrompt returns early while
     * it is false.
     */
    private var hasNewFootprints = false
    /**
     * One flag per tab; both start true, so the first show or switch to each tab loads it.
     */
    private var refreshVisitorsOnShow = true
    private var refreshVisitsOnShow = true

    /**
     * Both branches build the request and view settings from the same behaviour and search state;
     * only the view method differs.
     */
    override fun loadItems() {
        if (showingVisits) {
            view.loadVisits(userListBehaviour.buildSearchRequest(searchState.searchSettings, gridTypeProvider.gridType, searchState.isRefresh),
                    userListBehaviour.getGridViewSettings(searchState.searchSettings, radarItemFactory,
                            userPreferences, gridTypeProvider.gridType, searchState.isRefresh), true)
        } else {
            view.loadVisitors(userListBehaviour.buildSearchRequest(searchState.searchSettings, gridTypeProvider.gridType, searchState.isRefresh),
                    userListBehaviour.getGridViewSettings(searchState.searchSettings, radarItemFactory,
                            userPreferences, gridTypeProvider.gridType, searchState.isRefresh), true)
        }
    }

    /**
     * maybeShowPrompt runs last and reads hasNewFootprints as set by items delivered so far.
     */
    override fun onShown() {
        super.onShown()
        refreshIfNeeded()
        clearNotifications()
        scrollTo(0)
        maybeShowPrompt()
    }

    override fun trackScreen() {
        if (showingVisits) {
            view.trackScreenView("visits")
        } else {
            view.trackScreenView("visitors")
        }
    }

    /**
     * Ignores results for the other tab, for example a visits list that arrives after the user
     * switched to Visitors.
     */
    override fun onItemsLoaded(itemsList: PagedList<RadarItem>?, showingVisits: Boolean) {
        if (this.showingVisits == showingVisits) {
            view.submitList(itemsList)
            checkNewFootprints(itemsList)
        }
    }

    override fun onRetry() {
        view.retry()
    }

    /**
     * Negative positions are ignored; onShown passes 0 to go to the top.
     */
    override fun scrollTo(position: Int) {
        if (position >= 0) {
            view.scrollToPosition(position)
        }
    }

    override fun setVisitsRefreshOnShow(refresh: Boolean) {
        refreshVisitsOnShow = refresh
    }

    /**
     * Turning auto-refresh off also cancels the footprint notifications and clears the badge at
     * once.
     */
    override fun setVisitorsAutoRefresh(autoRefresh: Boolean) {
        refreshVisitorsOnShow = autoRefresh
        if (!autoRefresh) {
            clearNotifications()
        }
    }

    /**
     * check list of loaded items for new footprints
     */
    private fun checkNewFootprints(itemsList: PagedList<RadarItem>?) {
        // A null list does nothing; an item counts only if it is a RadarUserItem with isNew
        // exactly true and a non-null footprint.
        itemsList?.forEach { item ->
            if (item is RadarUserItem && item.isNew == true && item.footprint != null) {
                hasNewFootprints = true
            }
        }
    }

    /**
     * Cancels both footprint-related notification types before clearing the badge.
     */
    private fun clearNotifications() {
        notificationReceiver.cancelNotification(PushMessage.EVENT_NAME.FOOTPRINT)
        notificationReceiver.cancelNotification(PushMessage.EVENT_NAME.REENGAGEMENT_MISSED_VISIT_COUNT)
        view.clearBadge()
    }

    private fun showInfoMessage() {
        @StringRes val stringRes = if (showingVisits) R.string.visits_tab_info else R.string.visitors_tab_info
        view.showInfoDialog(stringRes)
    }

    /**
     * delete all footprints, left or right, based on which tab is selected.
     */
    override fun deleteAll() {
        if (showingVisits) {
            deleteVisits()
        } else if (!showingVisits) {
            deleteVisitors()
        }
    }

    private fun deleteVisits() {
        // Runs the delete on the io scheduler and handles the result on the main thread; on
        // success loadItems reloads whichever tab is current at that time.
        RxUtils.applySchedulers(visitedDataSource.deleteVisits(), Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onComplete = {
                    loadItems()
                },
                onError = { throwable ->
                    responseHandler.handleError(throwable, R.string.visits_delete_error)
                })
            .addTo(compositeDisposable)
    }

    /**
     * Same flow as deleteVisits, with the visitors data source and its own error message.
     */
    private fun deleteVisitors() {
        RxUtils.applySchedulers(visitorsDataSource.deleteVisitors(), Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onComplete = {
                    loadItems()
                },
                onError = { throwable ->
                    responseHandler.handleError(throwable, R.string.visitors_delete_error)
                })
            .addTo(compositeDisposable)
    }

    /**
     * decide if it is time to show the delete all prompt again
     */
    private fun shouldShowPrompt(): Boolean {
        // Example: count 0 shows at once; count 1 shows only more than 7 days after the last
        // showing; count 2 only after more than 90 days; count 3 or more never.
        val lastShown = userPreferences.deletePromptLastShown
        val promptCount = userPreferences.deletePromptCount
        return promptCount == 0 ||
                (promptCount == 1 && System.currentTimeMillis() > lastShown + TimeUnit.DAYS.toMillis(7)) ||
                (promptCount == 2 && System.currentTimeMillis() > lastShown + TimeUnit.DAYS.toMillis(90))
    }

    private fun maybeShowPrompt() {
        if (!hasNewFootprints || !shouldShowPrompt()) {
            return
        }
        // The count and the time are saved before the dialog is shown, so each showing counts
        // whether or not the user acts on it.
        val promptCount = userPreferences.deletePromptCount
        userPreferences.deletePromptLastShown = System.currentTimeMillis()
        userPreferences.deletePromptCount = promptCount + 1

        view.showDeleteAllPrompt()
    }

    override fun onTabChanged(activeTab: TabLayout.Tab?, toTab: TabLayout.Tab) {
        // A null activeTab gives a null fromRadarTab, so any real target counts as a change;
        // selecting the same tab returns before any reload or tracking.
        val fromRadarTab = activeTab?.let { RadarTab.fromTab(it) }
        val toRadarTab = RadarTab.fromTab(toTab)
        if (toRadarTab == fromRadarTab)
            return

        // The flag is set before the view switches, so refreshIfNeeded and trackScreen act on the
        // new tab.
        when (toRadarTab) {
            RadarTab.VISITORS -> {
                showingVisits = false
                view.showVisitorsTab(
                    gridTypeProvider.gridType
                )
                refreshIfNeeded()
                trackScreen()
            }
            RadarTab.VISITS -> {
                showingVisits = true
                view.showVisitsTab(
                    gridTypeProvider.gridType
                )
                refreshIfNeeded()
                trackScreen()
            }
            else -> {
                // nothing to do
            }
        }
    }

    /**
     * Loads only when the refresh flag of the current tab is set; those flags change only through
     * the two setters above.
     */
    override fun refreshIfNeeded() {
        if (!showingVisits && refreshVisitorsOnShow) {
            loadItems()
        } else if (showingVisits && refreshVisitsOnShow) {
            loadItems()
        }
    }

    /**
     * handle menu item selection
     */
    override fun onMenuItemClick(menuItemId: Int): Boolean {
        // Returns true for the info item it handles; any other id goes to the superclass.
        return when (menuItemId) {
            R.id.action_info -> {
                showInfoMessage()
                true
            }
            else -> super.onMenuItemClick(menuItemId)
        }
    }

    /**
     * Disposes every deletion subscription added to compositeDisposable.
     */
    override fun dispose() {
        compositeDisposable.dispose()
    }
}
