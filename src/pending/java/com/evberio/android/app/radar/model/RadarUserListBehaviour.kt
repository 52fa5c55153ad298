/*
 * Radar behaviour for the user list: it builds the tab toolbar, search requests, view settings and
 * view-model map for the radar screen, and it can be written to and read from a Parcel. Calls that
 * take a column layout and a preview flag go through resolveBehaviour. When remote config enables
 * previews for that layout, resolveBehaviour hands the work to a PreviewUserListBehaviour that is
 * built lazily; otherwise it uses this object. Only tabIndex, shouldShowFilterButton and
 * isMenuHandled are parcelled, so remoteConfig and travelTracker go back to their application
 * defaults when the object is restored.
 */
package com.evberio.android.app.radar.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.ViewModel
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.ui.PRToolBar
import com.evberio.android.app.radar.usecases.LocationViewModel
import com.evberio.android.app.radar.usecases.RadarViewModel
import com.evberio.android.app.radar.usecases.UserListColumnType
import tracking.TravelTracker
import util.ViewVisibility

class RadarUserListBehaviour(
    val tabIndex: Int = 3,
    private val shouldShowFilterButton: Boolean = true,
    private var isMenuHandled: Boolean = false,
    private val remoteConfig: RemoteConfig = EvbeRioApplication.getInstance().remoteConfig,
    private val travelTracker: TravelTracker = TravelTracker(EvbeRioApplication.getInstance(),
        analyticsManager = EvbeRioApplication.getInstance().analyticsManager.get())
) : UserListBehaviour, Parcelable {

    /**
     * Both flags are read once at construction, so later remote config changes do not alter which
     * behaviour resolveBehaviour picks for this instance.
     */
    private val showPreviewInList = remoteConfig.isShowPreviewListview
    private val showPreviewInBigGrid = remoteConfig.isShowPreviewBigGrid

    companion object {
        const val LOCATION_VIEWMODEL = "locationviewmodel"
        const val RADAR = "Radar"

        @JvmField
        val CREATOR = object : Parcelable.Creator<RadarUserListBehaviour> {
            override fun createFromParcel(source: Parcel) = RadarUserListBehaviour(source)
            override fun newArray(size: Int) = arrayOfNulls<RadarUserListBehaviour>(size)
        }
    }

    /**
     * Filled by setupToolbar in the same order the tabs are added to the toolbar.
     */
    val radarHostTabList: MutableList<RadarTab> = mutableListOf()

    /**
     * Built on first use, passing this tabIndex and true for the two other arguments.
     */
    val previewBehaviour: UserListBehaviour by lazy { PreviewUserListBehaviour(tabIndex, true, true) }

    private fun resolveBehaviour(
        gridType: UserListColumnType,
        disablePreview: Boolean
    ): UserListBehaviour = when (gridType) {
        // Example: LIST with isShowPreviewListview true and disablePreview false delegates to
        // previewBehaviour. GRID_SMALL never delegates.
        UserListColumnType.LIST -> if (showPreviewInList && !disablePreview) previewBehaviour else this
        UserListColumnType.GRID_BIG -> if (showPreviewInBigGrid && !disablePreview) previewBehaviour else this
        UserListColumnType.GRID_SMALL -> this
    }

    override fun isMenuHandled() = isMenuHandled

    override fun setMenuHandled(isMenuHandled: Boolean) {
        this.isMenuHandled = isMenuHandled
    }

    override fun isPreviewSupported() = true

    override fun setupToolbar(
        context: Context,
        toolbar: PRToolBar,
        radarTabSelectedOnStart: RadarTab,
        gridType: UserListColumnType,
        presenter: PRToolBar.ToolBarPresenter
    ) {
        val showDiscover = remoteConfig.isShowDiscoverFeature

        // Cleared before refilling so repeated setup calls do not stack duplicates in this list;
        // DISCOVER comes first and is present only when the remote flag is on.
        radarHostTabList.apply {
            clear()
            addAll(listOfNotNull(
                if (showDiscover) RadarTab.DISCOVER else null,
                RadarTab.DISTANCE,
                RadarTab.ACTIVITY,
                RadarTab.NEW
            ))
        }
        radarHostTabList.forEach { toolbar.addTab(it) }
        // Selection by tag happens after all tabs are added, so the tag can match one of them, and
        // before the presenter is attached as listener.
        toolbar.selectTabByTag(radarTabSelectedOnStart.tag)
        toolbar.setTabListener(presenter)
        toolbar.setupSearchView(presenter, context.getString(R.string.radar_list_search))
        toolbar.setShouldShowOverflowMenu(false)

        ViewVisibility.update(toolbar)
    }

    override fun shouldShowFilterButton(): Boolean {
        return shouldShowFilterButton
    }

    override fun shouldShowFilterButtonFor(
        gridType: UserListColumnType,
        disablePreview: Boolean
    ): Boolean {
        return resolveBehaviour(gridType, disablePreview).shouldShowFilterButton()
    }


    override fun buildSearchRequest(
        searchSettings: SearchSettings?,
        gridType: UserListColumnType,
        disablePreview: Boolean
    ): SearchRequest {
        val behaviour = resolveBehaviour(gridType, disablePreview)
        // The preview length stays null when previews are disabled or the layout is GRID_SMALL;
        // otherwise it is the remote length converted to Int. The preview-support flag comes from
        // the resolved behaviour.
        return SearchRequest(
            searchSettings?.filter,
            searchSettings?.sorting?.name,
            null,
            if (disablePreview || gridType == UserListColumnType.GRID_SMALL) {
                null
            } else {
                remoteConfig.getPreviewListviewLength().toInt()
            },
            behaviour.isPreviewSupported(),
            "RADAR"
        )
    }

    /**
     * The when has no else branch, so it must cover every SORTING value; adding a new sorting
     * requires a branch here.
     */
    override fun getSearchSource(searchSettings: SearchSettings): String =
        when (searchSettings.sorting) {
            SearchSettings.SORTING.NEARBY_ASC -> "nearbyAsc"
            SearchSettings.SORTING.LAST_LOGIN_DESC -> "lastLoginDesc"
            SearchSettings.SORTING.SIGNUP_DESC -> "signupDesc"
            SearchSettings.SORTING.ALPHABETICAL_ASC -> ""
        }

    override fun getViewModelClasses(): Map<String, Class<out ViewModel>> {
        return mapOf(
            "userlistviewmodel" to RadarViewModel::class.java,
            LOCATION_VIEWMODEL to LocationViewModel::class.java
        )
    }

    override fun trackScrollForViewType(
        gridType: UserListColumnType,
        disablePreview: Boolean
    ) {
        // NOOP
    }

    override fun trackScreenView(gridType: UserListColumnType, disablePreview: Boolean) {
        travelTracker.trackScreen(RADAR)
    }

    override fun describeContents(): Int = 0

    override fun resolveViewSettings(
        settings: SearchSettings?,
        factory: RadarItemFactory,
        userPreferences: UserPreferences,
        gridType: UserListColumnType,
        disablePreview: Boolean
    ): UserListBehaviourViewSettings {
        // Passes the call to createViewSettings on the resolved behaviour, so the preview
        // behaviour builds its own settings whenever it is selected.
        return resolveBehaviour(gridType, disablePreview).createViewSettings(settings, factory, userPreferences)
    }

    fun isLastLoginSorting(searchSettings: SearchSettings?) =
        searchSettings?.sorting == SearchSettings.SORTING.LAST_LOGIN_DESC

    override fun createViewSettings(
        settings: SearchSettings?,
        factory: RadarItemFactory,
        userPreferences: UserPreferences
    ): UserListBehaviourViewSettings {

        // The grid header always holds just the plus-unlimited banner. isLastLoginOrderSelected is
        // true only for LAST_LOGIN_DESC, and it is false for null settings.
        val items = listOf(factory.createPlusUnlimitedItemsBanner())

        return UserListBehaviourViewSettings(
            gridHeaderItems = items,
            isLastLoginOrderSelected = isLastLoginSorting(settings)
        )
    }

    /**
     * The write order must match the Parcel constructor: tabIndex first, then the filter flag,
     * then the menu flag, with each boolean stored as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(tabIndex)
            writeInt(if (shouldShowFilterButton()) 1 else 0)
            writeInt(if (isMenuHandled()) 1 else 0)
        }
    }

    /**
     * Reads the three ints in write order; any value other than 1 becomes false.
     */
    constructor(source: Parcel): this(
        source.readInt(),
        1 == source.readInt(),
        1 == source.readInt()
    )
}
