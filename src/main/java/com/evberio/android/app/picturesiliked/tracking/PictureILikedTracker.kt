package com.evberio.android.app.picturesiliked.tracking

import app.travel.lane.EventDeduper
import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

/**
 * Sends the analytics events of the pictures-I-liked list and lane. The lane scroll and the page
 * events are sent once until [reset]; clicks and errors are sent on every call.
 */
class PictureILikedTracker @Inject constructor(
    private val analyticsSender: AnalyticsSender
) {
    private var trackedKeys = EventDeduper()

    private fun sendOnce(event: String) {
        if (!trackedKeys.wasTracked(event)) {
            analyticsSender.sendEvent(event)
            trackedKeys.markTracked(event)
        }
    }

    /** Lets the once-only events be sent again. */
    fun reset() {
        trackedKeys = EventDeduper()
    }

    fun trackPicturesILiked() = sendOnce("pictures_i_liked_lane_scroll")

    fun trackPictureClick() {
        analyticsSender.sendEvent("pictures_i_liked_picture_click")
    }

    fun pageShown() = sendOnce("pictures_i_liked_page_shown")

    fun scrollEnd() = sendOnce("pictures_i_liked_scroll_end")

    fun exit() {
        analyticsSender.sendEvent("pictures_i_liked_exit")
    }

    fun trackError(screen: String, errorCode: String?) {
        analyticsSender.sendEvent(
            "pictures_i_liked_error",
            mapOf("screen" to screen, "error_code" to (errorCode ?: ""))
        )
    }
}
