/*
 * Turns quick share request and grant pushes into system notifications and hands each one to a
 * callback. Each handler parses the raw push map into a typed message and drops the push if
 * parsing fails. It then caches the parsed message with FcmListenerService and loads the sender's
 * picture. The notification is built and delivered only inside the picture loader's callback.
 * Every notification carries a delete broadcast and one action broadcast. Both are sent to the
 * same intent action string and are told apart by the EXTRA_ACTION extra.
 */
package com.evberio.android.app.core.notification

import android.app.Notification
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.notification.data.model.PushMessageChat
import com.evberio.android.app.core.notification.data.model.PushQuickShareGrant
import com.evberio.android.app.core.notification.data.model.PushQuickShareRequest
import app.image.ImageLoader
import ui.widget.DimensionUtils

/**
 * encapsulating class to extract and handle quick share push notifications
 */
internal class QuickShareNotifier {

    /**
     * handles a quick share request push and hands its notification to the callback
     */
    fun handleQuickShareRequest(context: Context, data: Map<String, String>, cb: PushNotificationHelper.NotificationCallback) {
        // Declared as a val outside the try so it is assigned once; the return in the catch
        // guarantees it is set below.
        val msg: PushQuickShareRequest
        try {
            msg = PushQuickShareRequest(data)
        }
        catch (th: NumberFormatException) {
            // Only a NumberFormatException from parsing is caught here; any other exception
            // propagates to the caller. The log records the exception's cause, not its message.
            EvbeRioApplication.instance.crashlytics.log("${QuickShareNotifier::class.java.simpleName}: QuickShareRequest notification could not be parsed! ${th.cause}")
            // Returning here means the callback is never invoked, so the push produces no
            // notification.
            return
        }

        val newBitmapSize = DimensionUtils.dpToPixels(context, 106)

        // The parsed push is cached as pending before the picture loads, so it never waits on the
        // image.
        FcmListenerService.cachePushMessage(msg)

        // A new ImageLoader is created per push; cb is called only when the loader invokes this
        // lambda, with whatever bitmap it supplies as the large icon.
        ImageLoader().loadPictureBitmap(context, msg.mSender.picIdentifier, newBitmapSize) { pictureBitmap ->
            cb.onNotification(buildRequestNotification(context, msg, pictureBitmap))
        }
    }

    /**
     * handles a quick share grant push and hands its notification to the callback
     */
    fun handleQuickShareGrant(context: Context, data: Map<String, String>, cb: PushNotificationHelper.NotificationCallback) {
        val msg: PushQuickShareGrant
        try {
            msg = PushQuickShareGrant(data)
        }
        catch (th: Throwable) {
            // Unlike the request handler, this catches any Throwable, so every parse failure is
            // logged and the push is dropped.
            EvbeRioApplication.instance.crashlytics.log("${QuickShareNotifier::class.java.simpleName}: QuickShareGrant notification could not be parsed! ${th.cause}")
            return
        }

        val newBitmapSize = DimensionUtils.dpToPixels(context, 106)

        // Cached before the picture load starts, as in the request handler.
        FcmListenerService.cachePushMessage(msg)

        ImageLoader().loadPictureBitmap(context, msg.mSender.picIdentifier, newBitmapSize) { pictureBitmap ->
            cb.onNotification(buildGrantNotification(context, msg, pictureBitmap))
        }
    }

    /**
     * generates a system notification for the request of a quick-share acknowledgement
     */
    private fun buildRequestNotification(context: Context, data: PushQuickShareRequest, image: Bitmap?): Notification {
        // A quantity of 1 selects the singular form of the plural resource.
        val text = context.resources.getQuantityText(R.plurals.room_quickshare_request_title, 1).toString()

        val builder = PushNotificationHelper.createNotificationBuilder(context, "messages")
        PushNotificationHelper.setChatContentIntent(context, builder, data, true)

        // The title uses mSender.name while the ticker uses senderName, and both come from the
        // parsed message. Delete code 204 differs from action code 202, so the two broadcasts do
        // not collapse into one PendingIntent.
        builder.setContentTitle(data.mSender.name)
                .setContentText(text)
                .setTicker(text + " " + data.senderName)
                .setLargeIcon(image)
                .setSmallIcon(R.drawable.app_icon_transparency)
                .setDeleteIntent(PendingIntent.getBroadcast(context, 204, createDeleteIntent(data), FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE))
                .setStyle(
                        NotificationCompat.BigTextStyle().bigText(text)
                        .setBigContentTitle(data.mSender.name)
                        .setSummaryText(data.mSender.name)
                )
                .setPriority(Notification.PRIORITY_HIGH)
                .addAction(createNotificationAction(context, createGrantAccessIntent(data), -1,
                        R.string.room_quickshare_notification_action_reply, 202))

        return builder.build()
    }

    /**
     * generates a system notification for the grant access of a quick-share event
     */
    private fun buildGrantNotification(context: Context, data: PushQuickShareGrant, image: Bitmap?): Notification {
        // A quantity of 1 selects the singular grant text.
        val text = context.resources.getQuantityText(R.plurals.room_quickshare_grant_title, 1).toString()

        val builder = PushNotificationHelper.createNotificationBuilder(context, "messages")
        PushNotificationHelper.setChatContentIntent(context, builder, data, true)

        // Request codes 205 for delete and 200 for the action keep these PendingIntents separate
        // from the request notification's 204 and 202.
        builder.setContentTitle(data.mSender.name)
                .setContentText(text)
                .setTicker(text + " " + data.senderName)
                .setLargeIcon(image)
                .setSmallIcon(R.drawable.app_icon_transparency)
                .setDeleteIntent(PendingIntent.getBroadcast(context, 205, createDeleteIntent(data), FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE))
                .setStyle(
                        NotificationCompat.BigTextStyle().bigText(text)
                                .setBigContentTitle(data.mSender.name)
                                .setSummaryText(data.mSender.name)
                )
                .setPriority(Notification.PRIORITY_HIGH)
                .addAction(createNotificationAction(context, createShowQuickShareIntent(data), -1,
                        R.string.room_quickshare_view_button, 200))

        return builder.build()
    }

    /**
     * The semantic argument becomes the action's icon resource id, and both callers pass -1. The
     * request code matters because PendingIntent matching ignores extras: two broadcasts with this
     * action string and the same code would share one PendingIntent, and FLAG_UPDATE_CURRENT would
     * overwrite its extras.
     */
    private fun createNotificationAction(context: Context, intent: Intent, semantic: Int, caption: Int, rc: Int): NotificationCompat.Action {
        val broadcastIntent = Intent(intent)
        val pendingIntent = PendingIntent.getBroadcast(context, rc, broadcastIntent, FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE)

        return NotificationCompat.Action(semantic,
                context.getString(caption), pendingIntent)
    }

    /**
     * Takes the PushMessageChat supertype so both request and grant messages can use it; only the
     * event name and the sender profile identify what was dismissed.
     */
    private fun createDeleteIntent(data: PushMessageChat): Intent {
        return Intent("NotificationReceiver.HANDLE_NOTIFICATION")
                .putExtra("EXTRA_ACTION", "ACTION_DELETE_NOTIFICATION")
                .putExtra("EXTRA_EVENT_NAME", data.eventName.getName())
                .putExtra("EXTRA_USER", PushNotificationHelper.toProfileDom(data.mSender))
    }

    /**
     * The grant action asks the receiver to show the shared item, identified by sender id and
     * message id, either of which may be null.
     */
    private fun createShowQuickShareIntent(data: PushQuickShareGrant): Intent {
        return Intent("NotificationReceiver.HANDLE_NOTIFICATION")
                .putExtra("EXTRA_ACTION", "ACTION_SHOW_QS")
                .putExtra("EXTRA_SENDER_ID", data.senderId)
                .putExtra("EXTRA_MESSAGE_ID", data.messageId)
                .putExtra("EXTRA_USER", PushNotificationHelper.toProfileDom(data.mSender))
                .putExtra("EXTRA_EVENT_NAME", data.eventName.getName())
    }

    /**
     * This builds the same extras as the show intent except for EXTRA_ACTION, which asks the
     * receiver to grant access back to the requesting sender.
     */
    private fun createGrantAccessIntent(data: PushQuickShareRequest): Intent {
        return Intent("NotificationReceiver.HANDLE_NOTIFICATION")
                .putExtra("EXTRA_ACTION", "ACTION_GRANT_ACCESS")
                .putExtra("EXTRA_SENDER_ID", data.senderId)
                .putExtra("EXTRA_MESSAGE_ID", data.messageId)
                .putExtra("EXTRA_USER", PushNotificationHelper.toProfileDom(data.mSender))
                .putExtra("EXTRA_EVENT_NAME", data.eventName.getName())
    }
}
