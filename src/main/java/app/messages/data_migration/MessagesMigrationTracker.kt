/*
 * Sends the counts and outcome of one message migration run as a single analytics event, routed
 * only to Firebase, with each argument passed unchanged under its own key.
 */
package app.messages.data_migration

import com.evberio.android.app.core.analytics.AnalyticsReceiver
import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

/**
 * Reports one run of the message migration from the old database to the room database.
 */
class MessagesMigrationTracker @Inject constructor(
    private val analyticsSender: AnalyticsSender
) {
    /**
     * Values go out as given: nothing here checks that failures are at most the message count, or
     * how the two flags relate.
     */
    fun trackMigration(
        numberOfMessages: Int,
        numberOfFailures: Int,
        totalTimeSeconds: Int,
        isMigrationCompleted: Boolean,
        isMigrationSuccessful: Boolean
    ) {
        // Renaming the event or any key sends that value under a new name.
        analyticsSender.sendEvent(
            "messages_migration",
            listOf(AnalyticsReceiver.Firebase),
            mapOf(
                "number_of_messages" to numberOfMessages,
                "number_of_failures" to numberOfFailures,
                "total_time_seconds" to totalTimeSeconds,
                "is_migration_completed" to isMigrationCompleted,
                "is_migration_successful" to isMigrationSuccessful
            )
        )
    }
}
