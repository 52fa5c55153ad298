/*
 * Completes a notification for a picture like, using a builder the caller provides, but only while
 * the app is in the background. The title is the liker's name. Tapping opens HomeActivity on the
 * cruise tab's likes sub-tab through a task stack. The built notification goes to the caller's
 * callback.
 */
package com.evberio.android.app.fcm.factories

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.cruise.core.ui.CruiseTab
import com.evberio.android.app.core.notification.PushNotificationHelper
import com.evberio.android.app.core.notification.data.model.ReactionData
import com.evberio.android.app.home.ui.HomeActivity

object PictureLikeNotificationFactory {

    /**
     * Shared object state, overwritten on every showLikeNotification call with the current
     * foreground flag.
     */
    private var isAppInForeground = false

    /**
     * Wraps the HomeActivity intent in a TaskStackBuilder PendingIntent with the caller's request
     * code. FLAG_ONE_SHOT lets it fire at most once.
     */
    private fun setContentIntent(context: Context, requestCode: Int, builder: NotificationCompat.Builder) {
        // open the likes tab of the cruise screen
        val resultIntent = Intent(context.applicationContext, HomeActivity::class.java)
            .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.action_cruise)
            .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_SUB_TAB", CruiseTab.LIKES.tabIndex)

        // set the contentIntent to HomeActivity
        val resultPendingIntent = TaskStackBuilder.create(context)
            .addNextIntent(resultIntent)
            .getPendingIntent(requestCode, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(resultPendingIntent)
    }

    private fun buildLikeNotification(
        context: Context,
        builder: NotificationCompat.Builder,
        reactionData: ReactionData,
        requestCode: Int,
        callback: PushNotificationHelper.NotificationCallback,
    ) {
        builder.setContentTitle(reactionData.likerName).setContentText(context.getString(R.string.push_like))
        // The count shown on the notification is set to 0.
        builder.setNumber(0)
        setContentIntent(context, requestCode, builder)
        callback.onNotification(builder.build())
    }

    fun showLikeNotification(
        context: Context,
        reactionData: ReactionData,
        requestCode: Int,
        builder: NotificationCompat.Builder,
        callback: PushNotificationHelper.NotificationCallback,
    ) {
        isAppInForeground = EvbeRioApplication.instance.inForeground
        // While the app is in the foreground nothing is built and the callback is never called.
        if (!isAppInForeground) {
            buildLikeNotification(context, builder, reactionData, requestCode, callback)
        }
    }
}
