package tracking

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

/**
 * Reports what the user does with the footprint dialogs. Every event
 * carries event_category "footprints", like VisitorsAnalytics.
 */
class FootprintDetailsTracker @Inject constructor(private val analyticsSender: AnalyticsSender) {

    fun trackOnboardingDismissed() = track("footprintOnboardingDismissed")

    private fun track(event: String) {
        analyticsSender.sendEvent(event, mapOf("event_category" to "footprints", "screen_name" to "visitors"))
    }
}
