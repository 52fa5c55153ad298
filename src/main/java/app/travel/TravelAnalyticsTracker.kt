/*
 * Turns travel-screen interactions into analytics events through AnalyticsSender. Six scroll hooks
 * implement DiscoverTrackingCallbacks; the other methods are called directly. Most methods send a
 * fixed event name with no parameters, while trackFilterOpen, trackSpartacusBlogOpened and
 * trackError attach one string parameter. trackLaneScrolled and trackLanesScrollDown check
 * laneSeenTracker before sending and mark the name afterwards, so a repeated name is not sent
 * again.
 */
package app.travel

import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.analytics.AnalyticsSender
import app.travel.lane.EventDeduper
import javax.inject.Inject

class TravelAnalyticsTracker @Inject constructor(
    private val application: EvbeRioApplication,
    private val analyticsManager: AnalyticsSender
) : DiscoverTrackingCallbacks {

    /**
     * Shared by trackLaneScrolled and trackLanesScrollDown, so a lane called
     * "travel_lanes_scroll_down" would share its record with the scroll-down event.
     */
    private val laneSeenTracker = EventDeduper()

    override fun trackDistanceScroll() {
        analyticsManager.sendEvent("travel_distanceScroll")
    }

    override fun trackNewestScroll() {
        analyticsManager.sendEvent("travel_newestScroll")
    }

    override fun trackBedBreakfastScroll() {
        analyticsManager.sendEvent("travel_bedBreakfastScroll")
    }

    override fun trackTravellersScroll() {
        analyticsManager.sendEvent("travel_travellersScroll")
    }

    override fun trackActivityScroll() {
        analyticsManager.sendEvent("travel_activityScroll")
    }

    override fun trackPopularScroll() {
        analyticsManager.sendEvent("travel_popularScroll")
    }

    fun trackActivityTapped() {
        analyticsManager.sendEvent("travel_activityTapped")
    }

    fun trackDistanceTapped() {
        analyticsManager.sendEvent("travel_distanceTapped")
    }

    fun trackMapExploreTapped() {
        analyticsManager.sendEvent("travel_mapExploreTapped")
    }

    fun trackItineraryItemAdded() {
        analyticsManager.sendEvent("travel_itineraryItemAdded")
    }

    fun trackItineraryItemCancelled() {
        analyticsManager.sendEvent("travel_itineraryItemCancelled")
    }

    fun trackItineraryItemDeleted() {
        analyticsManager.sendEvent("travel_itineraryItemDeleted")
    }

    fun trackItineraryItemEdited() {
        analyticsManager.sendEvent("travel_itineraryItemEdited")
    }

    fun trackSelectLocation() {
        analyticsManager.sendEvent("travel_selectLocation")
    }

    fun trackNewestTapped() {
        analyticsManager.sendEvent("travel_newestTapped")
    }

    /**
     * The event name and the parameter key are both "filter_open"; the caller's source string is
     * the value.
     */
    fun trackFilterOpen(source: String) {
        analyticsManager.sendEvent(
            "filter_open",
            mapOf("filter_open" to source)
        )
    }

    fun trackPopularTapped() {
        analyticsManager.sendEvent("travel_popularTapped")
    }

    fun trackSpartacusBlogOpened(category: String) {
        analyticsManager.sendEvent(
            "travel_spartacus_blog_opened",
            mapOf("travel_spartacus_category" to category)
        )
    }

    /**
     * The lane name is itself the event name. For example, calling with "x" twice sends "x" once,
     * because the second call finds it already marked.
     */
    fun trackLaneScrolled(laneName: String) {
        // each lane event is sent only once
        if (!laneSeenTracker.wasTracked(laneName)) {
            analyticsManager.sendEvent(laneName)
            laneSeenTracker.markTracked(laneName)
        }
    }

    fun trackTravellersTapped() {
        analyticsManager.sendEvent("travel_travellersTapped")
    }

    /**
     * The caller's error text is sent unchanged as the travel_error parameter value.
     */
    fun trackError(error: String) {
        analyticsManager.sendEvent(
            "travel_error",
            mapOf("travel_error" to error)
        )
    }

    /**
     * Uses the same record as the lane events, keyed by the event name itself.
     */
    fun trackLanesScrollDown() {
        // sent only once
        if (!laneSeenTracker.wasTracked("travel_lanes_scroll_down")) {
            analyticsManager.sendEvent("travel_lanes_scroll_down")
            laneSeenTracker.markTracked("travel_lanes_scroll_down")
        }
    }
}
