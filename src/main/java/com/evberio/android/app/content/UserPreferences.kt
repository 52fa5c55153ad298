package com.evberio.android.app.content

import com.evberio.android.app.core.data.model.TravelSettingsDom
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.travel.travel_overview.data.TravelLocation

/**
 * The per-user preferences under the names that the other versions' classes call them by.
 * Written from those callers as a view on the built [AppPreferences] (bound to the built
 * UserPreferencesImpl): each member reads or writes the same stored value as the built member it
 * hands on to.
 */
interface UserPreferences : AppPreferences {

    /** Units: true for metric (SI). */
    fun useSiUnits(): Boolean = isSi

    fun usesMetricSystem(): Boolean = isSi

    fun isMetricSystem(): Boolean = isSi

    /** The column type of the user lists. */
    val columnType: UserListColumnType
        get() = listColumnType

    fun gridType(): UserListColumnType = listColumnType

    fun setGridType(gridType: UserListColumnType) {
        isListColumnType(gridType)
    }

    /** Show the VIP stats on the big grid (the flag the built code names isFirstLaunch). */
    fun isPreferenceEnabled(): Boolean = isFirstLaunch

    fun setPreferenceEnabled(enabled: Boolean) {
        isFirstLaunch = enabled
    }

    /** Whether the welcome hint was dismissed (the built isNotificationEnabled flag). */
    fun isSignupHintShown(): Boolean = isNotificationEnabled

    fun setTutorialDismissed(dismissed: Boolean) {
        isNotificationEnabled = dismissed
    }

    /** Installed from the Play store with the uncut version waiting (the built isRadarEnabled). */
    fun shouldShowUpgradeDialog(): Boolean = isRadarEnabled

    /** When the delete-all prompt was last shown and how often (the built uncutUpdateDownloadId and travelCount). */
    var deletePromptLastShown: Long
        get() = uncutUpdateDownloadId
        set(value) {
            uncutUpdateDownloadId = value
        }

    var deletePromptCount: Int
        get() = travelCount
        set(value) {
            travelCount = value
        }

    val travelPreferences: TravelSettingsDom
        get() = travelSettings

    fun saveTravelLocations(travelLocations: List<TravelLocation>) {
        travelLocationList = travelLocations
    }

    fun saveTravelSettings(settings: TravelSettingsDom) {
        travelSettings = settings
    }
}
