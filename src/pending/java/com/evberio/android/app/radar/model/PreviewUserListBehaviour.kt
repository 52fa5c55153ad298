/*
 * Sets the radar list's behaviour: which banner items go into the list, how search settings become
 * a SearchRequest, and which ViewModel class backs the screen. createViewSettings, also reached
 * through resolveViewSettings, picks banners from the column type that resolveGridType gives for
 * the user preferences and flags last-login sorting. The class is Parcelable, but only tabIndex,
 * shouldShowFilterButton and isMenuHandled are written. When it is rebuilt from a parcel, the
 * remote config comes from the application instance again through the default argument.
 */
package com.evberio.android.app.radar.model

import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.ViewModel
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.usecases.RadarViewModel
import com.evberio.android.app.radar.usecases.UserListColumnType

class PreviewUserListBehaviour(
    override val tabIndex: Int = 3,
    override val shouldShowFilterButton: Boolean = true,
    override var isMenuHandled: Boolean = false,
    remoteConfig: RemoteConfig = EvbeRioApplication.instance.remoteConfig,
) : UserListBehaviour, Parcelable {
    companion object {
        const val RADAR = "Radar"

        @JvmField
        val CREATOR: Parcelable.Creator<PreviewUserListBehaviour> =
            object : Parcelable.Creator<PreviewUserListBehaviour> {
                override fun createFromParcel(source: Parcel): PreviewUserListBehaviour {
                    return PreviewUserListBehaviour(source)
                }

                override fun newArray(size: Int): Array<PreviewUserListBehaviour?> {
                    return arrayOfNulls(size)
                }
            }
    }

    private var radarHostTabList: List<RadarTab> = ArrayList()
    private val lengthOfUsersInPreview: Long = remoteConfig.previewListviewLength

    /**
     * Reads the three ints in the order writeToParcel writes them, so a change to one must be
     * mirrored in the other. A 1 means true and any other value means false.
     */
    constructor(source: Parcel) : this(source.readInt(), source.readInt() == 1, source.readInt() == 1)

    private fun createItems(factory: RadarItemFactory, userPreferences: UserPreferences): List<RadarItem> {
        // The small grid gets no banner, while list and big grid each get one show-more banner
        // tagged with the matching source; for example, GRID_BIG yields a single item built with
        // TrackingSource.BIG_GRID.
        return when (resolveGridType(userPreferences)) {
            UserListColumnType.LIST ->
                listOf(factory.createRadarShowMoreBanner(TrackingSource.LIST))
            UserListColumnType.GRID_SMALL -> emptyList()
            UserListColumnType.GRID_BIG ->
                listOf(factory.createRadarShowMoreBanner(TrackingSource.BIG_GRID))
        }
    }

    override val isPreviewSupported: Boolean
        get() {
            return false
        }

    /**
     * Ignores both arguments and returns the value fixed at construction.
     */
    override fun shouldShowFilterButtonFor(gridType: UserListColumnType, isPreviewList: Boolean) =
        shouldShowFilterButton

    /**
     * Null settings give a null filter and null sorting; otherwise the sorting enum is sent by its
     * name. The remaining arguments are constants and do not depend on gridType or isPreviewList.
     */
    override fun buildSearchRequest(
        settings: SearchSettings?,
        gridType: UserListColumnType,
        isPreviewList: Boolean,
    ) = SearchRequest(
        when (settings) {
            null -> null
            else -> settings.filter
        },
        when (settings) {
            null -> null
            else -> settings.sorting?.name
        },
        null,
        null,
        false,
        "RADAR"
    )

    override fun getSearchSource(searchSettings: SearchSettings): String {
        return ""
    }

    override fun getViewModelClasses(): Map<String, Class<out ViewModel>> {
        // The single key maps to RadarViewModel; callers look the class up by that string.
        return mapOf(
            "userlistviewmodel" to RadarViewModel::class.java,
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(tabIndex)
        dest.writeInt(if (shouldShowFilterButton) 1 else 0)
        dest.writeInt(if (isMenuHandled) 1 else 0)
    }

    /**
     * Only LAST_LOGIN_DESC gives true; null settings, null sorting and NEARBY_ASC all give false.
     */
    fun isSortedByLastLogin(settings: SearchSettings?): Boolean =
        when (settings?.sorting) {
            SearchSettings.SORTING.NEARBY_ASC -> false
            SearchSettings.SORTING.LAST_LOGIN_DESC -> true
            else -> false
        }

    /**
     * Drops gridType and isPreviewList and hands off to createViewSettings.
     */
    override fun resolveViewSettings(
        settings: SearchSettings?,
        factory: RadarItemFactory,
        userPreferences: UserPreferences,
        gridType: UserListColumnType,
        isPreviewList: Boolean
    ) = createViewSettings(settings, factory, userPreferences)

    override fun createViewSettings(
        settings: SearchSettings?,
        factory: RadarItemFactory,
        userPreferences: UserPreferences
    ): UserListBehaviourViewSettings {
        return UserListBehaviourViewSettings(
            items = this.createItems(factory, userPreferences),
            isSortedByLastLogin = isSortedByLastLogin(settings)
        )
    }
}
