package com.evberio.android.app.radar.usecases

import account.AccountProvider
import datasource.ViewSettingsDataSource
import com.google.android.material.tabs.TabLayout
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.radar.model.RadarTab
import com.evberio.android.app.radar.model.RadarTab.DISCOVER
import com.evberio.android.app.radar.model.SearchSettings.SORTING
import com.evberio.android.app.radar.model.UserListBehaviour
import com.evberio.android.app.radar.ui.RadarHostViewSettings
import com.evberio.android.app.utils.CrashlyticsInterface
import io.reactivex.rxjava3.disposables.CompositeDisposable
import tracking.HomeActivityTracker
import javax.inject.Inject

class RadarHostPresenter @Inject constructor(
    private val view: RadarHostContract.View,
    private val accountProvider: AccountProvider,
    private val userPreferences: UserPreferences,
    private val viewSettingsDataSource: ViewSettingsDataSource,
    private val homeTracker: HomeActivityTracker,
    private val crashlytics: CrashlyticsInterface
) : RadarHostContract.Presenter {

    private val tag = RadarHostPresenter::class.java.simpleName
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    private lateinit var behaviour: UserListBehaviour
    override lateinit var viewSettings: RadarHostContract.ViewSettings

    override val columnType: UserListColumnType
        get() = viewSettingsDataSource.columnType

    private fun resetView() = view.hideProgress()

    private fun onHomeTabSelected() {
        homeTracker.trackHomeTabSelected()

        view.showRefresh()
        view.showHomeTab()
        view.showToolbar()
        view.onShown()
    }

    private fun onUserListTabSelected(tab: RadarTab) {
        // User-list tab tags must be SORTING constant names, since valueOf throws
        // IllegalArgumentException for any other string.
        val hasSortingChanged = updateSorting(SORTING.valueOf(tab.tag))
        view.showUserList(tab.tag, behaviour)
        view.hideRefresh()
        view.hideFilter()
        // Progress is hidden only when the stored sorting actually changed.
        if (hasSortingChanged) {
            view.hideProgress()
        }
        view.onShown()
    }

    private fun onSortingSelected(sorting: SORTING) {
        updateSorting(sorting)
        resetView()
        view.onShown()
    }

    private fun createDefaultViewSettings(): RadarHostContract.ViewSettings {
        return RadarHostViewSettings(columnType, false, "")
    }

    /**
     * Branch order matters. A reselect only logs. DISCOVER is checked before the user-list rules.
     * A move between two user-list tabs only updates sorting, without showing the list again. Any
     * other tab type throws.
     */
    private fun onTabSelectionChanged(old: RadarTab?, updated: RadarTab) {
        when {
            old == updated -> crashlytics.log("$tag: onTabReselected should capture re-select event already")
            updated == DISCOVER -> onHomeTabSelected()
            old != null && old.isUserList() && updated.isUserList() -> onSortingSelected(SORTING.valueOf(updated.tag))
            updated.isUserList() -> onUserListTabSelected(updated)
            else -> throw NotImplementedError("If you run into this line, you have forgotten to setup the rule on how to open a new Tab")
        }

        // Runs for every branch that does not throw, a logged reselect included.
        saveSelectedTab(updated)
    }

    private fun saveSelectedTab(tab: RadarTab) {
        userPreferences.selectedTab = tab.tag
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
        // as changed. For example, with the old sorting NEARBY_ASC and the new one NEARBY_ASC,
        // this returns false.
        val oldSorting = accountProvider.searchSettings?.sorting
        accountProvider.searchSettings?.sorting = newSorting
        accountProvider.saveSettings()

        return newSorting != oldSorting
    }

    override fun onLocationChanged(position: Int, userLocation: UserLocation, isRefresh: Boolean) {
        view.showLocation(position, userLocation, isRefresh)
    }

    override fun onSortingChanged(sorting: SORTING) {
        view.showResult(sorting.name)
    }

    /**
     * Must run before start() and before any tab or search callback, because behaviour and
     * viewSettings are lateinit and throw if read unset.
     */
    override fun applyViewSettings(viewSettings: RadarHostContract.ViewSettings?, behaviour: UserListBehaviour) {
        this.behaviour = behaviour
        // A null argument falls back to the current column type, false and an empty title.
        this.viewSettings = viewSettings ?: createDefaultViewSettings()
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Treated as a first selection with no previous tab, so a user-list tab takes the
        // showUserList path.
        onTabChanged(null, tab)
    }

    override fun onTabChanged(old: TabLayout.Tab?, updated: TabLayout.Tab) {
        onTabSelectionChanged(
            if (old != null) RadarTab.fromTab(old) else null,
            RadarTab.fromTab(updated)
        )
    }

    override fun onOverflowMenuDismissed(position: Int) {
        view.selectTab(position)
    }

    /**
     * Reports whether the tab at this position is already selected.
     */
    override fun onOverflowItemSelected(position: Int) = view.isTabSelected(position)

    override fun onSearchOpened() {
        view.showFilter()
        view.showRefresh()
        view.showProgress()
        view.onShown()
    }

    override fun onSearchClosed() {
        view.showSearchSettings()
        view.hideRefresh()
        view.hideToolbar()
        // start() restores the title only while isShowOnline is true, so clearing it here stops a
        // closed search's title coming back.
        viewSettings.isShowOnline = false
        viewSettings.title = ""
        view.onShown()
    }

    override fun onTextChanged(text: String, animate: Boolean) {
        view.showTitle(text, animate)
        // Marks the typed text to be shown again by start().
        viewSettings.isShowOnline = true
        viewSettings.title = text
    }

    override fun onTabReselected() {
        resetView()
    }

    override fun start() {
        this.behaviour.isMenuHandled = true

        // Reads back the tag that saveSelectedTab stored.
        val preselectedTab = RadarTab.fromTag(userPreferences.getSelectedTab(DISCOVER))
        view.setupTab(this.behaviour, preselectedTab, viewSettings.columnType)
        if (viewSettings.isShowOnline) {
            view.showTitle(viewSettings.title, false)
        }
    }
}
