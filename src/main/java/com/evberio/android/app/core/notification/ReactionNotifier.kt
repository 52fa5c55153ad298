/*
 * Shows a notification when someone reacts, but only while the app is not in the foreground.
 * notifyReaction records the foreground state. When the app is in the background,
 * buildLikesNotification fills a caller-supplied builder with the liker's name and a fixed text.
 * It then attaches a content intent to the likes sub-tab and delivers the built notification to
 * the callback.
 */
package com.evberio.android.app.core.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.notification.data.model.ReactionData
import com.evberio.android.app.cruise.core.ui.CruiseTab
import com.evberio.android.app.home.ui.HomeActivity

object ReactionNotifier {

    /**
     * Overwritten on every notifyReaction call with the application's foreground flag.
     */
    private var wasAppInForeground = false

    private fun addLikesAction(
        context: Context,
        requestCode: Int,
        builder: NotificationCompat.Builder
    ) {
        val intent: Intent =
            Intent(context.applicationContext, HomeActivity::class.java)
                .putExtra(
                    "com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.menuCruise
                )
                .putExtra(
                    "com.evberio.android.app.core.activities.HomeActivity.EXTRA_SUB_TAB",
                    CruiseTab.LIKES.tabIndex
                )

        // The home intent is wrapped in a task stack. The caller's requestCode distinguishes this
        // PendingIntent from others, and FLAG_ONE_SHOT lets it be used once.
        val personPendingIntent = TaskStackBuilder.create(context)
            .addNextIntent(intent)
            .getPendingIntent(requestCode, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

        builder.setContentIntent(personPendingIntent)
    }

    private fun buildLikesNotification(
        context: Context,
        builder: NotificationCompat.Builder,
        reaction: ReactionData,
        requestCode: Int,
        callback: PushNotificationHelper.NotificationCallback
    ) {
        builder.setContentTitle(reaction.likerName).setContentText(
            context.getString(
                R.string.pr_push_notification_reaction_change
            )
        )

        // Sets the count shown with the notification to 0, overriding any value on the caller's
        // builder.
        builder.setNumber(0)
        addLikesAction(context, requestCode, builder)

        callback.onNotification(builder.build())
    }

    fun notifyReaction(
        context: Context,
        data: ReactionData,
        requestCode: Int,
        builder: NotificationCompat.Builder,
        callback: PushNotificationHelper.NotificationCallback
    ) {
        wasAppInForeground = EvbeRioApplication.instance.inForeground
        // In the foreground nothing is built and the callback is not called.
        if (!wasAppInForeground) {
            buildLikesNotification(context, builder, data, requestCode, callback)
        }
    }
}
