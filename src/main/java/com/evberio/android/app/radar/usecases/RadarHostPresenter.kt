/*
 * Turns tab, sorting and search events into calls on RadarTabView, and stores the chosen tab and
 * sorting. TabLayout events are mapped to RadarTab values, and onTabSelectionChanged routes each
 * one to the discover, user-list or sorting path, then saves the tab tag in preferences. A sorting
 * change is written into the account's search settings, and its result decides whether the list is
 * refreshed. applyViewSettings sets the lateinit behaviour and viewSettings, so it must run before
 * start(), tab handling or any search callback. The search callbacks keep isGridMode and
 * searchQuery in viewSettings so that start() can show the last query again.
 */
package com.evberio.android.app.radar.usecases

import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.talvotia.core.data.model.RadarTab
import com.evberio.android.app.talvotia.core.data.model.RadarTab.DISCOVER
import com.evberio.android.app.talvotia.core.data.model.SearchSettings.SORTING
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.UserListBehaviour
import com.evberio.android.app.talvotia.host.ui.RadarHostContract
import com.evberio.android.app.talvotia.host.ui.RadarHostViewSettings
import com.google.android.material.tabs.TabLayout
import radar.ui2.RadarTabView
import radar.ui2.RadarViewContract
import settings.ViewSettingsDataSource
import tracking.HomeActivityTracker
import javax.inject.Inject

class RadarHostPresenter @Inject constructor(
    private val view: RadarTabView,
    private val accountProvider: AccountProvider,
    private val userPreferences: AppPreferences,
    private val viewSettingsDataSource: ViewSettingsDataSource,
    private val homeTracker: HomeActivityTracker,
    private val crashlytics: CrashlyticsInterface
) : RadarViewContract {

    /**
     * Used only as the prefix of the crashlytics message logged when a tab is selected again.
     */
    private val tag = RadarHostPresenter::class.java.simpleName
    /**
     * Neither lateinit field has a value until applyViewSettings runs; reading either one earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var behaviour: UserListBehaviour
    private lateinit var viewSettings: RadarHostContract.ViewSettings

    /**
     * Read fresh from the data source on each call; createDefaultViewSettings uses it as well.
     */
    override fun getColumnType(): UserListColumnType = viewSettingsDataSource.getUserListColumnType()

    override fun getViewSettings(): RadarHostContract.ViewSettings = viewSettings

    // reloads the visible list
    private fun resetView() = view.refresh()

    /**
     * The radar view is tracked before the toolbar and overflow are updated and onShown is called
     * last.
     */
    private fun onHomeTabSelected() {
        homeTracker.trackRadar()

        view.setOverflowVisible()
        view.hideLoading()
        view.updateToolbar()
        view.onShown()
    }

    private fun onUserListTabSelected(tab: RadarTab) {
        // SORTING.valueOf throws IllegalArgumentException unless the tab tag is exactly the name
        // of a SORTING constant. The sorting is saved before the view gets its new items.
        val hasSortingChanged = updateSorting(SORTING.valueOf(tab.tag))
        view.updateItems(tab.tag, behaviour)
        view.showEmpty()
        view.reload()
        // The list is reloaded only when the stored sorting actually changed.
        if (hasSortingChanged) {
            resetView()
        }
        view.onShown()
    }

    /**
     * Used when moving between two user-list tabs; the list is refreshed even if the stored
     * sorting did not change.
     */
    private fun onSortingSelected(sorting: SORTING) {
        updateSorting(sorting)
        resetView()
        view.onShown()
    }

    private fun createDefaultViewSettings(): RadarHostContract.ViewSettings {
        return RadarHostViewSettings(getColumnType(), false, "")
    }

    /**
     * Checks run from top to bottom: a repeated tab only logs, DISCOVER wins before isUserList is
     * checked, and a user-list to user-list switch sorts in place. For example, old = null with a
     * user-list tab reaches onUserListTabSelected.
     */
    private fun onTabSelectionChanged(old: RadarTab?, updated: RadarTab) {
        when {
            old == updated -> crashlytics.log("$tag: onTabReselected should capture re-select event already")
            updated == DISCOVER -> onHomeTabSelected()
            old != null && old.isUserList && updated.isUserList -> onSortingSelected(SORTING.valueOf(updated.tag))
            updated.isUserList -> onUserListTabSelected(updated)
            else -> throw NotImplementedError("If you run into this line, you have forgotten to setup the rule on how to open a new Tab")
        }

        // Runs after every branch that returns, including the logging one; the throwing branch
        // skips it, so that tab is never saved.
        saveSelectedTab(updated)
    }

    private fun saveSelectedTab(tab: RadarTab) {
        // start() reads this tag back through getTabTitle to pick the tab shown first.
        userPreferences.setTabTitle(tab.tag)
    }

    /**
     * Stores the given sorting in the search settings.
     *
     * @return true if the sorting changed, false otherwise
     */
    private fun updateSorting(sorting: SORTING?): Boolean {
        // if sorting is null, set a default sorting
        val newSorting = sorting ?: SORTING.NEARBY_ASC

        // With no search settings nothing is stored and oldSorting is null, so any sorting counts
        // as changed.
        val oldSorting = accountProvider.searchSettings?.sorting
        accountProvider.searchSettings?.sorting = newSorting
        // Called even when searchSettings is null or the sorting did not change.
        accountProvider.saveSearchSettings()

        // For example, NEARBY_ASC stored and NEARBY_ASC passed in gives false, so the list is not
        // refreshed.
        return newSorting != oldSorting
    }

    override fun onLocationUpdated(tabPosition: Int, location: UserLocation, isFiltered: Boolean) {
        view.onLocationChanged(tabPosition, location, isFiltered)
    }

    /**
     * The view gets the constant's name, the same string that user-list tab tags must match.
     */
    override fun setSorting(sorting: SORTING) {
        view.showItems(sorting.name)
    }

    /**
     * The parameter named columnType is the UserListBehaviour stored in behaviour, which tab
     * handling and start() pass on to the view.
     */
    override fun applyViewSettings(settings: RadarHostContract.ViewSettings?, columnType: UserListBehaviour) {
        this.behaviour = columnType
        // A null argument falls back to the current column type, false and an empty query.
        this.viewSettings = settings ?: createDefaultViewSettings()
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Treated as a first selection with no previous tab, so a user-list tab takes the
        // updateItems path.
        onTabChanged(null, tab)
    }

    override fun onTabChanged(previousTab: TabLayout.Tab?, currentTab: TabLayout.Tab?) {
        // With no current tab, nothing is routed or saved.
        currentTab ?: return
        onTabSelectionChanged(
            if (previousTab != null) RadarTab.fromTab(previousTab) else null,
            RadarTab.fromTab(currentTab)
        )
    }

    override fun onActionItemClicked(itemId: Int) {
        // The item id is passed on unchanged as the tab to select.
        view.selectTab(itemId)
    }

    /**
     * Reports whether the tab at this position is already loaded.
     */
    override fun onOverflowItemSelected(itemId: Int) = view.isTabAvailable(itemId)

    /**
     * Unlike clearing, opening search does not touch isGridMode or searchQuery.
     */
    override fun onSearchOpened() {
        view.notifyDataChanged()
        view.setOverflowVisible()
        view.showProgress()
        view.onShown()
    }

    override fun onSearchCleared() {
        view.clearSelection()
        view.showEmpty()
        view.scrollToTop()
        // start() restores the query only while isGridMode is true, so clearing it here stops a
        // closed search's query coming back.
        viewSettings.isGridMode = false
        viewSettings.searchQuery = ""
        view.onShown()
    }

    /**
     * Each keystroke turns grid mode on and stores the text, so start() shows it again later.
     */
    override fun onTextChanged(text: String, searchClosed: Boolean) {
        view.showStatus(text, searchClosed)
        viewSettings.isGridMode = true
        viewSettings.searchQuery = text
    }

    override fun applySearch(query: String, isHashtag: Boolean) {
        // The second showStatus argument here is the hashtag flag, while onTextChanged passes
        // searchClosed and start() passes false.
        view.showStatus(query, isHashtag)
        viewSettings.isGridMode = true
        viewSettings.searchQuery = query
    }

    override fun resetSearch() {
        // Behaves exactly like a cleared search, so grid mode and the query are reset too.
        onSearchCleared()
    }

    override fun onTabReselected() {
        // A repeated tab only refreshes; onTabSelectionChanged is not called and nothing is saved.
        resetView()
    }

    override fun start() {
        // DISCOVER is handed to getTabTitle along with the key, and the stored tag is turned back
        // into a RadarTab.
        val preselectedTab = RadarTab.fromTag(userPreferences.getTabTitle(DISCOVER))
        view.setListConfig(this.behaviour, preselectedTab, viewSettings.columnType)
        if (viewSettings.isGridMode) {
            view.showStatus(viewSettings.searchQuery, false)
        }
    }
}
