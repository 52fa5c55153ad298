/*
 * Stores per-user settings in an Android SharedPreferences file whose name includes the current
 * account's user id. The file is looked up again on every access, so a change of account switches
 * files. Scalar values are written asynchronously through putValue, while putString commits
 * synchronously and reports success. Objects and collections are kept as JSON strings through
 * JsonHelper, with Gson TypeTokens so generic lists and maps come back with their element types.
 * Readers treat an empty string as absent, and two getters write their derived fallback back, so
 * those reads can modify storage.
 */
package com.evberio.android.app.core.data.preferences

import app.account.db.AccountProvider
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.data.model.TravelSettingsDom
import com.evberio.android.app.core.data.model.TravelSettingsDomKt
import com.evberio.android.app.core.data.preferences.model.CookieConsentEntry
import com.evberio.android.app.talvotia.core.data.model.RadarTab
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import app.util.extensions.fromBoolean
import app.util.extensions.toBoolean
import app.core.support.JsonHelper
import javax.inject.Inject

class UserPreferencesImpl @Inject constructor(
    private val accountProvider: AccountProvider,
    private val application: EvbeRioApplication,
    private val evbeRioPreferences: EvbeRioPreferences,
) : UserPreferences {

    // One preferences file per logged-in user
    private val preferences: SharedPreferences
        get() = application
            .getSharedPreferences(
                "planetromeouser${accountProvider.account?.userId}",
                Context.MODE_PRIVATE,
            )

    /**
     * An anonymous TypeToken subclass keeps the full generic type at runtime, which Gson needs to
     * rebuild the Int keys and TravelLocation values; a plain class literal would lose them to
     * erasure.
     */
    private val travelLocationTypeToken = object : TypeToken<LinkedHashMap<Int, TravelLocation>>() {}
    private val bookedLocationsTypeToken =
        object : TypeToken<List<TravelLocation>>() {}
    private val travelSettingsTypeToken = object : TypeToken<TravelSettingsDom>() {}
    private val displayStatListToken = object : TypeToken<List<DisplayStat>>() {}
    private val cookieConsentToken = object : TypeToken<CookieConsentEntry>() {}

    /**
     * The default true is only used when the key exists. When the key is absent, resolveSiFlag
     * derives the flag from the global preferences and stores it, so the first read also writes.
     */
    override var isSi: Boolean
        get() = if (preferences.contains("pref_is_si")) getBoolean("pref_is_si", true) else resolveSiFlag()
        set(value) {
            putValue("pref_is_si", value)
            // The global value holds the inverse of the per-user flag: setting true stores
            // fromBoolean(false). resolveSiFlag negates it again, so the two stay consistent in
            // both directions.
            evbeRioPreferences.metricOrImperial = fromBoolean(!value)
        }

    /**
     * Exposes the raw key so preference-change listeners can match it against changed keys; it
     * must equal the literal used by the getter and setter.
     */
    override val isSiKey: String
        get() = "pref_is_si"

    override val isRadarEnabled: Boolean
        get() = getBoolean("pref_update_playstore_to_uncut", true)

    override var travelCount: Int
        get() = getInt("pref_new_footprint_onboarding_show_count", 0)
        set(value) {
            putValue("pref_new_footprint_onboarding_show_count", value)
        }

    override var travelLastSync: Long
        get() = getLong("pref_last_visitors_refresh_time", 0)
        set(value) {
            putValue("pref_last_visitors_refresh_time", value)
        }

    override var uncutUpdateDownloadId: Long
        get() = getLong("pref_last_new_footprint_onboarding_shown_time", 0)
        set(value) {
            putValue("pref_last_new_footprint_onboarding_shown_time", value)
        }

    override var isFirstLaunch: Boolean
        get() = getBoolean("pref_big_grid_show_vip_stats", false)
        set(value) {
            putValue("pref_big_grid_show_vip_stats", value)
        }

    override val firstLaunchKey: String
        get() = "pref_big_grid_show_vip_stats"

    override var isNotificationEnabled: Boolean
        get() = getBoolean("pref_notification_rationale_dialog_shown", false)
        set(value) {
            putValue("pref_notification_rationale_dialog_shown", value)
        }

    override val travelCountry: String
        get() = getString("PREF_LAST_PROMO_CONTAINER_DISMISS_ID", "")

    /**
     * The decoded value may be null when nothing is stored; withDefaults receives it either way.
     * The setter commits synchronously.
     */
    override var travelSettings: TravelSettingsDom
        get() = TravelSettingsDomKt.withDefaults(getClass("pref_cached_travel_settings", travelSettingsTypeToken))
        set(travelSettings) {
            put(travelSettings, "pref_cached_travel_settings", travelSettingsTypeToken, true)
        }

    /**
     * TravelLocation is not generic, so the Class-based getClass is enough here;
     * setCurrentTravelLocation writes this key asynchronously.
     */
    override val currentTravelLocation: TravelLocation?
        get() = getClass(TravelLocation::class.java, "pref_cached_active_travel_location")

    override val tagSet: Set<String>
        get() = getSet("pref_profile_section_visibility", emptySet())

    /**
     * The empty fallback map has an initial capacity of 10 and is not persisted, so each read
     * without stored data returns a new map.
     */
    override val travelLocations: Map<Int, TravelLocation>
        get() = getClass("pref_cached_recent_travel_locations", travelLocationTypeToken) ?: LinkedHashMap(10)

    override var travelLocationList: List<TravelLocation>
        get() = getClass("pref_cached_booked_travel_locations", bookedLocationsTypeToken) ?: emptyList()
        set(travelLocations) {
            put(travelLocations, "pref_cached_booked_travel_locations", bookedLocationsTypeToken, true)
        }

    override val cookieConsent: CookieConsentEntry?
        get() = getClass("pref_cookie_consent_entries", cookieConsentToken)

    override val listColumnType: UserListColumnType
        get() {
            return try {
                // A missing key becomes "" through getString, so valueOf("") throws
                // IllegalArgumentException and control reaches the fallback branch, the same as
                // for a stored name that no longer matches any constant.
                UserListColumnType.valueOf(getString("pref_user_list_columns", null))
            } catch (illegalArgument: IllegalArgumentException) {
                EvbeRioApplication.instance.crashlytics.log(illegalArgument.toString())
                // Missing or invalid value: fall back to the account's default and store it
                val columnType =
                    accountProvider.account?.let { evbeRioPreferences.getUserListColumnType(it.isPlusUser) }
                        ?: UserListColumnType.GRID_SMALL
                // Persists the fallback with a synchronous commit so later reads take the normal
                // path; the commit result is ignored.
                isListColumnType(columnType)
                columnType
            }
        }

    override val listColumnTypeKey: String
        get() = "pref_user_list_columns"

    /**
     * When nothing is stored, these six stats are returned in this order but not written, so
     * storage stays empty until the setter runs.
     */
    override var displayStats: List<DisplayStat>
        get() = getClass("pref_radar_stat_list", displayStatListToken) ?: listOf(
            DisplayStat.AGE, DisplayStat.HEIGHT, DisplayStat.POSITION, DisplayStat.BODY_HAIR,
            DisplayStat.BODY_TYPE, DisplayStat.RELATIONSHIP,
        )
        set(stats) {
            put(stats, "pref_radar_stat_list", displayStatListToken, true)
        }

    override val displayStatsKey: String
        get() = "pref_radar_stat_list"

    override val autoSyncKey: String
        get() = "pref_big_grid_show_headline"

    /**
     * Writes promoId under the same key that travelCountry reads, and returns the commit result
     * rather than checking for an existing value.
     */
    override fun hasPreference(promoId: String): Boolean =
        putString("PREF_LAST_PROMO_CONTAINER_DISMISS_ID", promoId)

    /**
     * The argument is only the fallback returned when setSyncTime has never written this key.
     */
    override fun getOffsetFor(offset: Long): Long = getLong("pref_footprint_last_update", offset)

    override fun getTabTitle(default: RadarTab): String =
        getString("PREF_LAST_RADAR_TAB_NAME", default.tag)

    fun getInt(key: String, default: Int): Int = preferences.getInt(key, default)

    private fun getLong(key: String, default: Long): Long = preferences.getLong(key, default)

    /**
     * Both a missing entry and a null default collapse to "", so callers cannot tell absent from
     * empty.
     */
    fun getString(key: String, default: String?): String =
        preferences.getString(key, default) ?: ""

    fun getBoolean(key: String, default: Boolean): Boolean =
        preferences.getBoolean(key, default)

    /**
     * An empty string, from a missing key or from put with a null value, returns null without
     * calling the JSON parser.
     */
    private fun <T> getClass(clazz: Class<T>, key: String): T? =
        getString(key, "")
            .takeIf(String::isNotEmpty)
            ?.let { jsonString ->
                JsonHelper.fromJson(jsonString, clazz)
            }

    /**
     * getStringSet returns defValue when the key is missing; the elvis covers a null result.
     */
    fun getSet(key: String, defValue: Set<String>): Set<String> =
        preferences.getStringSet(key, defValue) ?: emptySet()

    /**
     * The cast is unchecked; the actual element types come from token.type, which JsonHelper uses
     * for decoding.
     */
    private fun <T> getClass(key: String, token: TypeToken<T>): T? =
        getString(key, "")
            .takeIf(String::isNotEmpty)
            ?.let { jsonString ->
                JsonHelper.fromJsonType(jsonString, token.type) as T
            }

    /**
     * apply updates the in-memory values at once and writes to disk in the background. A value of
     * any other type, such as null or Double, matches no branch, and the apply then stores
     * nothing.
     */
    private fun putValue(key: String, value: Any?) {
        preferences.edit().run {
            when (value) {
                is String -> putString(key, value)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Float -> putFloat(key, value)
                is Long -> putLong(key, value)
                is Collection<*> -> putStringSet(
                    key,
                    value.filterIsInstance(String::class.java).toSet(),
                )
            }
            apply()
        }
    }

    private fun put(
        value: Any?,
        key: String,
        withCommit: Boolean,
    ) {
        // A null value is stored as "", which the getClass readers treat as absent and turn into
        // null.
        if (value == null) {
            putString(key, "")
        } else {
            val jsonString = JsonHelper.toJson(value)
            // withCommit chooses a blocking commit through putString, while false goes through
            // putValue's asynchronous apply.
            if (withCommit) {
                putString(key, jsonString)
            } else {
                putValue(key, jsonString)
            }
        }
    }

    private fun <T> put(
        value: Any?,
        key: String,
        token: TypeToken<T>,
        withCommit: Boolean,
    ) {
        // Serializes using the token's declared type, so generic containers keep their element
        // type information; unlike the other put, there is no separate null branch.
        val jsonString = JsonHelper.toJsonWithType(value, token)
        if (withCommit) {
            putString(key, jsonString)
        } else {
            putValue(key, jsonString)
        }
    }

    fun putString(key: String, value: String): Boolean {
        val editor = preferences.edit()
        editor.putString(key, value)
        // commit blocks until the write finishes and returns true only if it succeeded.
        return editor.commit()
    }

    override fun setAutoSync(autoSync: Boolean) {
        // Shares its key with isPremiumEnabled, so that getter reads back the value written here.
        putValue("pref_big_grid_show_headline", autoSync)
    }

    override fun isPremiumEnabled(default: Boolean): Boolean =
        getBoolean("pref_big_grid_show_headline", default)

    override fun isListColumnType(gridType: UserListColumnType): Boolean =
        putString("pref_user_list_columns", gridType.name)

    override fun setTravelLocations(travelLocations: LinkedHashMap<Int, TravelLocation>) {
        put(travelLocations, "pref_cached_recent_travel_locations", travelLocationTypeToken, true)
    }

    override fun setCurrentTravelLocation(travelLocation: TravelLocation) {
        put(travelLocation, "pref_cached_active_travel_location", false)
    }

    override fun setCookieConsent(entry: CookieConsentEntry) {
        put(entry, "pref_cookie_consent_entries", cookieConsentToken, true)
    }

    override fun setTabTitle(tagName: String) {
        putValue("PREF_LAST_RADAR_TAB_NAME", tagName)
    }

    // Adds the key to the visible profile sections, or removes it if already present
    override fun toggleTag(key: String) {
        // Copies the stored set into a list so membership can flip: {"bio"} toggled with "bio"
        // becomes empty, and toggled with "photos" becomes {"bio", "photos"}.
        val list = tagSet.toMutableList()
        if (list.contains(key)) {
            list.remove(key)
        } else {
            list.add(key)
        }
        // The list takes putValue's Collection branch and is saved back as a string set.
        putValue("pref_profile_section_visibility", list)
    }

    override fun setSyncTime(syncTime: Long) {
        putValue("pref_footprint_last_update", syncTime)
    }

    /**
     * The file is resolved at call time, so unregistering while a different account is active
     * targets a different file than the one the listener was registered on.
     */
    override fun unregisterPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        preferences.unregisterOnSharedPreferenceChangeListener(listener)

    override fun registerPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        preferences.registerOnSharedPreferenceChangeListener(listener)

    // Derives the unit flag from the global preferences and stores it for this user
    private fun resolveSiFlag(): Boolean =
        (!evbeRioPreferences.metricOrImperial.toBoolean()).also { isSi = it }

    companion object {
        /**
         * Builds the file name the same way as the preferences getter, so the two patterns must
         * stay identical. The clear is applied asynchronously.
         */
        fun clearPreferences(userId: String) {
            EvbeRioApplication.instance
                .getSharedPreferences(
                    "planetromeouser$userId",
                    Context.MODE_PRIVATE,
                )
                .edit().clear().apply()
        }
    }
}
