/*
 * Sends push-notification lifecycle events to AnalyticsManager. The received and opened events for
 * one push type carry an event_category of cruise, and the opened event also names a screen. The
 * visitors push events for received, opened and dismissed are sent with only their event names.
 * The injected context is stored but no method here reads it.
 */
package com.evberio.android.app.fcm.tracker

import analytics.AnalyticsManager
import android.content.Context
import javax.inject.Inject

class NotificationTracker @Inject constructor(
    private val context: Context,
    private val analyticsManager: AnalyticsManager,
) {
    fun trackPushOpened() {
        analyticsManager.trackEvent(
            "pl_push_opened",
            map = mapOf(
                "event_category" to "cruise",
                "screen_name" to "likedPictureScreen"
            )
        )
    }

    fun trackPushReceived() {
        analyticsManager.trackEvent(
            "pl_push_received",
            map = mapOf("event_category" to "cruise")
        )
    }

    fun trackVisitorsPushDismissed() {
        analyticsManager.trackEvent("vp_visitors_push_dismissed")
    }

    fun trackVisitorsPushReceived() {
        analyticsManager.trackEvent("vp_visitors_push_received")
    }

    fun trackVisitorsPushOpened() {
        analyticsManager.trackEvent("vp_visitors_push_opened")
    }
}
