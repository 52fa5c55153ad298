/*
 * Turns a generic Firebase push into a notification with title, text, an optional large image and
 * a deep link. handleMessage parses the data and caches the message in FcmListenerService. If the
 * message has an image URL, the notification is built inside ImageLoader's callback; if not, it is
 * built at once with no bitmap. Tapping or dismissing the notification sends a broadcast that
 * carries the action, the event name and, for taps, the sender and link.
 */
package com.evberio.android.app.fcm.factories

import app.image.ImageLoader

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

import androidx.core.app.NotificationCompat

import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.core.notification.FcmListenerService
import com.evberio.android.app.core.notification.PushNotificationHelper
import com.evberio.android.app.core.notification.data.model.PushFirebaseMessage

class FirebaseNotificationFactory {
    fun handleMessage(context: Context, data: Map<String, String>, callback: PushNotificationHelper.NotificationCallback) {
        // runCatching catches any Throwable thrown while parsing. The cause is logged to
        // Crashlytics, the result becomes null, and the let block below is skipped, so no callback
        // call happens.
        val pushMessageFirebase = runCatching {
            PushFirebaseMessage(data)
        }.onFailure { e ->
            EvbeRioApplication.instance.crashlytics.log(
                "${FirebaseNotificationFactory::class.java.simpleName}: Firebase notification could not be parsed! ${e.cause}",
            )
        }.getOrNull()

        pushMessageFirebase?.let {
            // The message is cached before any image loading, so it lands in the cache even if the
            // image callback never builds a notification.
            FcmListenerService.cachePushMessage(it)
            // A blank URL skips loading completely; the notification is then built with a null
            // bitmap, so it has no large icon.
            if (!it.imageUrl.isBlank()) {
                ImageLoader().loadBitmap(
                    context,
                    it.imageUrl,
                    ) { bitmap ->
                        deliverFirebaseNotification(callback, this, context, it, bitmap)
                    }
            } else {
                val notification = buildNotification(context, it, null)
                callback.onNotification(notification)
            }
        }
    }

    /**
     * Called from the image callback with the factory instance that handled the message; it builds
     * with that instance and forwards the result.
     */
    private fun deliverFirebaseNotification(
        callback: PushNotificationHelper.NotificationCallback,
        factory: FirebaseNotificationFactory,
        context: Context,
        pushMessageFirebase: PushFirebaseMessage,
        bitmap: Bitmap?,
    ) {
        val notification = factory.buildNotification(context, pushMessageFirebase, bitmap)
        callback.onNotification(notification)
    }

    private fun buildNotification(context: Context, pushMessageFirebase: PushFirebaseMessage, bitmap: Bitmap?): Notification {
        val builder = PushNotificationHelper.createNotificationBuilder(context, "visitors")
        // Every Firebase notification uses request code 301 with FLAG_UPDATE_CURRENT. Android
        // keeps one matching PendingIntent and replaces its extras with those of the newest
        // message, and the delete intent with code 302 behaves the same way.
        val contentIntent = PendingIntent.getBroadcast(
            context,
            301,
            createDeeplinkIntent(pushMessageFirebase),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        builder.setContentTitle(pushMessageFirebase.title)
            .setContentText(pushMessageFirebase.text)
            .setSubText(pushMessageFirebase.title + " " + pushMessageFirebase.text)
            .setLargeIcon(bitmap)
            .setContentIntent(contentIntent)
            .setSmallIcon(R.drawable.ic_swirl)
            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
            .setDeleteIntent(
                PendingIntent.getBroadcast(
                    context,
                    302,
                    createDeleteIntent(pushMessageFirebase),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                ),
            )
        return builder.build()
    }

    /**
     * setPackage limits the broadcast to this app's own receivers. The receiver tells the actions
     * apart by the EXTRA_ACTION value.
     */
    private fun createDeeplinkIntent(pushMessageFirebase: PushFirebaseMessage): Intent =
        Intent("NotificationReceiver.HANDLE_NOTIFICATION")
            .setPackage(EvbeRioApplication.instance.packageName)
            .putExtra("EXTRA_ACTION", "ACTION_OPEN_DEEPLINK")
            .putExtra("EXTRA_SENDER_ID", pushMessageFirebase.senderId)
            .putExtra("EXTRA_LINK", pushMessageFirebase.link)
            .putExtra("EXTRA_EVENT_NAME", pushMessageFirebase.eventName.name)

    private fun createDeleteIntent(pushMessageFirebase: PushFirebaseMessage): Intent =
        Intent("NotificationReceiver.HANDLE_NOTIFICATION")
            .setPackage(EvbeRioApplication.instance.packageName)
            .putExtra("EXTRA_ACTION", "ACTION_DELETE_NOTIFICATION")
            .putExtra("EXTRA_EVENT_NAME", pushMessageFirebase.eventName.name)
}
