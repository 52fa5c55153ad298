/*
 * Reports push-notification lifecycle events through the injected AnalyticsSender, one method per
 * event. The pl_ events carry a fixed parameter map with the category cruise, and the opened event
 * also names a screen; the vp_ visitor events are sent by name alone, with no parameters.
 */
package push.analytics

import android.content.Context
import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

class PushAnalytics @Inject constructor(
    private val context: Context,
    private val analyticsManager: AnalyticsSender
) {

    fun onPushOpened() {
        analyticsManager.sendEvent(
            "pl_push_opened",
            mapOf(
                "event_category" to "cruise",
                "screen_name" to "likedPictureScreen"
            )
        )
    }

    fun onPushReceived() {
        analyticsManager.sendEvent(
            "pl_push_received",
            mapOf(
                "event_category" to "cruise"
            )
        )
    }

    fun onVisitorsPushDismissed() {
        analyticsManager.sendEvent("vp_visitors_push_dismissed")
    }

    fun onVisitorsPushReceived() {
        analyticsManager.sendEvent("vp_visitors_push_received")
    }

    fun onVisitorsPushOpened() {
        analyticsManager.sendEvent("vp_visitors_push_opened")
    }
}
