/*
 * Turns the data map of a missed-visits reengagement push into a system notification. The visitor
 * count is parsed from the visitorsCount entry. buildNotification returns null when visitor pushes
 * are turned off in preferences or when the count is 0. Tapping the notification and dismissing it
 * each broadcast a NotificationReceiver.HANDLE_NOTIFICATION intent with the same event name but a
 * different EXTRA_ACTION.
 */
package app.push

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.content.ContextCompat
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.notification.PushNotificationHelper
import com.evberio.android.app.core.notification.data.model.PushMessage

/**
 *  Builds REENGAGEMENT_MISSED_VISIT_COUNT notification
 */

class PushNotificationBuilder(
    private val data: Map<String, String>
) {

    private fun buildShowVisitorsIntent() = Intent("NotificationReceiver.HANDLE_NOTIFICATION")
        .putExtra(
            "EXTRA_ACTION",
            "ACTION_SHOW_NEW_VISITORS"
        )
        .putExtra(
            "EXTRA_EVENT_NAME",
            PushMessage.EVENT_NAME.REENGAGEMENT_MISSED_VISIT_COUNT.getName()
        )

    private fun buildDeleteIntent() = Intent("NotificationReceiver.HANDLE_NOTIFICATION")
        .putExtra(
            "EXTRA_ACTION",
            "ACTION_DELETE_NOTIFICATION"
        )
        .putExtra(
            "EXTRA_EVENT_NAME",
            PushMessage.EVENT_NAME.REENGAGEMENT_MISSED_VISIT_COUNT.getName()
        )

    /**
     * A missing or non-numeric value such as "abc" is recorded to Crashlytics and becomes 0, which
     * suppresses the notification; a value of "3" gives 3.
     */
    private fun getVisitorsCount(): Int = try {
        data["visitorsCount"].orEmpty().toInt()
    } catch (e: NumberFormatException) {
        EvbeRioApplication.instance.crashlytics.recordException(e)
        EvbeRioApplication.instance.crashlytics.log("Exception visitorsCount not found")
        0
    }

    fun buildNotification(context: Context): Notification? {
        // The count is used for the zero check and is also passed twice to getQuantityString, once
        // to pick the plural form and once to fill in the number.
        val count = getVisitorsCount()
        return if (EvbeRioPreferences.isVisitorPushEnabled() && count != 0) {
            // The tap and delete PendingIntents use request codes 0 and 1. Their intents share an
            // action and differ only in extras, which PendingIntent matching ignores. Each one is
            // one-shot and immutable.
            PushNotificationHelper.createNotificationBuilder(
                context,
                "visitors"
            )
                .setContentIntent(
                    PendingIntent.getBroadcast(
                        context,
                        0,
                        buildShowVisitorsIntent(),
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                .setContentTitle(context.getString(R.string.app_name))
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.push))
                .setColor(
                    ContextCompat.getColor(
                        context,
                        R.color.notification_visitors
                    )
                )
                .setSmallIcon(R.drawable.ic_visibility_24dp)
                .setContentText(context.resources.getQuantityString(R.plurals.notification_visitor_text, count, count))
                .setDeleteIntent(
                    PendingIntent.getBroadcast(
                        context,
                        1,
                        buildDeleteIntent(),
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                .build()
        } else null
    }

}
