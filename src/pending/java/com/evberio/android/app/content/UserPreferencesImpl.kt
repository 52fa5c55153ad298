/*
 * Stores one account's settings in a SharedPreferences file named from that account's user id,
 * resolved again on every access, so reads and writes follow whichever account is current. Simple
 * values go through the getters or the generic put. Lists, maps and travel objects are serialized
 * to JSON with Gson type tokens and read back through getJson or getObject, where an empty string
 * counts as absent. Each getter supplies its own default for a missing key. The SI flag is
 * mirrored into evbeRioPreferences, and the list column type falls back to evbeRioPreferences or
 * GRID_SMALL when it can't be read.
 */
package com.evberio.android.app.content

import units.isImperial
import units.toMetricOrImperial
import account.AccountProvider
import json.JsonUtils
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.core.model.data.DisplayStat
import com.evberio.android.app.radar.model.RadarTab
import com.evberio.android.app.radar.usecases.UserListColumnType
import com.evberio.android.app.travel.model.TravelLocation
import javax.inject.Inject
import travelsettings.TravelSettings
import travelsettings.travelSettingsOrDefault

open class UserPreferencesImpl @Inject constructor(
  private val accountProvider: AccountProvider,
  private val application: EvbeRioApplication,
  private val evbeRioPreferences: EvbeRioPreferences
) : UserPreferences {

  /**
   * Gson needs these TypeToken subclasses to keep generic element types, such as
   * List<DisplayStat>, that erasure would otherwise drop.
   */
  private val travelLocationToken = TravelLocationTypeToken()
  private val bookedLocationsToken = BookedLocationsTypeToken()
  private val travelSettingsToken = TravelSettingsTypeToken()
  private val displayStatListToken = DisplayStatListTypeToken()

  // Per-user preferences file, named after the current account's user id
  private val prefs: SharedPreferences
    get() = application.getSharedPreferences(getPrefName(accountProvider.account?.userId), Context.MODE_PRIVATE)

  /**
   * A missing or empty entry yields a new empty LinkedHashMap instead of null.
   */
  override fun getCachedRecentTravelLocations(): Map<Int, TravelLocation> {
    return getJson(PREF_CACHED_RECENT_TRAVEL_LOCATIONS, travelLocationToken)
        ?: LinkedHashMap<Int, TravelLocation>(10)
  }

  fun getBoolean(key: String, default: Boolean): Boolean {
    return prefs.getBoolean(key, default)
  }

  fun getInt(key: String, default: Int): Int {
    return prefs.getInt(key, default)
  }

  private fun getLong(key: String, default: Long): Long {
    return prefs.getLong(key, default)
  }

  fun getStringSet(key: String, defValue: Set<String>): Set<String> {
    return prefs.getStringSet(key, defValue) ?: emptySet()
  }

  /**
   * A missing key with a null default, or a stored null, comes back as an empty string, never
   * null.
   */
  fun getString(key: String, default: String?): String {
    return prefs.getString(key, default) ?: ""
  }

  fun putString(key: String, value: String): Boolean {
    val editor = prefs.edit()
    editor.putString(key, value)
    return editor.commit()
  }

  /**
   * Reads objects saved by putObject; an empty string, including the one putObject writes for
   * null, returns null.
   */
  private fun <T> getObject(clazz: Class<T>, key: String): T? {
    val json = getString(key, "")
    return if (json.isEmpty()) null else JsonUtils.parseJson(json, clazz)
  }

  private fun <T> getJson(key: String, token: TypeToken<T>): T? {
    val json = getString(key, "")
    return if (json.isEmpty()) null else JsonUtils.fromJson(json, token.type)
  }

  // Writes synchronously with commit() when commit is true, otherwise with apply()
  private fun <T> putJson(o: Any, key: String, token: TypeToken<T>, commit: Boolean) {
    val json = JsonUtils.toJson(o, token)
    if (commit) {
      putString(key, json!!)
    } else {
      put(key, json!!)
    }
  }

  // A null object is stored as an empty string
  private fun putObject(o: Any?, key: String, commit: Boolean) {
    // The null case is always written synchronously through putString, whatever commit says.
    if (o == null) {
      putString(key, "")
    } else {
      val json = JsonUtils.writeJson(o)
      if (commit) {
        putString(key, json!!)
      } else {
        put(key, json!!)
      }
    }
  }

  // Collections are stored as a set of their String elements
  private fun put(key: String, value: Any) {
    val editor = prefs.edit()
    // A value of any other type adds nothing to the editor, so the apply() below writes no change;
    // for collections, duplicates collapse and order is lost once they become a set.
    when (value) {
      is String -> editor.putString(key, value)
      is Boolean -> editor.putBoolean(key, value)
      is Int -> editor.putInt(key, value)
      is Float -> editor.putFloat(key, value)
      is Long -> editor.putLong(key, value)
      is Collection<*> -> editor.putStringSet(key, value.filterIsInstance(String::class.java).toSet())
    }
    // apply() updates the in-memory copy at once and writes to disk in the background, with no
    // success result.
    editor.apply()
  }

  private class TravelLocationTypeToken : TypeToken<LinkedHashMap<Int, TravelLocation>>()

  private class BookedLocationsTypeToken : TypeToken<List<TravelLocation>>()

  private class TravelSettingsTypeToken : TypeToken<TravelSettings>()

  private class DisplayStatListTypeToken : TypeToken<List<DisplayStat>>()

  override fun getSiKey(): String = SI_KEY
  override fun getBigGridShowHeadlineKey(): String = BIG_GRID_SHOW_HEADLINE_KEY
  override fun getBigGridShowVipStatsKey(): String = BIG_GRID_SHOW_VIP_STATS_KEY
  override fun getUserListColumnsKey(): String = USER_LIST_COLUMNS_KEY
  override fun getRadarStatListKey(): String = RADAR_STAT_LIST_KEY

  override fun getLastPromoDismissId(): String {
    return prefs.getString(PREF_LAST_PROMO_CONTAINER_DISMISS_ID, "").orEmpty()
  }

  /**
   * Only the most recently dismissed id is kept; commit() returns whether the write reached disk.
   */
  override fun dismissPromo(promoId: String): Boolean {
    return prefs.edit().putString(PREF_LAST_PROMO_CONTAINER_DISMISS_ID, promoId).commit()
  }

  override fun getUserListColumnType(): UserListColumnType {
    return try {
      // An unset key reads as an empty string here, and valueOf("") throws, so the first read
      // after install also takes the fallback path.
      UserListColumnType.valueOf(getString(USER_LIST_COLUMNS_KEY, null))
    } catch (e: IllegalArgumentException) {
      EvbeRioApplication.getInstance().crashlytics.log(e.toString())
      // Without an account the type is GRID_SMALL; otherwise evbeRioPreferences picks one from
      // isPlusUser, and the choice is saved so the next read succeeds.
      val type = accountProvider.account?.let { evbeRioPreferences.getUserListColumnType(it.isPlusUser) }
        ?: UserListColumnType.GRID_SMALL
      setUserListColumnType(type)
      type
    }
  }

  override fun setNotificationRationaleDialogShown(isShown: Boolean) {
    put(PREF_NOTIFICATION_RATIONALE_DIALOG_SHOWN, isShown)
  }

  override fun getNotificationRationaleDialogShown(): Boolean {
    return prefs.getBoolean(PREF_NOTIFICATION_RATIONALE_DIALOG_SHOWN, false)
  }

  override fun setUserListColumnType(gridType: UserListColumnType): Boolean {
    return prefs.edit().putString(USER_LIST_COLUMNS_KEY, gridType.name).commit()
  }

  override fun isBigGridShowHeadline(defaul: Boolean): Boolean {
    return prefs.getBoolean(BIG_GRID_SHOW_HEADLINE_KEY, defaul)
  }

  override fun isBigGridShowVipStats(): Boolean {
    return prefs.getBoolean(BIG_GRID_SHOW_VIP_STATS_KEY, false)
  }

  override fun setBigGridShowHeadline(showHeadline: Boolean) {
    put(BIG_GRID_SHOW_HEADLINE_KEY, showHeadline)
  }

  override fun setBigGridShowVipStats(showVipStats: Boolean) {
    put(BIG_GRID_SHOW_VIP_STATS_KEY, showVipStats)
  }

  override fun getFootprintLastUpdate(default: Long): Long {
    return getLong(PREF_FOOTPRINT_LAST_UPDATE, default)
  }

  override fun setFootprintLastUpdate(time: Long) {
    put(PREF_FOOTPRINT_LAST_UPDATE, time)
  }

  /**
   * Once SI_KEY exists the stored flag wins; before that the flag is derived and saved, e.g. an
   * imperial setting in evbeRioPreferences gives false and stores false under SI_KEY.
   */
  override fun isSi() = if (prefs.contains(SI_KEY)) getBoolean(SI_KEY, true) else updateSiFromMetric()

  private fun updateSiFromMetric(): Boolean {
    val usMetric = evbeRioPreferences.metricOrImperial
    val si = !usMetric.isImperial()
    setSi(si)
    return si
  }

  override fun setSi(isSi: Boolean) {
    put(SI_KEY, isSi)
    // Passes the negated flag, matching the negation in updateSiFromMetric, so both stores are
    // updated together.
    evbeRioPreferences.setMetricOrImperial((!isSi).toMetricOrImperial())
  }

  override fun setRadarStatList(stats: List<DisplayStat>) {
    // Saved with commit(), so the list is on disk before this returns.
    putJson(stats, RADAR_STAT_LIST_KEY, displayStatListToken, true)
  }

  override fun getRadarStatList(): List<DisplayStat> {
    // With nothing stored, the list shows these six stats in this order.
    return getJson(RADAR_STAT_LIST_KEY, displayStatListToken)
        ?: listOf(DisplayStat.AGE, DisplayStat.HEIGHT, DisplayStat.POSITION, DisplayStat.BODY_HAIR,
            DisplayStat.BODY_TYPE, DisplayStat.RELATIONSHIP)
  }

  override fun setActiveTravelLocation(travelLocation: TravelLocation) {
    // Written with apply(), unlike the committed travel lists and settings below.
    putObject(travelLocation, PREF_CACHED_ACTIVE_TRAVEL_LOCATION, false)
  }

  override fun getActiveTravelLocation(): TravelLocation? {
    return getObject(TravelLocation::class.java, PREF_CACHED_ACTIVE_TRAVEL_LOCATION)
  }

  override fun setCachedRecentTravelLocations(travelLocations: LinkedHashMap<Int, TravelLocation>) {
    putJson(travelLocations, PREF_CACHED_RECENT_TRAVEL_LOCATIONS, travelLocationToken, true)
  }

  override fun setBookedTravelLocations(travelLocations: List<TravelLocation>) {
    putJson(travelLocations, PREF_CACHED_BOOKED_TRAVEL_LOCATIONS, bookedLocationsToken, true)
  }

  override fun getBookedTravelLocations(): List<TravelLocation> {
    return getJson(PREF_CACHED_BOOKED_TRAVEL_LOCATIONS, bookedLocationsToken)
        ?: emptyList()
  }

  override fun setTravelSettings(travelSettings: TravelSettings) {
    putJson(travelSettings, PREF_CACHED_TRAVEL_SETTINGS, travelSettingsToken, true)
  }

  override fun getTravelSettings(): TravelSettings {
    // travelSettingsOrDefault is called on the nullable result without a safe call, so it also
    // handles the case where nothing is stored.
    return getJson(PREF_CACHED_TRAVEL_SETTINGS, travelSettingsToken).travelSettingsOrDefault()
  }

  override fun registerPrefListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
    // The listener is attached to the file of the account current at this call;
    // unregisterPrefListener resolves the file again, so both calls need the same account to pair
    // up.
    prefs.registerOnSharedPreferenceChangeListener(listener)
  }

  override fun unregisterPrefListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
    prefs.unregisterOnSharedPreferenceChangeListener(listener)
  }

  override fun getLastRadarTabName(default: RadarTab): String {
    // Returns the tag of the given default when no tab name was saved.
    return getString(PREF_LAST_RADAR_TAB_NAME, default.tag)
  }

  override fun setLastRadarTabName(tagName: String) {
    put(PREF_LAST_RADAR_TAB_NAME, tagName)
  }

  override fun getLastVisitorsRefreshTime(): Long {
    // Returns 0 when no refresh time was saved.
    return prefs.getLong(PREF_LAST_VISITORS_REFRESH_TIME, 0)
  }

  override fun setLastVisitorsRefreshTime(time: Long) {
    prefs.edit().putLong(PREF_LAST_VISITORS_REFRESH_TIME, time).apply()
  }

  override fun getProfileSectionVisibility(): Set<String> {
    return prefs.getStringSet(PREF_PROFILE_SECTION_VISIBILITY, emptySet()).orEmpty()
  }

  override fun toggleProfileSectionVisibility(key: String) {
    // The stored set is copied into a mutable list rather than changed in place, since the set
    // getStringSet returns must not be modified; e.g. {a, b} toggled with a becomes {b}, and
    // toggled with c becomes {a, b, c}.
    val visible = getProfileSectionVisibility().toMutableList()
    if (visible.contains(key)) {
      visible.remove(key)
    } else {
      visible.add(key)
    }
    put(PREF_PROFILE_SECTION_VISIBILITY, visible)
  }

  override fun getShouldUpdatePlaystoreToUncut(): Boolean {
    // Defaults to true while unset; this class has no setter for the key.
    return prefs.getBoolean(PREF_UPDATE_PLAYSTORE_TO_UNCUT, true)
  }

  override fun getNewFootprintOnboardingShowCount(): Int {
    return prefs.getInt(PREF_NEW_FOOTPRINT_ONBOARDING_SHOW_COUNT, 0)
  }

  override fun setNewFootprintOnboardingShowCount(count: Int) {
    return put(PREF_NEW_FOOTPRINT_ONBOARDING_SHOW_COUNT, count)
  }

  override fun getLastFootprintOnboardingShownTime(): Long {
    return prefs.getLong(PREF_LAST_NEW_FOOTPRINT_ONBOARDING_SHOWN_TIME, 0)
  }

  override fun setLastFootprintOnboardingShownTime(time: Long) {
    put(PREF_LAST_NEW_FOOTPRINT_ONBOARDING_SHOWN_TIME, time)
  }

  companion object {

    private const val SI_KEY = "pref_is_si"
    private const val USER_LIST_COLUMNS_KEY = "pref_user_list_columns"
    private const val BIG_GRID_SHOW_HEADLINE_KEY = "pref_big_grid_show_headline"
    private const val BIG_GRID_SHOW_VIP_STATS_KEY = "pref_big_grid_show_vip_stats"
    private const val PREF_CACHED_RECENT_TRAVEL_LOCATIONS = "pref_cached_recent_travel_locations"
    private const val PREF_CACHED_BOOKED_TRAVEL_LOCATIONS = "pref_cached_booked_travel_locations"
    private const val PREF_CACHED_ACTIVE_TRAVEL_LOCATION = "pref_cached_active_travel_location"
    private const val PREF_CACHED_TRAVEL_SETTINGS = "pref_cached_travel_settings"
    private const val PREF_LAST_RADAR_TAB_NAME = "PREF_LAST_RADAR_TAB_NAME"
    private const val RADAR_STAT_LIST_KEY = "pref_radar_stat_list"
    private const val PREF_FOOTPRINT_LAST_UPDATE = "pref_footprint_last_update"
    private const val PREF_LAST_PROMO_CONTAINER_DISMISS_ID = "PREF_LAST_PROMO_CONTAINER_DISMISS_ID"
    private const val PREF_LAST_VISITORS_REFRESH_TIME = "pref_last_visitors_refresh_time"
    private const val PREF_PROFILE_SECTION_VISIBILITY = "pref_profile_section_visibility"
    private const val PREF_NOTIFICATION_RATIONALE_DIALOG_SHOWN = "pref_notification_rationale_dialog_shown"
    private const val PREF_UPDATE_PLAYSTORE_TO_UNCUT = "pref_update_playstore_to_uncut"
    private const val PREF_NEW_FOOTPRINT_ONBOARDING_SHOW_COUNT = "pref_new_footprint_onboarding_show_count"
    private const val PREF_LAST_NEW_FOOTPRINT_ONBOARDING_SHOWN_TIME = "pref_last_new_footprint_onboarding_shown_time"

    /**
     * The id is appended to a fixed prefix; a null id, as when accountProvider has no account,
     * becomes the text null in the file name.
     */
    private fun getPrefName(id: String?) = "planetromeouser$id"

    /**
     * Clears the named user's file regardless of which account is current, using apply(), so the
     * deletion reaches disk asynchronously.
     */
    fun clearUserPreferences(userId: String) {
      val prefs = EvbeRioApplication.getInstance().getSharedPreferences(getPrefName(userId),
          Context.MODE_PRIVATE)
      prefs.edit().clear().apply()
    }
  }
}
