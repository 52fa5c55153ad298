/*
 * Sends interview analytics events through the injected sender, with each method mapping its
 * arguments onto a fixed event name and fixed parameter keys.
 */
package app.interview

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

class SlideInterviewAnalytics @Inject constructor(private val analyticsManager: AnalyticsSender) {

    /**
     * The duration is sent as a raw Int, in whatever unit the caller measures.
     */
    fun trackDismissed(cardName: String, interviewDuration: Int) =
        analyticsManager.sendEvent(
            "si_dismissed",
            mapOf(
                "cardName" to cardName,
                "interviewDuration" to interviewDuration
            )
        )

    fun trackFinished(interviewDuration: Int) =
        analyticsManager.sendEvent(
            "si_finished",
            mapOf(
                "interviewDuration" to interviewDuration
            )
        )

    fun trackStarted() = analyticsManager.sendEvent("si_started")

    /**
     * Each flag becomes its own Boolean parameter, so one event can report several choices at
     * once, for example all three true.
     */
    fun trackLookingForSelected(sex: Boolean, friendship: Boolean, relationship: Boolean) =
        analyticsManager.sendEvent(
            "si_lookingfor_selected",
            mapOf(
                "Sex" to sex,
                "Friendship" to friendship,
                "Relationship" to relationship
            )
        )

    /**
     * The skipped argument is sent under the key cardSkipped, not skipped.
     */
    fun trackNextCard(cardName: String, skipped: Boolean) =
        analyticsManager.sendEvent(
            "si_next_card",
            mapOf(
                "cardName" to cardName,
                "cardSkipped" to skipped
            )
        )
}
