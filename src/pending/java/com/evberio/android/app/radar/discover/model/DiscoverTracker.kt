/*
 * Sends analytics events for the discover screen through AnalyticsManager. Tap, click and promo
 * methods send their event on every call. The scroll methods share one OncePerEventCoordinator
 * keyed by event name: an event is sent only if the coordinator does not report it as tracked, and
 * it is marked right after sending. Three DiscoverScrollTracker overrides send nothing and only
 * write a Crashlytics log line.
 */
package com.evberio.android.app.radar.discover.model

import analytics.AnalyticsManager
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.utils.OncePerEventCoordinator
import javax.inject.Inject
import tracking.DiscoverScrollTracker

class DiscoverTracker @Inject constructor(
    private val crashlytics: CrashlyticsInterface,
    private val analyticsManager: AnalyticsManager
) : DiscoverScrollTracker {
    /**
     * Shared by every deduplicated method. Keys are the literal event names, so a horizontal lane
     * name ending in H and a vertical one ending in V are tracked separately.
     */
    private val oncePerEventOnlyCoordinator = OncePerEventCoordinator()

    fun trackByActivityTapped() {
        analyticsManager.trackEvent("discover_byActivityTapped")
    }

    /**
     * The url goes along in the extra map under the key url. This event is not deduplicated, so
     * each click is sent.
     */
    fun trackBlogClicked(url: String) {
        val map = mapOf("url" to url)
        analyticsManager.trackEvent("discover_blogClicked", extra = map)
    }

    /**
     * Sends no analytics event; the call only leaves a Crashlytics log entry.
     */
    override fun trackDistanceLaneScroll() {
        crashlytics.log("Discover does not have distance lane to scroll down")
    }

    override fun trackActivityLaneScroll() {
        crashlytics.log("Discover does not have distance lane to scroll down")
    }

    /**
     * Check, send, then mark. Marking happens only after trackEvent returns, so if trackEvent
     * throws, the name stays unmarked and a later call tries again.
     */
    override fun trackBedBreakfastScroll() {
        if (!oncePerEventOnlyCoordinator.isTracked("discover_bedBreakfastScrollV")) {
            analyticsManager.trackEvent("discover_bedBreakfastScrollV")
            oncePerEventOnlyCoordinator.markTracked("discover_bedBreakfastScrollV")
        }
    }

    fun trackByDistanceTapped() {
        analyticsManager.trackEvent("discover_byDistanceTapped")
    }

    /**
     * The when is an expression over the enum, so Kotlin makes it cover every ScrollableLane, and
     * a new constant needs its own event name here. Example: CALVOTO maps to
     * discover_picturesILikedScrollH; the first call sends it, and later calls with CALVOTO find
     * it tracked and send nothing.
     */
    fun trackLaneScroll(lane: ScrollableLane) {
        val laneName = when (lane) {
            ScrollableLane.CONTACT ->
                "discover_contactsScrollH"
            ScrollableLane.DISTANCE ->
                "discover_byDistanceScrollH"
            ScrollableLane.ACTIVITY ->
                "discover_byActivityScrollH"
            ScrollableLane.NEWEST ->
                "discover_byNewestScrollH"
            ScrollableLane.TRAVELLER ->
                "discover_travelersScrollH"
            ScrollableLane.BLOG ->
                "discover_blogScrollH"
            ScrollableLane.GUY_CANDY ->
                "discover_guyCandyScrollH"
            ScrollableLane.CALVOTO ->
                "discover_picturesILikedScrollH"
        }

        if (!oncePerEventOnlyCoordinator.isTracked(laneName)) {
            analyticsManager.trackEvent(laneName)
            oncePerEventOnlyCoordinator.markTracked(laneName)
        }
    }

    override fun trackTravelersScroll() {
        if (!oncePerEventOnlyCoordinator.isTracked("discover_travelersScrollV")) {
            analyticsManager.trackEvent("discover_travelersScrollV")
            oncePerEventOnlyCoordinator.markTracked("discover_travelersScrollV")
        }
    }

    fun trackByNewestTapped() {
        analyticsManager.trackEvent("discover_byNewestTapped")
    }

    override fun trackNewestLaneScroll() {
        crashlytics.log("Discover does not have distance lane to scroll down")
    }

    fun trackGuyCandyTapped() {
        analyticsManager.trackEvent("discover_guyCandyTapped")
    }

    override fun trackGuyCandyScroll() {
        if (!oncePerEventOnlyCoordinator.isTracked("discover_guyCandyScrollV")) {
            analyticsManager.trackEvent("discover_guyCandyScrollV")
            oncePerEventOnlyCoordinator.markTracked("discover_guyCandyScrollV")
        }
    }

    fun trackPromoClose() {
        analyticsManager.trackEvent("discover_promoClose")
    }

    fun trackPromoClick(promoId: String) {
        analyticsManager.trackEvent("discover_promoClick", extra = mapOf("promoId" to promoId))
    }

    fun trackScrollTillBottom() {
        if (!oncePerEventOnlyCoordinator.isTracked("discover_scrollTillBottom")) {
            analyticsManager.trackEvent("discover_scrollTillBottom")
            oncePerEventOnlyCoordinator.markTracked("discover_scrollTillBottom")
        }
    }

    fun trackTravellersTapped() {
        analyticsManager.trackEvent("discover_travellersTapped")
    }
}
