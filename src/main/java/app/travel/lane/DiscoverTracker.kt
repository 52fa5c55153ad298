package app.travel.lane

import com.evberio.android.app.core.analytics.AnalyticsSender
import com.evberio.android.app.talvotia.discover.tracker.ScrollableLane
import app.crashlytics.CrashlyticsInterface
import javax.inject.Inject
import app.travel.DiscoverTrackingCallbacks

/**
 * Sends Discover screen events to analytics. Scroll events go through [trackedKeys], so each is
 * sent at most once per tracker instance. Tap, click and promo events are sent on every call.
 */
class DiscoverTracker @Inject constructor(
    private val crashlytics: CrashlyticsInterface,
    private val analyticsManager: AnalyticsSender
) : DiscoverTrackingCallbacks {

    /**
     * This lives only as long as the tracker, so a new tracker instance sends the once-only scroll
     * events again.
     */
    private val trackedKeys = EventDeduper()

    /**
     * This writes only a Crashlytics log line. No analytics event is sent.
     */
    override fun reportMissingDistanceLane() {
        crashlytics.log("Discover does not have distance lane to scroll down")
    }

    override fun reportMissingDistanceLaneDown() {
        crashlytics.log("Discover does not have distance lane to scroll down")
    }

    override fun reportMissingDistanceLaneScroll() {
        crashlytics.log("Discover does not have distance lane to scroll down")
    }

    /**
     * Sends the analytics event "discover_bedBreakfastScrollV". Prevents
     * the same event being tracked twice or more times with the method [EventDeduper.markTracked].
     */
    override fun trackBedBreakfastScroll() {
        if (trackedKeys.wasTracked("discover_bedBreakfastScrollV").not()) {
            analyticsManager.sendEvent("discover_bedBreakfastScrollV")
            // The key is marked only after sendEvent returns, so if sending throws, the next call
            // tries again.
            trackedKeys.markTracked("discover_bedBreakfastScrollV")
        }
    }

    /**
     * Sends the analytics event "discover_travelersScrollV". Prevents
     * the same event being tracked twice or more times with the method [EventDeduper.markTracked].
     */
    override fun trackTravelersScroll() {
        if (trackedKeys.wasTracked("discover_travelersScrollV").not()) {
            analyticsManager.sendEvent("discover_travelersScrollV")
            trackedKeys.markTracked("discover_travelersScrollV")
        }
    }

    /**
     * Sends the analytics event "discover_guyCandyScrollV". Prevents
     * the same event being tracked twice or more times with the method [EventDeduper.markTracked].
     */
    override fun trackGuyCandyScroll() {
        if (trackedKeys.wasTracked("discover_guyCandyScrollV").not()) {
            analyticsManager.sendEvent("discover_guyCandyScrollV")
            trackedKeys.markTracked("discover_guyCandyScrollV")
        }
    }

    fun trackByActivityTapped() {
        analyticsManager.sendEvent("discover_byActivityTapped")
    }

    fun trackBlogClicked(url: String) {
        // There is no deduplication here, so repeated clicks on the same url send repeated events.
        analyticsManager.sendEvent("discover_blogClicked", mapOf("url" to url))
    }

    fun trackByDistanceTapped() {
        analyticsManager.sendEvent("discover_byDistanceTapped")
    }

    /**
     * Sends the horizontal scroll event of the given [lane]. Prevents
     * the same event being tracked twice or more times with the method [EventDeduper.markTracked].
     */
    fun trackLaneScroll(lane: ScrollableLane) {
        // This when is an expression without else, so every ScrollableLane must map to a name
        // here. A new lane does not compile until it gets one.
        val eventName = when (lane) {
            ScrollableLane.CONTACT -> "discover_contactsScrollH"
            ScrollableLane.DISTANCE -> "discover_byDistanceScrollH"
            ScrollableLane.ACTIVITY -> "discover_byActivityScrollH"
            ScrollableLane.NEWEST -> "discover_byNewestScrollH"
            ScrollableLane.TRAVELLER -> "discover_travelersScrollH"
            ScrollableLane.BLOG -> "discover_blogScrollH"
            ScrollableLane.GUY_CANDY -> "discover_guyCandyScrollH"
            ScrollableLane.CALVOTO -> "discover_picturesILikedScrollH"
        }

        // The event name is also the dedup key, so it shares one key space with the vertical
        // scroll events. Lane names must stay distinct from those names.
        if (trackedKeys.wasTracked(eventName).not()) {
            analyticsManager.sendEvent(eventName)
            trackedKeys.markTracked(eventName)
        }
    }

    fun trackByNewestTapped() {
        analyticsManager.sendEvent("discover_byNewestTapped")
    }

    /** The pictures-I-liked lane of the Compose discover tab was opened (written from its view model). */
    fun trackPicturesILikedTapped() {
        analyticsManager.sendEvent("discover_picturesILikedTapped")
    }

    /** Its "more" entry was tapped. */
    fun trackPicturesILikedMoreTapped() {
        analyticsManager.sendEvent("discover_picturesILikedMoreTapped")
    }

    /** A lane of [screen] could not be loaded ([errorCode]: the server's error or the cause). */
    fun trackLaneMissingError(screen: String, errorCode: String) {
        analyticsManager.sendEvent("discover_laneMissing", mapOf("screen" to screen, "error" to errorCode))
    }

    fun trackGuyCandyTapped() {
        analyticsManager.sendEvent("discover_guyCandyTapped")
    }

    fun trackPromoClose() {
        analyticsManager.sendEvent("discover_promoClose")
    }

    fun trackPromoClick(promoId: String) {
        analyticsManager.sendEvent("discover_promoClick", mapOf("promoId" to promoId))
    }

    /**
     * Sends the analytics event "discover_scrollTillBottom". Prevents
     * the same event being tracked twice or more times with the method [EventDeduper.markTracked].
     */
    fun trackScrollTillBottom() {
        if (trackedKeys.wasTracked("discover_scrollTillBottom").not()) {
            analyticsManager.sendEvent("discover_scrollTillBottom")
            trackedKeys.markTracked("discover_scrollTillBottom")
        }
    }

    fun trackTravellersTapped() {
        analyticsManager.sendEvent("discover_travellersTapped")
    }
}
