package com.evberio.android.app.radar.model

import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.ViewModel
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.ui.PRToolBar
import com.evberio.android.app.radar.usecases.UserListColumnType

/**
 * interface that defines the basic behaviour of an user list
 */
interface UserListBehaviour : Parcelable {

    /**
     * flag whether the menu was already handled by the user list
     */
    var isMenuHandled: Boolean

    /**
     * flag whether we can use a pv for this
     */
    val isPreviewSupported: Boolean
        get() = true

    /**
     * implement this to setup the toolbar of the surrounding radar fragment correctly
     */
    fun setupToolbar(
        context: Context,
        toolbar: PRToolBar,
        radarTabSelectedOnStart: RadarTab,
        gridType: UserListColumnType,
        presenter: PRToolBar.ToolBarPresenter
    ) {}

    /**
     * true if filter button should be visible
     */
    fun shouldShowFilterButton(): Boolean

    /**
     * By default the filter button is hidden for every column type, whatever
     * shouldShowFilterButton returns; implementations override this to use it.
     */
    fun shouldShowFilterButtonFor(gridType: UserListColumnType, isPreview: Boolean) = false

    /**
     * creates a new search request based on the given settings
     *
     * @return search request that fits the entity
     */
    fun buildSearchRequest(settings: SearchSettings?, gridType: UserListColumnType, inPreview: Boolean): SearchRequest?

    /**
     * @return source string for search request
     */
    fun getSearchSource(searchSettings: SearchSettings): String?

    /**
     * enables tracking of scrolling results in the userlist
     * e.g. because every view type needs its own scrolling tracking
     */
    fun trackScrollForViewType(gridType: UserListColumnType, inPreview: Boolean) {}

    /**
     * Default follows the user's stored grid preference; implementations may force a type instead.
     */
    fun resolveGridType(userPreferences: UserPreferences): UserListColumnType {
        return userPreferences.defaultGridType()
    }

    /**
     * Keys are names such as USER_LIST_VIEWMODEL, each mapped to the ViewModel class to use for
     * it.
     */
    fun getViewModelClasses(): Map<String, Class<out ViewModel>>?

    fun resolveViewSettings(
        settings: SearchSettings?,
        factory: RadarItemFactory,
        userPreferences: UserPreferences,
        gridType: UserListColumnType,
        inPreview: Boolean): UserListBehaviourViewSettings

    /**
     * Builds settings for this behaviour itself. resolveViewSettings may instead hand off to
     * another behaviour, such as a preview one, for the given column type.
     */
    fun createViewSettings(
        settings: SearchSettings?,
        factory: RadarItemFactory,
        userPreferences: UserPreferences): UserListBehaviourViewSettings

    /**
     * Empty by default, so behaviours that do not override this track no screen view.
     */
    fun trackScreenView(gridType: UserListColumnType, inPreview: Boolean)  { }

    companion object {
        const val USER_LIST_VIEWMODEL = "userlistviewmodel"
    }
}
