/*
 * Declares the app's stored settings: flags, counters, sync times, travel locations, cookie
 * consent, list layout and display stats, plus the key names of several of them. Listeners are
 * standard SharedPreferences change listeners, so a caller can compare the key a listener receives
 * with the key properties here.
 */
package com.evberio.android.app.core.data.preferences

import android.content.SharedPreferences
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.data.model.TravelSettingsDom
import com.evberio.android.app.core.data.preferences.model.CookieConsentEntry
import com.evberio.android.app.talvotia.core.data.model.RadarTab
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.travel.travel_overview.data.TravelLocation

interface AppPreferences {
    var isSi: Boolean
    val isSiKey: String
    val isRadarEnabled: Boolean
    var travelCount: Int
    var travelLastSync: Long
    var uncutUpdateDownloadId: Long
    var isFirstLaunch: Boolean
    val firstLaunchKey: String
    var isNotificationEnabled: Boolean
    val travelCountry: String
    var travelSettings: TravelSettingsDom
    /**
     * Read-only and nullable here; it is written only through setCurrentTravelLocation, which
     * takes a non-null location.
     */
    val currentTravelLocation: TravelLocation?
    val tagSet: Set<String>
    /**
     * Read-only here; it is written through setTravelLocations, while the list form below has its
     * own setter.
     */
    val travelLocations: Map<Int, TravelLocation>
    var travelLocationList: List<TravelLocation>
    /**
     * Nullable when read, but it is set only with a non-null entry through setCookieConsent.
     */
    val cookieConsent: CookieConsentEntry?
    val listColumnType: UserListColumnType
    val listColumnTypeKey: String
    var displayStats: List<DisplayStat>
    val displayStatsKey: String
    val autoSyncKey: String

    fun hasPreference(promoId: String): Boolean
    fun getOffsetFor(offset: Long): Long
    fun getTabTitle(default: RadarTab): String
    fun setAutoSync(autoSync: Boolean)
    fun isPremiumEnabled(default: Boolean): Boolean
    fun isListColumnType(gridType: UserListColumnType): Boolean

    /**
     * The LinkedHashMap parameter keeps the callers' insertion order; the getter only promises a
     * Map.
     */
    fun setTravelLocations(travelLocations: LinkedHashMap<Int, TravelLocation>)
    fun setCurrentTravelLocation(travelLocation: TravelLocation)
    fun setCookieConsent(entry: CookieConsentEntry)
    fun setTabTitle(tagName: String)
    fun toggleTag(key: String)
    fun setSyncTime(syncTime: Long)
    fun unregisterPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
    fun registerPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
}
