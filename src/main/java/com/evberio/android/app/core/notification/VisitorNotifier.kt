/*
 * Turns a visitor push payload into a notification whose tap and dismiss actions are broadcasts
 * back into the app. showVisitorNotification parses the payload and caches the parsed message with
 * FcmListenerService before anything is shown. It builds the notification either after an image
 * download or straight away when there is no image URL. buildVisitorNotification wires two
 * broadcast PendingIntents whose extras match actions PushActionReceiver.onReceive dispatches:
 * ACTION_OPEN_DEEPLINK for a tap and ACTION_DELETE_NOTIFICATION for a dismissal.
 */
package com.evberio.android.app.core.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.notification.data.model.PushFirebaseMessage
import app.image.ImageLoader

class VisitorNotifier {

    /**
     * build notification
     */
    private fun buildVisitorNotification(
        context: Context,
        message: PushFirebaseMessage,
        image: Bitmap?
    ): Notification {
        val builder: NotificationCompat.Builder =
            PushNotificationHelper.createNotificationBuilder(
                context,
                "visitors"
            )

        // Request codes 301 and 302 keep the tap and delete PendingIntents distinct.
        // FLAG_UPDATE_CURRENT makes a later visitor notification replace the extras of an earlier
        // one with the same code, so a tap opens the newest link.
        builder.setContentTitle(message.title)
            .setContentText(message.text)
            .setTicker("${message.title} ${message.text}")
            .setLargeIcon(image)
            .setContentIntent(
                PendingIntent.getBroadcast(
                    context,
                    301,
                    buildOpenDeepLinkIntent(message),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .setSmallIcon(R.drawable.ic_notification_large)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDeleteIntent(
                PendingIntent.getBroadcast(
                    context,
                    302,
                    buildDeleteIntent(message),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

        return builder.build()
    }

    /**
     * build an intent to open a deep link receiver.
     */
    private fun buildOpenDeepLinkIntent(message: PushFirebaseMessage): Intent {
        // setPackage limits the broadcast to this app's package; the link extra is what
        // openDeepLink parses into the DeepLinkActivity intent.
        return Intent("NotificationReceiver.HANDLE_NOTIFICATION")
            .setPackage(EvbeRioApplication.instance.packageName)
            .putExtra(
                "EXTRA_ACTION",
                "ACTION_OPEN_DEEPLINK"
            )
            .putExtra("EXTRA_SENDER_ID", message.senderId)
            .putExtra("EXTRA_LINK", message.link)
            .putExtra("EXTRA_EVENT_NAME", message.eventName.getName())
    }

    /**
     * build an intent to handle close of a notification
     */
    private fun buildDeleteIntent(message: PushFirebaseMessage): Intent {
        return Intent("NotificationReceiver.HANDLE_NOTIFICATION")
            .setPackage(EvbeRioApplication.instance.packageName)
            .putExtra(
                "EXTRA_ACTION",
                "ACTION_DELETE_NOTIFICATION"
            )
            .putExtra("EXTRA_EVENT_NAME", message.eventName.getName())
    }

    /**
     * build a notification that handles visitor push messages
     */
    fun showVisitorNotification(
        context: Context,
        data: Map<String, String>,
        callback: PushNotificationHelper.NotificationCallback
    ) {
        // runCatching captures any exception from parsing, not only NumberFormatException. On
        // failure only a log entry is written, and the callback is not called.
        val pushMessageResult = runCatching { PushFirebaseMessage(data) }

        pushMessageResult.onFailure { exception ->
            EvbeRioApplication.instance.crashlytics.log(
                "${VisitorNotifier::class.java.simpleName}: Firebase notification could not be parsed! ${exception.cause}"
            )
        }

        pushMessageResult.onSuccess { message ->
            // make sure the message is in list of pending messages before showing a notification
            FcmListenerService.cachePushMessage(message)

            // A blank imageUrl skips the download and builds with a null large icon. Otherwise the
            // notification is delivered asynchronously from the loader's callback.
            if (!message.imageUrl.isBlank()) {
                // build notification with image
                ImageLoader().loadBitmap(context, message.imageUrl) { bitmap: Bitmap? ->
                    val notification =
                        buildVisitorNotification(context, message, bitmap)
                    callback.onNotification(notification)
                }
            } else {
                // build notification without image
                val notification = buildVisitorNotification(context, message, null)
                callback.onNotification(notification)
            }
        }
    }
}
