package tracking

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

/**
 * Reports what the user does on the Compose radar screen (RadarViewModel): which tab or action,
 * and which column type the lists switch to. Every event carries
 * event_category "radar".
 */
class RadarTracker @Inject constructor(private val analyticsSender: AnalyticsSender) {

    fun trackRadar() = track("radar_nearby_shown")

    fun trackScreen() = track("radar_discover_shown")

    fun trackSearch() = track("radar_activity_shown")

    fun trackFilter() = track("radar_filter_changed")

    fun trackSettings() = track("radar_settings_opened")

    fun trackListColumn() = trackColumn("list")

    fun trackGridSmallColumn() = trackColumn("grid_small")

    fun trackGridBigColumn() = trackColumn("grid_big")

    private fun trackColumn(type: String) {
        analyticsSender.sendEvent("radar_column_type", mapOf("event_category" to "radar", "view_type" to type))
    }

    private fun track(event: String) {
        analyticsSender.sendEvent(event, mapOf("event_category" to "radar"))
    }
}
