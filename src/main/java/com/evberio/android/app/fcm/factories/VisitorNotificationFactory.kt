/*
 * Builds the notification for a visitors push, or returns null unless the visitor push preference
 * is on and the payload reports a nonzero visitor count. The count is parsed from the
 * "visitorsCount" key of the map given to the constructor. Tapping and dismissing send two
 * one-shot broadcasts with the "NotificationReceiver.HANDLE_NOTIFICATION" action. These differ in
 * EXTRA_ACTION and are both tagged with the REENGAGEMENT_MISSED_VISIT_COUNT event name.
 */
package com.evberio.android.app.fcm.factories

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.content.ContextCompat
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.notification.PushNotificationHelper
import com.evberio.android.app.core.notification.data.model.PushMessage

class VisitorNotificationFactory(private val data: Map<String, String>) {
    /**
     * Parsed again on every read. A missing or non-numeric value fails to parse, is recorded and
     * logged to crashlytics, and yields 0, which suppresses the notification.
     */
    private val visitorsCount: Int
        get() {
            var count = 0
            try {
                count = data["visitorsCount"].orEmpty().toInt()
            } catch (nfe: NumberFormatException) {
                EvbeRioApplication.instance.crashlytics.recordException(nfe)
                EvbeRioApplication.instance.crashlytics.log("Exception visitorsCount not found")
            }
            return count
        }

    fun buildVisitorNotification(context: Context): Notification? {
        // Read once into a local so the getter's parsing and logging run a single time per build.
        val visitorCount = visitorsCount
        // For a payload of "3", the count 3 passes this check and is used twice below: once to
        // pick the plural form and once to fill in its number.
        return if (EvbeRioPreferences.isVisitorPushEnabled() && visitorCount != 0) {
            // Request codes 0 and 1 keep the content and delete PendingIntents separate, since
            // both intents share one action and Intent equality ignores extras; FLAG_ONE_SHOT lets
            // each be sent only once.
            PushNotificationHelper.createNotificationBuilder(context, "visitors")
                .setContentIntent(
                    PendingIntent.getBroadcast(
                        context,
                        0,
                        createShowVisitorsIntent(),
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                    )
                ).setContentTitle(context.getString(R.string.text_new_visitor))
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.ic_stat_view
                    )
                ).setColor(ContextCompat.getColor(context, R.color.prBlue))
                .setSmallIcon(R.drawable.ic_stat_romeo)
                .setContentText(
                    context.resources.getQuantityString(
                        R.plurals.txt_push_visitor_count,
                        visitorCount,
                        visitorCount
                    )
                ).setDeleteIntent(
                    PendingIntent.getBroadcast(
                        context,
                        1,
                        createDeleteVisitorsIntent(),
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                    )
                ).build()
        } else {
            null
        }
    }

    private fun createShowVisitorsIntent(): Intent {
        return Intent("NotificationReceiver.HANDLE_NOTIFICATION")
            .putExtra("EXTRA_ACTION", "ACTION_SHOW_NEW_VISITORS")
            .putExtra(
                "EXTRA_EVENT_NAME",
                PushMessage.EVENT_NAME.REENGAGEMENT_MISSED_VISIT_COUNT.getName()
            )
    }

    private fun createDeleteVisitorsIntent(): Intent {
        return Intent("NotificationReceiver.HANDLE_NOTIFICATION")
            .putExtra("EXTRA_ACTION", "ACTION_DELETE_NOTIFICATION")
            .putExtra(
                "EXTRA_EVENT_NAME",
                PushMessage.EVENT_NAME.REENGAGEMENT_MISSED_VISIT_COUNT.getName()
            )
    }
}
