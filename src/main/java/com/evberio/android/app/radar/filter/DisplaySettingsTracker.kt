package com.evberio.android.app.radar.filter

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

/**
 * Reports the radar display settings being opened and saved (for RadarDisplaySettingsViewModel).
 */
class DisplaySettingsTracker @Inject constructor(private val analyticsManager: AnalyticsSender) {

    fun trackDisplaySettingsOpened() = track("display_settings_opened")

    fun trackDisplaySettingsSaved() = track("display_settings_saved")

    private fun track(event: String) {
        analyticsManager.sendEvent(event, mapOf("event_category" to "radar"))
    }
}
