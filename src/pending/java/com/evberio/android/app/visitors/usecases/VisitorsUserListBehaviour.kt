package com.evberio.android.app.visitors.usecases

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.lifecycle.ViewModel

import com.evberio.android.app.R
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.RadarTab
import com.evberio.android.app.radar.model.SearchSettings
import com.evberio.android.app.radar.model.UserListBehaviour
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.radar.ui.PRToolBar
import com.evberio.android.app.radar.usecases.UserListColumnType

import extensions.ToolbarUtils

class VisitorsUserListBehaviour(
    val columnCount: Int = 2,
    private val searchable: Boolean = false,
    private var selected: Boolean = false
) : UserListBehaviour, Parcelable {

    override fun isSelected(): Boolean {
        return selected
    }

    override fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    val tabs: MutableList<RadarTab> = mutableListOf()

    override fun hasToolbarTabs(): Boolean {
        return true
    }

    override fun setupToolbar(
        context: Context,
        toolBar: PRToolBar,
        radarTabSelectedOnStart: RadarTab,
        gridType: UserListColumnType,
        presenter: PRToolBar.ToolBarPresenter
    ) {

        // add tab items
        tabs.clear()
        // The list is cleared first, so calling setupToolbar again does not add VISITORS and
        // VISITS twice.
        tabs.addAll(
            listOf(
                RadarTab.VISITORS,
                RadarTab.VISITS
            )
        )

        // add tabs
        tabs.forEach { item -> toolBar.addTab(item) }
        // Tabs must already be added for selectTab to find the tag.
        toolBar.selectTab(radarTabSelectedOnStart.tag)
        toolBar.setTabListener(presenter)

        // add menu
        toolBar.addMenuItem(2, R.id.action_info, R.string.insights_info_title, R.drawable.ic_pr_action_circle_info, 0, false, false, false)
        toolBar.setMenuListener(presenter)
        ToolbarUtils.finishSetup(toolBar)
    }

    override fun canSearch(): Boolean {
        return searchable
    }

    override fun getScreenName(searchSettings: SearchSettings): String {
        return "radar_tab_visitors"
    }

    /**
     * The arguments are ignored and an empty request is always returned.
     */
    override fun buildSearchRequest(
        searchSettings: SearchSettings?,
        gridType: UserListColumnType,
        isRefresh: Boolean
    ): SearchRequest {
        return SearchRequest()
    }

    override fun getViewModels(): Map<String, Class<out ViewModel>> {
        return mapOf(
            "userlistviewmodel" to VisitorsViewModel::class.java,
            "visitedviewmodel" to VisitedViewModel::class.java
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getGridViewSettings(
        searchSettings: SearchSettings?,
        radarItemFactory: RadarItemFactory,
        userPreferences: UserPreferences,
        gridType: UserListColumnType,
        isRefresh: Boolean
    ): UserListBehaviourViewSettings {
        // gridType and isRefresh are ignored, so every grid type gets the same settings.
        return getViewSettings(searchSettings, radarItemFactory, userPreferences)
    }

    override fun getViewSettings(
        searchSettings: SearchSettings?,
        radarItemFactory: RadarItemFactory,
        userPreferences: UserPreferences
    ): UserListBehaviourViewSettings {
        // Starts with no items, one placeholder at position 0, and no header.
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
     * The write order must match constructor(source: Parcel): columnCount, searchable, selected.
     * Booleans are written as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(columnCount)
        dest.writeInt(if (canSearch()) 1 else 0)
        dest.writeInt(if (isSelected()) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<VisitorsUserListBehaviour> {
            override fun createFromParcel(source: Parcel): VisitorsUserListBehaviour =
                VisitorsUserListBehaviour(source)

            override fun newArray(size: Int): Array<VisitorsUserListBehaviour?> =
                arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Any value other than 1 reads as
     * false.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        1 == source.readInt(),
        1 == source.readInt()
    )
}
