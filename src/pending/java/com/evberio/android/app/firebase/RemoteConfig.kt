/*
 * Wraps RemoteConfigWrapperImpl to expose typed app settings, each read by a fixed string key.
 * fetchRemoteConfig gives the wrapper its timing values and a freshly built map of defaults, some
 * of which are JSON-encoded lists or objects. Most getters go through getFromRemoteConfig, which
 * first asks the wrapper to refresh if its values are older than twelve hours and then reads the
 * key with the getter that matches the requested type. List and object settings are stored as
 * strings and decoded with JsonUtils. Some decoders fall back to an empty result on bad JSON, and
 * others let the exception reach the caller.
 */
package com.evberio.android.app.firebase

import android.content.Context
import com.google.gson.JsonSyntaxException
import com.evberio.android.app.core.model.data.DisplayStat
import com.evberio.android.app.radar.model.SearchFilter
import com.evberio.android.app.travel.model.TravelLocation
import com.evberio.android.app.utils.AppTimeProxy
import json.JsonUtils
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

/**
 * Gives access to the Firebase remote configuration
 */
class RemoteConfig(
    private val context: Context,
    private val remoteConfigWrapperImpl: RemoteConfigWrapperImpl,
    private val appTimeProxy: AppTimeProxy,
) {
    companion object {
        /**
         * Twelve hours, which is 43,200 seconds. It is passed to configure in seconds and to
         * fetchIfStale after conversion to milliseconds (43,200,000).
         */
        private val cacheExpirySeconds = TimeUnit.HOURS.toSeconds(12)
    }

    /**
     * Default for travel_page_list: six lane names in brackets, with no quotes around the entries.
     */
    private fun getRemoteConfigDefaults(): String {
        return "[" +
                "VIEW_TYPE_DISTANCE_LANE, " +
                "VIEW_TYPE_ONLINE_LANE, " +
                "VIEW_TYPE_NEWEST_LANE, " +
                "VIEW_TYPE_TRAVELLERS_LANE, " +
                "VIEW_TYPE_POPULAR_LANE, " +
                "VIEW_TYPE_BED_BREAKFAST" +
                "]"
    }

    /**
     * Default for discover_page_list: the travel lanes plus promo, contacts and blog containers,
     * nine entries in display order.
     */
    private fun getDiscoverPageListDefault(): String {
        return "[" +
                "VIEW_TYPE_PROMO_CONTAINER, " +
                "VIEW_TYPE_CONTACTS_LANE, " +
                "VIEW_TYPE_DISTANCE_LANE, " +
                "VIEW_TYPE_ONLINE_LANE, " +
                "VIEW_TYPE_NEWEST_LANE, " +
                "VIEW_TYPE_BLOG_CONTAINER, " +
                "VIEW_TYPE_TRAVELLERS_LANE, " +
                "VIEW_TYPE_POPULAR_LANE, " +
                "VIEW_TYPE_BED_BREAKFAST" +
                "]"
    }

    /**
     * Default for travel_standard_locations: five locations with lat and long given as quoted
     * strings. getDefaultTravelLocations later decodes this shape into TravelLocation objects.
     */
    fun getStandardTravelLocations(): String {
        return "[" +
                "{lat=\"51.5074\",long=\"0.1278\",name=\"London\"}, " +
                "{lat=\"48.8566\",long=\"2.3522\",name=\"Paris\"}, " +
                "{lat=\"52.3702\",long=\"4.8952\",name=\"Amsterdam\"}, " +
                "{lat=\"37.7749\",long=\"-122.4194\",name=\"San Francisco\"}, " +
                "{lat=\"-22.9068\",long=\"-43.1729\",name=\"Rio de Janeiro\"}" +
                "]"
    }

    /**
     * Builds a new map on every access, so each fetchRemoteConfig call registers current values.
     * Whole numbers are stored as Int here, but the getters read them with getLong and convert as
     * needed.
     */
    private val defaults: Map<String, Any>
        get() {
            val result = mutableMapOf<String, Any>()
            result["travel_standard_locations"] = getStandardTravelLocations()
            result["travel_page_list"] = getRemoteConfigDefaults()
            result["travel_max_radius"] = 25000
            result["min_booked_location_gap"] = 30000
            result["show_discover_feature"] = true
            result["discover_page_list"] = getDiscoverPageListDefault()
            result["show_popular_in_travel"] = true
            result["preview_listview_length"] = 4
            result["radius_map_restriction"] = 100.0
            // Serialises every DisplayStat entry, so by default all stats are offered on the
            // radar.
            result["radar_available_stats_post_3_22"] =
                JsonUtils.toJson(DisplayStat.entries.toTypedArray().asList())
            result["radar_max_selected_stats"] = 6
            result["show_preview_listview"] = true
            result["show_preview_big_grid"] = true
            result["popular_strategy"] = "jocks"
            result["show_stats_interview"] = true
            result["age_range_delta"] = 7
            // Stores a default-constructed SearchFilter as JSON, which getSignupSearchFilter
            // decodes back into a SearchFilter.
            result["signup_search_filter"] = JsonUtils.toJson(
                SearchFilter()
            )
            result["signup_tour_enabled"] = false
            result["version_code_optional_update"] = 1100000528
            result["version_code_immediate_update"] = 1100000528
            result["transaction_history_visibility"] = true
            result["show_play_store_in_app_review"] = true
            result["rejected_profile_check_message"] = true
            result["rejected_profile_show_banner"] = true
            result["rejected_profile_support_chat"] = true
            result["force_mandatory_uncut_updates"] = false
            result["enable_hardware_bitmap"] = false
            result["show_chat_icon_on_radar"] = false
            result["show_linked_icon_on_radar"] = false
            result["use_static_signup_background"] = true
            result["rate_the_app"] = true
            result["become_beta_tester"] = true
            result["show_get_verified_on_side_menu"] = true
            result["show_groups_on_side_menu"] = false
            result["show_exit_interview"] = false
            result["show_report_picture_on_feed"] = false
            result["get_verified_url_link"] =
                "https://www.app.example/en/care/safety/#:~:text=and%20linked%20friends!-,Verified%20profiles,-We%20know%20how"
            return result
        }

    /**
     * Get a data item from the remote config.
     *
     * @param key key to fetch data
     * @return data from the remote config
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T: Any> getFromRemoteConfig(key: String, type: KClass<T>): T {
        // Every typed read first gives the wrapper a chance to refresh: the expiry in
        // milliseconds, the current time and forceRefresh as the action to run when the values are
        // stale.
        remoteConfigWrapperImpl.fetchIfStale(
            remoteConfigWrapperImpl::forceRefresh,
            TimeUnit.SECONDS.toMillis(cacheExpirySeconds),
            appTimeProxy.currentTimeMillis()
        )
        // Dispatches on the requested class. Int is not a case here, so Int settings are requested
        // as Long and narrowed by the caller; for example, age_range_delta is read as 7L and then
        // becomes 7. Any other class throws IllegalStateException.
        return when(type) {
            Long::class -> remoteConfigWrapperImpl.getLong(key) as T
            String::class -> remoteConfigWrapperImpl.getString(key) as T
            Double::class -> remoteConfigWrapperImpl.getDouble(key) as T
            Boolean::class -> remoteConfigWrapperImpl.getBoolean(key) as T
            else -> throw IllegalStateException("Invalid type")
        }
    }

    /**
     * Configures the remote config wrapper with its timeouts and the default values.
     */
    fun fetchRemoteConfig() {
        // Passes two fixed numbers together with the twelve-hour expiry in seconds and the
        // defaults map, which is rebuilt at this moment.
        remoteConfigWrapperImpl.configure(
            20L,
            cacheExpirySeconds,
            5L,
            defaults
        )
    }

    /**
     * Read as Long and narrowed to Int; the default is 25000.
     */
    fun getTravelMaxRadius(): Int = getFromRemoteConfig("travel_max_radius", Long::class).toInt()

    fun isUseStaticSignupBackground(): Boolean {
        return getFromRemoteConfig("use_static_signup_background", Boolean::class)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun isRateTheApp(): Boolean {
        return getFromRemoteConfig("rate_the_app", Boolean::class)
    }

    fun isBecomeBetaTester(): Boolean {
        return getFromRemoteConfig("become_beta_tester", Boolean::class)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun isShowPreviewBigGrid(): Boolean {
        return getFromRemoteConfig("show_preview_big_grid", Boolean::class)
    }

    fun isSignupTourEnabled(): Boolean {
        return getFromRemoteConfig("signup_tour_enabled", Boolean::class)
    }

    fun isEnableHardwareBitmap(): Boolean {
        return getFromRemoteConfig("enable_hardware_bitmap", Boolean::class)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun isShowPreviewListview(): Boolean {
        return getFromRemoteConfig("show_preview_listview", Boolean::class)
    }

    /**
     * The return type is inferred as Boolean from the Boolean::class request.
     */
    fun isShowDiscoverFeature() = getFromRemoteConfig("show_discover_feature", Boolean::class)

    fun isShowPopularInTravel() = getFromRemoteConfig("show_popular_in_travel", Boolean::class)

    @Suppress("unused")
    fun getPreviewListviewLength(): Long {
        return getFromRemoteConfig("preview_listview_length", Long::class)
    }

    fun getRadiusMapRestriction(): Double {
        // Returns a Double; the default is 100.0.
        return getFromRemoteConfig("radius_map_restriction", Double::class)
    }

    fun isForceMandatoryUncutUpdates(): Boolean {
        return getFromRemoteConfig("force_mandatory_uncut_updates", Boolean::class)
    }

    fun isShowStatsInterview() = getFromRemoteConfig("show_stats_interview", Boolean::class)

    fun getAgeRangeDelta(): Int {
        return getFromRemoteConfig("age_range_delta", Long::class).toInt()
    }

    /** Returns the travel standard locations from remote configuration */
    fun getDefaultTravelLocations(): Map<Int, TravelLocation> {
        // Repeats the staleness check from getFromRemoteConfig because this method reads the raw
        // string itself so that it can decode it.
        remoteConfigWrapperImpl.fetchIfStale(
            remoteConfigWrapperImpl::forceRefresh,
            TimeUnit.SECONDS.toMillis(cacheExpirySeconds), appTimeProxy.currentTimeMillis()
        )
        val jsonString = remoteConfigWrapperImpl.getString("travel_standard_locations")
        return try {
            // Decodes the JSON array into TravelLocation objects in the order they appear.
            val locations = JsonUtils.fromJSONArray(jsonString, Array<TravelLocation>::class.java)
            // A LinkedHashMap keeps the array order when the map is iterated.
            val locationMap = LinkedHashMap<Int, TravelLocation>(locations.size)
            for (location in locations) {
                // Each entry is keyed by its hashCode. If two locations share a hash, the later
                // one replaces the value and the key keeps its first position.
                locationMap.put(location.hashCode(), location)
            }
            locationMap
        } catch (exception: JsonSyntaxException) {
            LinkedHashMap(0)
        } catch (nullPointerException: NullPointerException) {
            LinkedHashMap(0)
        }
    }

    /**
     * Decodes the JSON array of view-type names. Decode errors are not caught here and reach the
     * caller.
     */
    fun getDiscoverPageList(): List<String> = JsonUtils.fromJSONArray(getFromRemoteConfig("discover_page_list", String::class), Array<String>::class.java)

    fun getRadarAvailableStats(): List<DisplayStat> {
        var availableStats: List<DisplayStat>

        // The stored string is a JSON array of stat names; the default lists every DisplayStat.
        val availableStatsJson = getFromRemoteConfig("radar_available_stats_post_3_22", String::class)
        availableStats = try {
            // The decoded array can hold null elements, which the next steps remove.
            val parsedStats = JsonUtils.fromJSONArray(availableStatsJson, Array<DisplayStat>::class.java)
            // remove null entries from the parsed stats
            val unsupportedStats = listOf<DisplayStat?>(null)
            @Suppress("UNCHECKED_CAST")
            (parsedStats as MutableCollection<DisplayStat?>).removeAll(unsupportedStats)
            parsedStats
        } catch (exception: JsonSyntaxException) {
            // A JSON syntax error gives an empty list, so the radar shows no stats instead of
            // failing.
            arrayListOf()
        }

        return availableStats
    }

    fun getVerifiedUrlLink(): String = getFromRemoteConfig("get_verified_url_link", String::class)

    fun getPopularStrategy(): String = getFromRemoteConfig("popular_strategy", String::class)

    fun isShowChatIconOnRadar() = getFromRemoteConfig("show_chat_icon_on_radar", Boolean::class)

    /**
     * Reads the show_exit_interview flag, whose default is false.
     */
    fun isShowGarvaRia() = getFromRemoteConfig("show_exit_interview", Boolean::class)

    fun isShowGetVerifiedOnSideMenu() = getFromRemoteConfig("show_get_verified_on_side_menu", Boolean::class)

    fun isShowGroupsOnSideMenu() = getFromRemoteConfig("show_groups_on_side_menu", Boolean::class)

    @Suppress("unused")
    fun isShowLinkedIconOnRadar() = getFromRemoteConfig("show_linked_icon_on_radar", Boolean::class)

    fun isShowPlayStoreInAppReview() = getFromRemoteConfig("show_play_store_in_app_review", Boolean::class)

    fun isRejectedProfileShowBanner(): Boolean {
        return getFromRemoteConfig("rejected_profile_show_banner", Boolean::class)
    }

    fun isRejectedProfileCheckMessage(): Boolean {
        return getFromRemoteConfig("rejected_profile_check_message", Boolean::class)
    }

    fun isRejectedProfileSupportChat(): Boolean {
        return getFromRemoteConfig("rejected_profile_support_chat", Boolean::class)
    }

    fun isShowReportPictureOnFeed() = getFromRemoteConfig("show_report_picture_on_feed", Boolean::class)

    fun isTransactionHistoryVisibility() = getFromRemoteConfig("transaction_history_visibility", Boolean::class)

    fun getSignupSearchFilter(): SearchFilter {
        // Reads the string directly without calling fetchIfStale, so this getter never starts a
        // refresh.
        val filterJson = remoteConfigWrapperImpl.getString("signup_search_filter")
        // Decoding errors are not caught here and reach the caller.
        return JsonUtils.fromJSON(filterJson, SearchFilter::class.java)
    }

    /**
     * Read as Long and narrowed to Int; the default is 30000.
     */
    fun getMinBookedLocationGap() = getFromRemoteConfig("min_booked_location_gap", Long::class).toInt()

    /**
     * Decodes the travel lane names the same way getDiscoverPageList does, and also lets decode
     * errors through.
     */
    fun getTravelPageList(): List<String> = JsonUtils.fromJSONArray(getFromRemoteConfig("travel_page_list", String::class), Array<String>::class.java)


}
