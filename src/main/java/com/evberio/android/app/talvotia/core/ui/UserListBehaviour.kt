package com.evberio.android.app.talvotia.core.ui

import app.radar.adapter.RadarItemFactory
import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.ViewModel
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.talvotia.core.data.model.RadarTab
import com.evberio.android.app.talvotia.core.data.model.SearchSettings
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType

/**
 * Defines what a user list displays and how its toolbar and search are set up.
 */
interface UserListBehaviour : Parcelable {

    /**
     * The empty companion lets extension functions be declared on UserListBehaviour.Companion.
     */
    companion object

    fun isSearchEnabled(): Boolean
    fun createViewSettings(
            searchSettings: SearchSettings?,
            radarItemFactory: RadarItemFactory,
            userPreferences: AppPreferences
    ): UserListBehaviourViewSettings

    fun createSearchRequest(searchSettings: SearchSettings?, currentGridType: UserListColumnType, isToolbarMenuReady: Boolean): SearchRequest
    fun isEmptyStateVisible(): Boolean

    /**
     * The view settings for the given grid type; by default those of [createViewSettings].
     */
    fun getViewSettings(
            searchSettings: SearchSettings?,
            radarItemFactory: RadarItemFactory,
            userPreferences: AppPreferences,
            currentGridType: UserListColumnType,
            isToolbarMenuReady: Boolean
    ): UserListBehaviourViewSettings = createViewSettings(searchSettings, radarItemFactory, userPreferences)

    /** The behaviour of the short preview of this list, if it has one. */
    fun getPreviewBehaviour(): UserListBehaviour? = null

    /** How many users the preview of this list shows. */
    fun getPreviewCount(): Int = 0

    fun setSearchActive(isActive: Boolean)
    /**
     * By default the toolbar is left untouched, so no tabs or search appear unless an
     * implementation overrides this.
     */
    fun setupToolbar(context: Context, toolbar: PRToolBar, radarTabSelectedOnStart: RadarTab, gridType: UserListColumnType, presenter: PRToolBar.ToolBarCallbacks) {
        // do nothing by default
    }
    // To indicate if a toolbar menu will be present
    fun showsToolbarMenu(): Boolean {
        return true
    }

    // use the current gridType from the user preferences per default
    // if you want a specific grid type for your list, create a custom behaviour and override this
    fun getDefaultColumnType(userPreferences: AppPreferences): UserListColumnType {
        return userPreferences.listColumnType
    }

    /**
     * By default no grid type is reported as supported, so implementations must override this to
     * accept any.
     */
    fun isGridTypeSupported(gridType: UserListColumnType, isToolbarMenuReady: Boolean): Boolean {
        return false
    }

    fun onGridTypeChanged(gridType: UserListColumnType, isToolbarMenuReady: Boolean) {
        /* do nothing by default */
    }

    fun onGridTypeApplied(gridType: UserListColumnType, isToolbarMenuReady: Boolean) {
        /* do nothing by default */
    }

    /**
     * @return map where key is a tag and value is the according class.
     */
    fun getFragmentClasses(): Map<String, Class<out ViewModel>>

    /**
     * Returns a String describing the search displayed in this list.
     *
     * @param searchSettings current search settings
     */
    fun describeSearch(searchSettings: SearchSettings): String
}
