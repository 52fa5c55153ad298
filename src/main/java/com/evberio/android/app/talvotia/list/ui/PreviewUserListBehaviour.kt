/*
 * Defines how the preview user list behaves and lets that behaviour survive a Parcel. Whether
 * search is enabled is fixed at construction, while the expanded flag changes through
 * setSearchActive and is reported by isEmptyStateVisible. getViewSettings and createViewSettings
 * build the banner items from the default column type and flag last-login sorting. Search requests
 * always use the RADAR context. Only columnCount and the two flags are parcelled.
 */
package com.evberio.android.app.talvotia.list.ui

import app.util.extensions.toInt
import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.talvotia.core.data.model.RadarTab
import com.evberio.android.app.talvotia.core.data.model.SearchSettings
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.UserListBehaviour
import app.radar.adapter.RadarItemFactory
import app.radar.list.UserSearchPagingViewModel
import androidx.lifecycle.ViewModel
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.core.data.preferences.AppPreferences

/**
 * The behaviour of the preview userlist.
 *
 * @param columnCount The number of columns to use to display the preview.
 * @param previewEnabled Determinates if the property {@link #isSearchEnabled()} will return true.
 * @param expanded Determinates if the property {@link #isEmptyStateVisible()} will return true.
 * @param remoteConfig The remote config to use for this behaviour.
 */
class PreviewUserListBehaviour(
    val columnCount: Int = 3,
    private val previewEnabled: Boolean = true,
    private var expanded: Boolean = false,
    remoteConfig: RemoteConfig = EvbeRioApplication.instance.remoteConfig
) : UserListBehaviour, Parcelable {

    private var tabs = mutableListOf<RadarTab>()
    private val refreshIntervalMillis: Long = remoteConfig.getPreviewListviewLength()

    /**
     * The fields are read in the order writeToParcel writes them. A flag is true only when the
     * stored int is 1. remoteConfig is not parcelled, so its default comes from
     * EvbeRioApplication.instance.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        (1 == parcel.readInt()),
        (1 == parcel.readInt())
    )

    /**
     * This is the flag isEmptyStateVisible reports and writeToParcel stores as its third int.
     */
    override fun setSearchActive(isExpanded: Boolean) {
        expanded = isExpanded
    }

    override fun isSearchEnabled() = previewEnabled
    override fun isEmptyStateVisible() = expanded

    override fun createViewSettings(
        searchSettings: SearchSettings?,
        factory: RadarItemFactory,
        userPreferences: AppPreferences
    ): UserListBehaviourViewSettings {
        return UserListBehaviourViewSettings(
            bannersList = buildItems(factory, userPreferences),
            isShowLastLoginTime = isLastLoginSorting(searchSettings)
        )
    }

    /**
     * List and big grid each get one radar item, tagged with TrackingSource.LIST or BIG_GRID; the
     * small grid gets none.
     */
    private fun buildItems(
        factory: RadarItemFactory,
        userPreferences: AppPreferences
    ) = when (getDefaultColumnType(userPreferences)) {
        UserListColumnType.LIST -> listOf(factory.createRadarItem(TrackingSource.LIST))
        UserListColumnType.GRID_SMALL -> listOf<RadarItem>()
        UserListColumnType.GRID_BIG -> listOf(factory.createRadarItem(TrackingSource.BIG_GRID))
    }

    /**
     * True only for LAST_LOGIN_DESC; a null searchSettings gives null, which never equals it, so
     * the result is false.
     */
    fun isLastLoginSorting(searchSettings: SearchSettings?) =
        (searchSettings?.sorting == SearchSettings.SORTING.LAST_LOGIN_DESC)

    /**
     * Always an empty description, whatever the settings.
     */
    override fun describeSearch(searchSettings: SearchSettings) = ""

    /**
     * The key "userlistviewmodel" maps to UserSearchPagingViewModel.
     */
    override fun getFragmentClasses() =
        mapOf<String, Class<out ViewModel>>("userlistviewmodel" to UserSearchPagingViewModel::class.java)

    override fun showsToolbarMenu(): Boolean {
        return false
    }

    /**
     * gridType and hasHtmlProfile are not read; with null searchSettings both filter and sort
     * criteria are null.
     */
    override fun createSearchRequest(
        searchSettings: SearchSettings?,
        gridType: UserListColumnType,
        hasHtmlProfile: Boolean
    ): SearchRequest {
        return SearchRequest(
            filter = searchSettings?.filter,
            sortCriteria = searchSettings?.sorting?.name,
            searchContext = "RADAR"
        )
    }

    /**
     * Ignores both arguments, so every grid type is supported exactly when the preview was enabled
     * at construction.
     */
    override fun isGridTypeSupported(gridType: UserListColumnType, hasHtmlProfile: Boolean) =
        isSearchEnabled()
    /**
     * Same result as createViewSettings; the grid type and HTML profile flag play no part.
     */
    override fun getViewSettings(
        settings: SearchSettings?,
        factory: RadarItemFactory,
        userPreferences: AppPreferences,
        gridType: UserListColumnType,
        hasHtmlProfile: Boolean
    ): UserListBehaviourViewSettings {
        return createViewSettings(settings, factory, userPreferences)
    }
    override fun describeContents() = 0

    /**
     * Writes columnCount, then the search flag, then the expanded flag, the order the Parcel
     * constructor reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(columnCount)
        parcel.writeInt(isSearchEnabled().toInt())
        parcel.writeInt(isEmptyStateVisible().toInt())
    }

    companion object {
        /**
         * Lets Android rebuild instances through the Parcel constructor and create typed arrays.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<PreviewUserListBehaviour> {
            override fun createFromParcel(parcel: Parcel) = PreviewUserListBehaviour(parcel)

            override fun newArray(size: Int) = arrayOfNulls<PreviewUserListBehaviour?>(size)
        }
    }
}
