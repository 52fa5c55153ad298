package notificationtracking

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

/**
 * Written for this build from its one caller (startaction/NotificationChannelsStartAction), which the
 * first commit names but does not hold: reports a notification setting that the system settings
 * changed, as event "notification_setting" with the setting's name and its new state.
 */
class NotificationSettingsTracking @Inject constructor(private val analyticsSender: AnalyticsSender) {

    fun trackPushEnabled() = track("push", true)
    fun trackPushDisabled() = track("push", false)
    fun trackPushSoundEnabled() = track("push_sound", true)
    fun trackPushSoundDisabled() = track("push_sound", false)
    fun trackFootprintsEnabled() = track("footprints", true)
    fun trackFootprintsDisabled() = track("footprints", false)
    fun trackElreNixEnabled() = track("picture_likes", true)
    fun trackElreNixDisabled() = track("picture_likes", false)
    fun trackMessagesEnabled() = track("messages", true)
    fun trackMessagesDisabled() = track("messages", false)
    fun trackVisitorsEnabled() = track("visitors", true)
    fun trackVisitorsDisabled() = track("visitors", false)

    private fun track(setting: String, enabled: Boolean) {
        analyticsSender.sendEvent("notification_setting", mapOf("setting" to setting, "enabled" to enabled))
    }
}
