/*
 * Reports user actions on the footprints visitors screen to AnalyticsSender. Each track method
 * sends one event whose name identifies the action. Every event carries the same two parameters:
 * category "footprints" and screen name "visitors". The methods share no state, so they can be
 * called in any order.
 */
package app.footprints.analytics

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

class VisitorsAnalytics @Inject constructor(
    private val analytics: AnalyticsSender
) {
    fun trackFullScreen() =
        analytics.sendEvent(
            FOOTPRINT_FULL_SCREEN,
            mapOf(
                EVENT_CATEGORY to FOOTPRINTS,
                SCREEN_NAME to VISITORS
            )
        )

    fun trackBackToVisits() =
        analytics.sendEvent(
            FOOTPRINT_BACK_TO_VISITS,
            mapOf(
                EVENT_CATEGORY to FOOTPRINTS,
                SCREEN_NAME to VISITORS
            )
        )

    fun trackSendMessage() =
        analytics.sendEvent(
            FOOTPRINT_SEND_MESSAGE,
            mapOf(
                EVENT_CATEGORY to FOOTPRINTS,
                SCREEN_NAME to VISITORS
            )
        )

    fun trackViewProfile() =
        analytics.sendEvent(
            FOOTPRINT_VIEW_PROFILE,
            mapOf(
                EVENT_CATEGORY to FOOTPRINTS,
                SCREEN_NAME to VISITORS
            )
        )

    /**
     * The string actually sent is "footprintTappedOnVisitors"; the constant's name never reaches
     * AnalyticsSender.
     */
    fun trackTappedOnVisitors() =
        analytics.sendEvent(
            FOOTPRINT_TOUCHED_ON_VISITORS,
            mapOf(
                EVENT_CATEGORY to FOOTPRINTS,
                SCREEN_NAME to VISITORS
            )
        )

    /**
     * Only the event names differ per action, while the category and screen values are shared. A
     * new tracked action needs just a new name constant and a method that passes the same map.
     */
    companion object {
        private const val EVENT_CATEGORY = "event_category"
        private const val SCREEN_NAME = "screen_name"
        private const val FOOTPRINTS = "footprints"
        private const val VISITORS = "visitors"

        private const val FOOTPRINT_FULL_SCREEN = "footprintFullScreen"
        private const val FOOTPRINT_VIEW_PROFILE = "footprintViewProfile"
        private const val FOOTPRINT_SEND_MESSAGE = "footprintSendMessage"
        private const val FOOTPRINT_BACK_TO_VISITS = "footprintBackToVisits"
        private const val FOOTPRINT_TOUCHED_ON_VISITORS = "footprintTappedOnVisitors"
    }
}
