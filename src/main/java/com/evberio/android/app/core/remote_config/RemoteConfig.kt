/*
 * Gives the app typed access to remote settings held in a RemoteConfigStore, with a local fallback
 * for most keys. initialize hands the store the defaults map, the fetch settings and the 12-hour
 * expiry. After that, most getters ask the store to refresh when stale and then read their key by
 * type. Numbers come back as Long and are narrowed with toInt where callers want Int. Lists and
 * filters are stored as JSON strings and parsed with JsonHelper, and the parsers that catch errors
 * return an empty list or map instead of failing.
 */
package com.evberio.android.app.core.remote_config

import android.content.Context
import app.imageformat.Clock
import com.google.gson.JsonSyntaxException
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.data.model.search.SearchFilter
import com.evberio.android.app.radar.discover.data.model.DiscoverLane
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import app.core.support.JsonHelper
import kotlin.reflect.KClass

class RemoteConfig(
    private val context: Context,
    private val remoteConfigWrapperImpl: RemoteConfigStore,
    private val appTimeProxy: Clock
) {
    /**
     * A getter, so the string is rebuilt on each read; getDiscoverPageList parses it back into a
     * list of nine section names.
     */
    private val defaultDiscoverPageList
        get() =
            "[VIEW_TYPE_PROMO_CONTAINER, VIEW_TYPE_CONTACTS_LANE, VIEW_TYPE_DISTANCE_LANE, VIEW_TYPE_ONLINE_LANE, VIEW_TYPE_NEWEST_LANE, VIEW_TYPE_BLOG_CONTAINER, VIEW_TYPE_TRAVELLERS_LANE, VIEW_TYPE_POPULAR_LANE, VIEW_TYPE_BED_BREAKFAST]"

    /**
     * Same form as the Discover default but with six names, parsed back by getTravelPageList.
     */
    private val defaultTravelPageList
        get() =
            "[VIEW_TYPE_DISTANCE_LANE, VIEW_TYPE_ONLINE_LANE, VIEW_TYPE_NEWEST_LANE, VIEW_TYPE_TRAVELLERS_LANE, VIEW_TYPE_POPULAR_LANE, VIEW_TYPE_BED_BREAKFAST]"

    /**
     * Fallback values for keys the remote side has not set. Being a getter, the map is built anew
     * on each access, which serializes every DisplayStat value, every DiscoverLane entry and a
     * fresh SearchFilter to JSON again. Whole numbers here are Ints but are read back through
     * getLong, so their getters narrow them again.
     */
    private val defaultConfigValues: Map<String, Any>
        get() =
            mapOf(
                Pair("travel_standard_locations", defaultTravelLocationsJson),
                Pair("travel_page_list", defaultTravelPageList),
                Pair("travel_max_radius", 25000),
                Pair("min_booked_location_gap", 30000),
                Pair("show_discover_feature", true),
                Pair("discover_page_list", defaultDiscoverPageList),
                Pair("discover_item_count", 6),
                Pair("show_popular_in_travel", true),
                Pair("preview_listview_length", 4),
                Pair("radius_map_restriction", 100.0),
                Pair(
                    "radar_available_stats_post_3_22",
                    JsonHelper.toJson(listOf(*DisplayStat.values()))
                ),
                Pair("radar_max_selected_stats", 6),
                Pair("show_preview_listview", true),
                Pair("show_preview_big_grid", true),
                Pair("popular_strategy", "jocks"),
                Pair("show_stats_interview", true),
                Pair("age_range_delta", 7),
                Pair("signup_search_filter", JsonHelper.toJson(SearchFilter())),
                Pair("version_code_optional_update", 1100000546),
                Pair("version_code_immediate_update", 1100000546),
                Pair("transaction_history_visibility", true),
                Pair("show_play_store_in_app_review", true),
                Pair("rejected_profile_check_message", true),
                Pair("rejected_profile_show_banner", true),
                Pair("rejected_profile_support_chat", true),
                Pair("force_mandatory_uncut_updates", false),
                Pair("enable_hardware_bitmap", false),
                Pair("show_chat_icon_on_radar", false),
                Pair("show_linked_icon_on_radar", false),
                Pair("use_static_signup_background", true),
                Pair("rate_the_app", true),
                Pair("become_beta_tester", true),
                Pair("show_get_verified_on_side_menu", true),
                Pair("show_groups_on_side_menu", false),
                Pair("show_exit_interview", false),
                Pair("show_report_picture_on_feed", false),
                Pair(
                    "get_verified_url_link",
                    "https://www.app.example/en/care/safety/#:~:text=and%20linked%20friends!-,Verified%20profiles,-We%20know%20how"
                ),
                Pair("discover_lane", JsonHelper.toJson(DiscoverLane.entries))
            )

    /**
     * Shared read path for the typed getters. It first asks the store to refresh when the last
     * fetch is older than CACHE_EXPIRY_SECONDS, then reads the key with the store getter that
     * matches type.
     */
    private fun <T : Any> getFromRemoteConfig(key: String, type: KClass<T>): T {
        // The expiry is passed as 43,200,000 ms (12 × 3600 × 1000) together with the clock's
        // current time, and forceRefresh is handed over as the action for the store to run.
        remoteConfigWrapperImpl.refreshIfStale(
            remoteConfigWrapperImpl::forceRefresh,
            TimeUnit.SECONDS.toMillis(CACHE_EXPIRY_SECONDS),
            appTimeProxy.now()
        )

        // Only Long, String, Double and Boolean are supported; Int or any other class throws
        // IllegalStateException, which is why integer keys are read as Long and narrowed by their
        // callers. The cast to T is unchecked, but each branch returns the type it was matched on.
        @Suppress("UNCHECKED_CAST")
        val any = when (type) {
            Long::class -> remoteConfigWrapperImpl.getLong(key)
            String::class -> remoteConfigWrapperImpl.getString(key)
            Double::class -> remoteConfigWrapperImpl.getDouble(key)
            Boolean::class -> remoteConfigWrapperImpl.getBoolean(key)
            else -> throw IllegalStateException("Invalid type")
        } as T
        return any
    }

    /**
     * toInt narrows the Long; values within Int range, like the default 30000, pass unchanged.
     */
    fun getMinBookedLocationGap(): Int {
        return getFromRemoteConfig("min_booked_location_gap", Long::class).toInt()
    }

    /**
     * Parses the stored JSON string into names with no catch, so a parse failure reaches the
     * caller, unlike in getDiscoverLanes.
     */
    fun getTravelPageList(): List<String> {
        return JsonHelper.fromJsonArray(
            getFromRemoteConfig("travel_page_list", String::class),
            Array<String>::class.java
        )
    }

    fun getTravelMaxRadius(): Int {
        return getFromRemoteConfig("travel_max_radius", Long::class).toInt()
    }

    fun isUseStaticSignupBackground(): Boolean {
        return getFromRemoteConfig("use_static_signup_background", Boolean::class)
    }

    /**
     * Must run before any getter reads, so the store holds the defaults map; it passes 20 and 5 as
     * given and the 12-hour expiry in seconds (43,200).
     */
    fun initialize() {
        remoteConfigWrapperImpl.initializeRemoteConfig(
            20,
            CACHE_EXPIRY_SECONDS,
            5,
            defaultConfigValues,
        )
    }

    fun isRateTheApp(): Boolean {
        return getFromRemoteConfig("rate_the_app", Boolean::class)
    }

    fun isBecomeBetaTester(): Boolean {
        return getFromRemoteConfig("become_beta_tester", Boolean::class)
    }

    fun isShowPreviewBigGrid(): Boolean {
        return getFromRemoteConfig("show_preview_big_grid", Boolean::class)
    }

    fun isEnableHardwareBitmap(): Boolean {
        return getFromRemoteConfig("enable_hardware_bitmap", Boolean::class)
    }

    fun isShowPreviewListview(): Boolean {
        return getFromRemoteConfig("show_preview_listview", Boolean::class)
    }

    fun isShowDiscoverFeature(): Boolean {
        return getFromRemoteConfig("show_discover_feature", Boolean::class)
    }

    fun isShowPopularInTravel(): Boolean {
        return getFromRemoteConfig("show_popular_in_travel", Boolean::class)
    }

    /**
     * Returned as Long without narrowing; the default is 4.
     */
    fun getPreviewListviewLength(): Long {
        return getFromRemoteConfig("preview_listview_length", Long::class)
    }

    /**
     * Read as Double; the default 100.0 is already a Double in the map.
     */
    fun getRadiusMapRestriction(): Double {
        return getFromRemoteConfig("radius_map_restriction", Double::class)
    }

    fun isForceMandatoryUncutUpdates(): Boolean {
        return getFromRemoteConfig("force_mandatory_uncut_updates", Boolean::class)
    }

    fun isShowStatsInterview(): Boolean {
        return getFromRemoteConfig("show_stats_interview", Boolean::class)
    }

    fun getAgeRangeDelta(): Int {
        return getFromRemoteConfig("age_range_delta", Long::class).toInt()
    }

    /**
     * Repeats the staleness step of getFromRemoteConfig, then reads the raw string from the store
     * so it can be parsed here.
     */
    fun getTravelLocations(): Map<Int, TravelLocation> {
        remoteConfigWrapperImpl.refreshIfStale(
            remoteConfigWrapperImpl::forceRefresh,
            TimeUnit.SECONDS.toMillis(CACHE_EXPIRY_SECONDS),
            appTimeProxy.now()
        )
        val travelLocationsJson = remoteConfigWrapperImpl.getString("travel_standard_locations")

        return try {
            // Keys each location by its hashCode, so locations with equal hash codes collapse into
            // one entry and associateBy keeps the last of them.
            JsonHelper.fromJsonArray(
                travelLocationsJson,
                Array<TravelLocation>::class.java
            ).associateBy { it.hashCode() }
        } catch (_: JsonSyntaxException) {
            mapOf()
        } catch (_: NullPointerException) {
            mapOf()
        }
    }

    /**
     * Default for travel_standard_locations: five named places, with lat and long given as
     * strings.
     */
    val defaultTravelLocationsJson: String
        get() =
            "[{lat=\"51.5074\",long=\"0.1278\",name=\"London\"}, {lat=\"48.8566\",long=\"2.3522\",name=\"Paris\"}, {lat=\"52.3702\",long=\"4.8952\",name=\"Amsterdam\"}, {lat=\"37.7749\",long=\"-122.4194\",name=\"San Francisco\"}, {lat=\"-22.9068\",long=\"-43.1729\",name=\"Rio de Janeiro\"}]"

    fun getDiscoverItemCount(): Int {
        return getFromRemoteConfig("discover_item_count", Long::class).toInt()
    }

    /**
     * Parses lane names and drops nulls; Gson reads an enum name it does not know as null, so
     * unknown lanes vanish rather than reaching callers. Example: a list with one known and one
     * unknown name yields one lane.
     */
    fun getDiscoverLanes(): List<DiscoverLane> {
        val lanesString = getFromRemoteConfig("discover_lane", String::class)
        return try {
            // The cast needs JsonHelper to return a mutable list; removeAll(listOf(null)) removes
            // every null, not just the first.
            JsonHelper.fromJsonArray(lanesString, Array<DiscoverLane>::class.java)
                .also {
                    // remove null entries from the parsed list
                    @Suppress("UNCHECKED_CAST")
                    (it as MutableCollection<DiscoverLane?>).removeAll(listOf(null))
                }
        } catch (_: JsonSyntaxException) {
            // Malformed JSON yields an empty, mutable list.
            ArrayList()
        }
    }

    fun getDiscoverPageList(): List<String> {
        return JsonHelper.fromJsonArray(
            getFromRemoteConfig("discover_page_list", String::class),
            Array<String>::class.java
        )
    }

    /**
     * Same parse and null filter as getDiscoverLanes, for the stats offered on the radar; by
     * default every DisplayStat is offered.
     */
    fun getRadarAvailableStats(): List<DisplayStat> {
        val selectedAspectsString = getFromRemoteConfig("radar_available_stats_post_3_22", String::class)
        return try {
            JsonHelper.fromJsonArray(selectedAspectsString, Array<DisplayStat>::class.java)
                .also {
                    // remove null entries from the parsed list
                    @Suppress("UNCHECKED_CAST")
                    (it as MutableCollection<DisplayStat?>).removeAll(listOf(null))
                }
        } catch (_: JsonSyntaxException) {
            ArrayList()
        }
    }

    fun getFootprintGridviewColumns(): Int {
        return getFromRemoteConfig("footprint_gridview_columns", Long::class).toInt()
    }

    fun getVerifiedUrlLink(): String {
        return getFromRemoteConfig("get_verified_url_link", String::class)
    }

    fun getPopularStrategy(): String {
        return getFromRemoteConfig("popular_strategy", String::class)
    }

    fun isShowChatIconOnRadar(): Boolean {
        return getFromRemoteConfig("show_chat_icon_on_radar", Boolean::class)
    }

    /**
     * Reads show_exit_interview, whose default is false.
     */
    fun isShowGarvaRia(): Boolean {
        return getFromRemoteConfig("show_exit_interview", Boolean::class)
    }

    /**
     * Whether a call that the user ended offers the feedback snackbar; the key has no default
     * here, so the store's fallback (false) holds until the remote config names it.
     */
    fun isShowVideoChatFeedback(): Boolean {
        return getFromRemoteConfig("show_videochat_feedback", Boolean::class)
    }

    fun isShowGetVerifiedOnSideMenu(): Boolean {
        return getFromRemoteConfig("show_get_verified_on_side_menu", Boolean::class)
    }

    fun isShowGroupsOnSideMenu(): Boolean {
        return getFromRemoteConfig("show_groups_on_side_menu", Boolean::class)
    }

    fun isShowLinkedIconOnRadar(): Boolean {
        return getFromRemoteConfig("show_linked_icon_on_radar", Boolean::class)
    }

    fun isShowPlayStoreInAppReview(): Boolean {
        return getFromRemoteConfig("show_play_store_in_app_review", Boolean::class)
    }

    fun isRejectedProfileShowBanner(): Boolean {
        return getFromRemoteConfig("rejected_profile_show_banner", Boolean::class)
    }

    fun isRejectedProfileCheckMessage(): Boolean {
        return getFromRemoteConfig("rejected_profile_check_message", Boolean::class)
    }

    fun isRejectedProfileSupportChat(): Boolean {
        return getFromRemoteConfig("rejected_profile_support_chat", Boolean::class)
    }

    fun isShowReportPictureOnFeed(): Boolean {
        return getFromRemoteConfig("show_report_picture_on_feed", Boolean::class)
    }

    fun isTransactionHistoryVisibility(): Boolean {
        return getFromRemoteConfig("transaction_history_visibility", Boolean::class)
    }

    /**
     * Reads the store directly, so unlike most getters it triggers no staleness refresh. Its
     * default is the SearchFilter() serialized in defaultConfigValues, and parse errors are not
     * caught.
     */
    fun getSignupSearchFilter(): SearchFilter {
        return JsonHelper.fromJson(
            remoteConfigWrapperImpl.getString("signup_search_filter"),
            SearchFilter::class.java
        )
    }

    /**
     * Used by the staleness check (converted to ms) and by initialize (passed in seconds).
     */
    companion object {

        /**
         * Expiry value for fetching the config: 12 hours
         */
        private val CACHE_EXPIRY_SECONDS = TimeUnit.HOURS.toSeconds(12)
    }
}
