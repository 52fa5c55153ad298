/*
 * Turns quick-share request and grant push payloads into Android notifications that show the
 * sender's profile picture. Each public show method first parses the data map into a message model
 * and caches it through FcmListenerService. It then loads a 106 dp picture, and inside the image
 * loader's callback it builds the notification and hands it to the caller's NotificationCallback.
 * The two private builders share one layout and differ in plural text, delete request code and
 * action: requests get a grant-access action and grants get a show-shared action. Every action and
 * delete PendingIntent is a broadcast with the "NotificationReceiver.HANDLE_NOTIFICATION" action,
 * told apart by its EXTRA_ACTION extra.
 */
package com.evberio.android.app.fcm.factories

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import app.image.ImageLoader
import ui.widget.DimensionUtils
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.core.notification.FcmListenerService
import com.evberio.android.app.core.notification.PushNotificationHelper
import com.evberio.android.app.core.notification.data.model.PushMessageChat
import com.evberio.android.app.core.notification.data.model.PushQuickShareGrant
import com.evberio.android.app.core.notification.data.model.PushQuickShareRequest

class QuickShareNotificationFactory {

    fun showQuickShareRequest(
        context: Context,
        data: Map<String, String>,
        callback: PushNotificationHelper.NotificationCallback,
    ) {
        val quickShareRequest: PushQuickShareRequest
        // Only a NumberFormatException from parsing is caught here; it is logged and the method
        // returns before anything is cached or shown.
        try {
            quickShareRequest = PushQuickShareRequest(data)
        } catch (e: NumberFormatException) {
            EvbeRioApplication.instance.crashlytics.log("${QuickShareNotificationFactory::class.java.simpleName}: QuickShareRequest notification could not be parsed! ${e.cause}")
            return
        }

        val profilePicSize = DimensionUtils.dpToPixels(context, 106)
        // The message is cached before the picture loads, so it stays cached even if the loader
        // never reaches the callback below.
        FcmListenerService.cachePushMessage(quickShareRequest)

        // callback.onNotification runs only when the loader invokes this lambda, with whatever
        // bitmap it supplies; the builders accept Bitmap?, so a null large icon is allowed.
        ImageLoader().loadPictureBitmap(context, quickShareRequest.mSender.picIdentifier, profilePicSize) {
            callback.onNotification(buildRequestNotification(context, quickShareRequest, it))
        }
    }

    fun showQuickShareGrant(
        context: Context,
        data: Map<String, String>,
        callback: PushNotificationHelper.NotificationCallback,
    ) {
        val quickShareGrant: PushQuickShareGrant
        try {
            quickShareGrant = PushQuickShareGrant(data)
        } catch (e: Throwable) {
            EvbeRioApplication.instance.crashlytics.log("${QuickShareNotificationFactory::class.java.simpleName}: QuickShareGrant notification could not be parsed! ${e.cause}")
            return
        }

        val profilePicSize = DimensionUtils.dpToPixels(context, 106)
        FcmListenerService.cachePushMessage(quickShareGrant)

        ImageLoader().loadPictureBitmap(context, quickShareGrant.mSender.picIdentifier, profilePicSize) {
            callback.onNotification(buildGrantNotification(context, quickShareGrant, it))
        }
    }

    private fun buildRequestNotification(
        context: Context,
        request: PushQuickShareRequest,
        profilePic: Bitmap?,
    ): Notification {
        val notificationBuilder = PushNotificationHelper.createNotificationBuilder(context, "messages")
        PushNotificationHelper.setChatContentIntent(context, notificationBuilder, request, true)

        // Quantity 1 always selects the singular plural form, so this text never varies with a
        // count.
        val text: CharSequence = context.resources.getQuantityText(R.plurals.quick_share_message_request_text, 1)
        val description = text.toString()

        // The title and big-style title use mSender.name, while the ticker appends senderName. The
        // delete broadcast uses request code 204. Intent equality ignores extras and
        // FLAG_UPDATE_CURRENT is set, so all request notifications share one delete PendingIntent
        // whose extras are refreshed to the latest message.
        notificationBuilder.setContentTitle(request.mSender.name)
            .setContentText(description)
            .setTicker("$description ${request.senderName}")
            .setLargeIcon(profilePic)
            .setSmallIcon(R.drawable.ic_stat_romeo)
            .setDeleteIntent(
                PendingIntent.getBroadcast(
                    context, 204, createDeleteIntent(request), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        val bigTextStyle = NotificationCompat.BigTextStyle()
            .bigText(description)
            .setBigContentTitle(request.mSender.name)
            .setSummaryText(request.mSender.name)
        // The grant-access action uses request code 202, distinct from the grant notification's
        // 200, so the two actions' PendingIntents do not replace each other.
        notificationBuilder.setStyle(bigTextStyle)
            .setNumber(1)
            .addAction(
                buildAction(context, createGrantAccessIntent(request), -1, R.string.quickshare_grantaccess, 202)
            )

        return notificationBuilder.build()
    }

    private fun buildGrantNotification(
        context: Context,
        message: PushQuickShareGrant,
        profilePic: Bitmap?,
    ): Notification {
        val notificationBuilder = PushNotificationHelper.createNotificationBuilder(context, "messages")
        PushNotificationHelper.setChatContentIntent(context, notificationBuilder, message, true)

        val text: CharSequence = context.resources.getQuantityText(R.plurals.quick_share_message_grant_text, 1)
        val description = text.toString()

        // Same layout as the request notification but with the grant plural and delete request
        // code 205, kept apart from the request's 204.
        notificationBuilder.setContentTitle(message.mSender.name)
            .setContentText(description)
            .setTicker("$description ${message.senderName}")
            .setLargeIcon(profilePic)
            .setSmallIcon(R.drawable.ic_stat_romeo)
            .setDeleteIntent(
                PendingIntent.getBroadcast(
                    context, 205, createDeleteIntent(message), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        val bigTextStyle = NotificationCompat.BigTextStyle()
            .bigText(description)
            .setBigContentTitle(message.mSender.name)
            .setSummaryText(message.mSender.name)
        // Request code 200 gives the show-shared action its own PendingIntent.
        notificationBuilder.setStyle(bigTextStyle)
            .setNumber(1)
            .addAction(
                buildAction(context, createShowQuickShareIntent(message), -1, R.string.quickshare_showshared, 200)
            )

        return notificationBuilder.build()
    }

    /**
     * Wraps a copy of the given intent in a broadcast PendingIntent. FLAG_IMMUTABLE stops senders
     * from filling in its extras, and FLAG_UPDATE_CURRENT replaces the extras of an existing
     * matching PendingIntent with this intent's extras.
     */
    private fun buildAction(
        context: Context,
        intent: Intent,
        icon: Int,
        titleResId: Int,
        requestCode: Int,
    ): NotificationCompat.Action {
        return NotificationCompat.Action(
            icon, context.getString(titleResId),
            PendingIntent.getBroadcast(
                context, requestCode, Intent(intent), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
    }

    /**
     * The delete intent carries the event name and sender profile but no sender or message ID,
     * unlike the two action intents below.
     */
    private fun createDeleteIntent(message: PushMessageChat): Intent {
        return Intent("NotificationReceiver.HANDLE_NOTIFICATION")
            .putExtra("EXTRA_ACTION", "ACTION_DELETE_NOTIFICATION")
            .putExtra("EXTRA_EVENT_NAME", message.eventName.getName())
            .putExtra("EXTRA_USER", PushNotificationHelper.toProfileDom(message.mSender))
    }

    private fun createShowQuickShareIntent(qsGranted: PushQuickShareGrant): Intent {
        return Intent("NotificationReceiver.HANDLE_NOTIFICATION")
            .putExtra("EXTRA_ACTION", "ACTION_SHOW_QS")
            .putExtra("EXTRA_SENDER_ID", qsGranted.senderId)
            .putExtra("EXTRA_MESSAGE_ID", qsGranted.messageId)
            .putExtra("EXTRA_USER", PushNotificationHelper.toProfileDom(qsGranted.mSender))
            .putExtra("EXTRA_EVENT_NAME", qsGranted.eventName.getName())
    }

    /**
     * Carries the same extras as the show-shared intent (sender ID, message ID, profile and event
     * name) and differs from it only in EXTRA_ACTION.
     */
    private fun createGrantAccessIntent(qsRequested: PushQuickShareRequest): Intent {
        return Intent("NotificationReceiver.HANDLE_NOTIFICATION")
            .putExtra("EXTRA_ACTION", "ACTION_GRANT_ACCESS")
            .putExtra("EXTRA_SENDER_ID", qsRequested.senderId)
            .putExtra("EXTRA_MESSAGE_ID", qsRequested.messageId)
            .putExtra("EXTRA_USER", PushNotificationHelper.toProfileDom(qsRequested.mSender))
            .putExtra("EXTRA_EVENT_NAME", qsRequested.eventName.getName())
    }
}
