/*
 * Supplies the list behaviour for a two-tab screen of visitors and visits, and lets that behaviour
 * be written to a Parcel and restored from it. setupToolbar fills the tabs list, adds those tabs
 * to the toolbar, selects the start tab, adds one info menu item and sends tab and menu callbacks
 * to the presenter. The view settings hold no items, one placeholder and no header, and the search
 * request is a default SearchRequest whatever is passed in. Parcel state is three ints, written by
 * writeToParcel and read back in the same order by the Parcel constructor.
 */
package com.evberio.android.app.visitors.usecases

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.lifecycle.ViewModel

import app.radar.adapter.RadarItemFactory
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.cruise.visited.ui.VisitedViewModel
import com.evberio.android.app.cruise.visitors.ui.VisitorsViewModel
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarTab
import com.evberio.android.app.talvotia.core.data.model.SearchSettings
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.PRToolBar
import com.evberio.android.app.talvotia.core.ui.UserListBehaviour

import extensions.ToolbarUtils

class VisitorsUserListBehaviour(
    val columnCount: Int = 2,
    private val searchable: Boolean = false,
    private var selected: Boolean = false
) : UserListBehaviour, Parcelable {

    /**
     * Returns the flag set through setSearchActive, so the empty state follows that flag; it is
     * also the third value written to the Parcel.
     */
    override fun isEmptyStateVisible(): Boolean {
        return selected
    }

    override fun setSearchActive(selected: Boolean) {
        this.selected = selected
    }

    /**
     * Filled only in setupToolbar, which clears it first, so a second setup still leaves two
     * entries rather than four.
     */
    val tabs: MutableList<RadarTab> = mutableListOf()

    override fun showsToolbarMenu(): Boolean {
        return true
    }

    override fun setupToolbar(
        context: Context,
        toolBar: PRToolBar,
        radarTabSelectedOnStart: RadarTab,
        gridType: UserListColumnType,
        presenter: PRToolBar.ToolBarCallbacks
    ) {

        // add tab items
        tabs.clear()
        // This order, VISITORS then VISITS, is the order in which the tabs are added to the
        // toolbar.
        tabs.addAll(
            listOf(
                RadarTab.VISITORS,
                RadarTab.VISITS
            )
        )

        // add tabs
        tabs.forEach { item -> toolBar.addTab(item) }
        // Tabs must already be added for selectTabByTag to find the tag.
        toolBar.selectTabByTag(radarTabSelectedOnStart.tag)
        // The presenter receives tab callbacks here and menu callbacks below.
        toolBar.tabListener = presenter

        // add menu
        toolBar.addMenuItem(2, R.id.action_info, R.string.insights_info_title, R.drawable.ic_pr_action_circle_info, 0, false, false, false)
        toolBar.menuListener = presenter
        // Called last, once the tabs, the selection, the menu item and both listeners are in
        // place.
        ToolbarUtils.finishSetup(toolBar)
    }

    override fun isSearchEnabled(): Boolean {
        return searchable
    }

    /**
     * The same fixed key is returned whatever the search settings are.
     */
    override fun describeSearch(searchSettings: SearchSettings): String {
        return "radar_tab_visitors"
    }

    override fun createSearchRequest(
        searchSettings: SearchSettings?,
        gridType: UserListColumnType,
        isRefresh: Boolean
    ): SearchRequest {
        // All parameters are ignored; each call returns a new default request.
        return SearchRequest()
    }

    override fun getFragmentClasses(): Map<String, Class<out ViewModel>> {
        return mapOf(
            "userlistviewmodel" to VisitorsViewModel::class.java,
            "visitedviewmodel" to VisitedViewModel::class.java
        )
    }

    /**
     * 0 means the Parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Passes on only the first three arguments; gridType and isRefresh have no effect on the
     * result.
     */
    override fun getViewSettings(
        searchSettings: SearchSettings?,
        radarItemFactory: RadarItemFactory,
        userPreferences: AppPreferences,
        gridType: UserListColumnType,
        isRefresh: Boolean
    ): UserListBehaviourViewSettings {
        return createViewSettings(searchSettings, radarItemFactory, userPreferences)
    }

    override fun createViewSettings(
        searchSettings: SearchSettings?,
        radarItemFactory: RadarItemFactory,
        userPreferences: AppPreferences
    ): UserListBehaviourViewSettings {
        // For any input the settings are an empty item list, a placeholder list of exactly one
        // item and a header flag of false.
        return UserListBehaviourViewSettings(
            emptyItems(),
            createPlaceholderItems(radarItemFactory),
            hasHeader()
        )
    }

    private fun hasHeader(): Boolean {
        return false
    }

    private fun emptyItems(): List<RadarItem> {
        return listOf()
    }

    private fun createPlaceholderItems(radarItemFactory: RadarItemFactory): List<RadarItem> {
        return listOf(radarItemFactory.createPlaceholderItem(0))
    }

    /**
     * Example: columnCount 2, searchable false and selected true are written as 2, 0, 1, in the
     * order the Parcel constructor reads them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(columnCount)
        dest.writeInt(if (isSearchEnabled()) 1 else 0)
        dest.writeInt(if (isEmptyStateVisible()) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<VisitorsUserListBehaviour> {
            // Delegates to the Parcel constructor, which reads the three ints back.
            override fun createFromParcel(source: Parcel): VisitorsUserListBehaviour =
                VisitorsUserListBehaviour(source)

            override fun newArray(size: Int): Array<VisitorsUserListBehaviour?> =
                arrayOfNulls(size)
        }
    }

    /**
     * Reads in write order; any int other than 1 becomes false, so a 0 written for false restores
     * as false.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        1 == source.readInt(),
        1 == source.readInt()
    )
}
