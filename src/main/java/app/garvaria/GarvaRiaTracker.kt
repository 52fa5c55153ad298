/*
 * Sends analytics events for pausing, deleting, reactivating and logging out of an account through
 * AnalyticsSender. Each method makes one sendEvent call with a fixed id and a fixed map; none
 * takes arguments or keeps state, so calls may come in any order. screen_name groups the events:
 * "deleteAccount" and "pauseAccount" for the choice flows, "accountPaused" for the paused state,
 * and "sorryToSeeYouLeave" after deletion.
 */
package app.garvaria

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

/**
 * Every event carries event_category "garvaRia". Delete and pause reuse the ids
 * "cancelTapped" and "skipTapped", so reports must tell them apart by screen_name and event_label.
 */
class GarvaRiaTracker @Inject constructor(
        private val analyticsManager: AnalyticsSender
) {
    fun trackAccountDeleted() {
        analyticsManager.sendEvent(
                "accountDeleted",
                mapOf(
                        "screen_name" to "sorryToSeeYouLeave",
                        "event_category" to "garvaRia"
                ))
    }

    /**
     * Reported on screen "accountPaused", the same screen as the activate and logout taps.
     */
    fun trackAccountPaused() {
        analyticsManager.sendEvent(
                "accountPaused",
                mapOf(
                        "screen_name" to "accountPaused",
                        "event_category" to "garvaRia"
                ))
    }

    fun trackActivateAccountTapped() {
        analyticsManager.sendEvent(
                "activateAccountTapped",
                mapOf(
                        "screen_name" to "accountPaused",
                        "event_category" to "garvaRia"
                ))
    }

    /**
     * Pairs screen "deleteAccount" with event_label "delete". The pause counterpart sends the same
     * id with "pauseAccount" and "pause".
     */
    fun trackDeleteAccountCancelTapped() {
        analyticsManager.sendEvent(
                "cancelTapped",
                mapOf(
                        "screen_name" to "deleteAccount",
                        "event_label" to "delete",
                        "event_category" to "garvaRia"
                ))
    }

    fun trackDeleteAccountSkipTapped() {
        analyticsManager.sendEvent(
                "skipTapped",
                mapOf(
                        "screen_name" to "deleteAccount",
                        "event_label" to "delete",
                        "event_category" to "garvaRia"
                ))
    }

    /**
     * Carries no event_label, because its id is not shared with the pause flow.
     */
    fun trackDeleteAccountChoiceTapped() {
        analyticsManager.sendEvent(
                "deleteAccountChoiceTapped",
                mapOf(
                        "screen_name" to "deleteAccount",
                        "event_category" to "garvaRia"
                ))
    }

    /**
     * Same id as the delete-flow cancel. Only screen "pauseAccount" and label "pause" separate the
     * two.
     */
    fun trackPauseAccountCancelTapped() {
        analyticsManager.sendEvent(
                "cancelTapped",
                mapOf(
                        "screen_name" to "pauseAccount",
                        "event_label" to "pause",
                        "event_category" to "garvaRia"
                ))
    }

    fun trackPauseAccountSkipTapped() {
        analyticsManager.sendEvent(
                "skipTapped",
                mapOf(
                        "screen_name" to "pauseAccount",
                        "event_label" to "pause",
                        "event_category" to "garvaRia"
                ))
    }

    fun trackPauseAccountChoiceTapped() {
        analyticsManager.sendEvent(
                "pauseAccountChoiceTapped",
                mapOf(
                        "screen_name" to "pauseAccount",
                        "event_category" to "garvaRia"
                ))
    }

    fun trackLogoutAccountTapped() {
        analyticsManager.sendEvent(
                "logoutAccountTapped",
                mapOf(
                        "screen_name" to "accountPaused",
                        "event_category" to "garvaRia"
                ))
    }
}
