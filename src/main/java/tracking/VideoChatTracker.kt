/*
 * Each public method passes one fixed event name, plus its own extra pairs, to track, which sends
 * it through the given AnalyticsSender. No state is kept, so the methods can be called in any
 * order.
 */
package tracking

import com.evberio.android.app.core.analytics.AnalyticsSender

/**
 * Reports what happens in a video call: its direction, acceptance or refusal, how it ended, and
 * the mute and pause switches. Every event carries event_category "videochat".
 */
class VideoChatTracker(private val analyticsSender: AnalyticsSender) {

    fun trackIncomingCall() = track("videochat_call_incoming")

    fun trackOutgoingCall() = track("videochat_call_outgoing")

    fun trackCallFromPush() = track("videochat_call_from_push")

    fun trackCallAccepted() = track("videochat_call_accepted")

    fun trackCallDeclined() = track("videochat_call_declined")

    fun trackCallRejected() = track("videochat_call_rejected")

    fun trackCrossCall() = track("videochat_cross_call")

    fun trackCallFailed(reason: String) = track("videochat_call_failed", "reason" to reason)

    /**
     * For example, trackCallEnded("hangup", 42) sends videochat_call_ended with event_category
     * videochat, reason hangup and duration_seconds 42. The duration stays an Int, which is why
     * the pairs are typed Any.
     */
    fun trackCallEnded(reason: String, durationSeconds: Int) =
        track("videochat_call_ended", "reason" to reason, "duration_seconds" to durationSeconds)

    fun trackAudioMuted() = track("videochat_audio_muted")

    fun trackAudioUnmuted() = track("videochat_audio_unmuted")

    fun trackVideoMuted() = track("videochat_video_muted")

    fun trackVideoUnmuted() = track("videochat_video_unmuted")

    fun trackPaused() = track("videochat_paused")

    private fun track(event: String, vararg values: Pair<String, Any>) {
        // The category pair comes first, so mapOf would let a later pair with the same key replace
        // it.
        analyticsSender.sendEvent(event, mapOf("event_category" to "videochat", *values))
    }
}
