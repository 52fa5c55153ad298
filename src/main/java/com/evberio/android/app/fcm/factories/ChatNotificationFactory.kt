/*
 * Builds and hands over the notification for an incoming chat push, or drops the push when it
 * cannot be parsed, has no sender or the chat style preference is NONE. showChatNotification
 * parses the data map and checks the user's chat style, then asks ImageLoader for the sender's
 * picture. The image loader's callback delivers that picture to buildChatNotification through
 * deliverChatNotification. buildChatNotification caches the message in FcmListenerService and
 * picks its layout from how many messages the returned cache holds. The finished Notification is
 * passed to the caller's NotificationCallback, not posted here.
 */
package com.evberio.android.app.fcm.factories

import app.image.ImageLoader

import ui.widget.DimensionUtils

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils

import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.core.notification.FcmListenerService
import com.evberio.android.app.core.notification.PushNotificationHelper
import com.evberio.android.app.core.notification.data.model.PushMessage
import com.evberio.android.app.core.notification.data.model.PushMessageChat

import java.util.concurrent.ConcurrentHashMap

object ChatNotificationFactory {

    /**
     * Data key whose value "no_thanks" makes the message text be swapped for a localized string
     * before parsing.
     */
    private const val COMMAND_ATTACHMENT = "command"

    /**
     * Entry point for a chat push. It returns early, with no callback call, on a parse error or
     * when shouldNotify rejects the message; otherwise the callback is reached only from inside
     * the image loader's callback.
     */
    @Suppress("NestedBlockDepth")
    fun showChatNotification(
        context: Context,
        data: Map<String, String>,
        activeAccount: PRAccount,
        callback: PushNotificationHelper.NotificationCallback,
    ) {
        // Only a NumberFormatException from parsing is caught: it is logged to Crashlytics with
        // its cause and the push is dropped. Any other exception from PushMessageChat escapes this
        // method.
        val pushMessageChat = try {
            if (data.containsKey(COMMAND_ATTACHMENT) && data[COMMAND_ATTACHMENT] == "no_thanks") {
                // a "no_thanks" command gets a localized text
                val noNotificationText = context.getString(R.string.push_no_thanks)
                // The map is copied first, so the caller's data stays as it was; only the copy's
                // "text" entry is overwritten.
                PushMessageChat(data.toMutableMap().apply { put("text", noNotificationText) })
            } else {
                PushMessageChat(data)
            }
        } catch (e: NumberFormatException) {
            EvbeRioApplication.instance.crashlytics.log(
                "${ChatNotificationFactory::class.java.simpleName}: Chat notification could not be parsed! ${e.cause}",
            )
            return
        }

        // The style is a plain Int, matched below against the ordinals of
        // PushMessageChat.MESSAGE_STYLE.
        val messageStyle = EvbeRioPreferences.getPushMessageStyle()

        // Besides filtering NONE, this check guarantees a non-null mSender, which the !! on the
        // picture lookup below relies on.
        if (!shouldNotify(pushMessageChat, messageStyle)) {
            return
        }

        // The sender picture is requested at a size of 92 dp, converted to pixels for this device.
        val pictureSize = DimensionUtils.dpToPixels(context, 92)
        // The notification is built inside the loader callback, and the bitmap passed there may be
        // null.
        ImageLoader().loadPictureBitmap(
            context,
            pushMessageChat.mSender!!.picIdentifier,
            pictureSize,
            ) { bitmap: Bitmap? ->
                deliverChatNotification(callback, context, pushMessageChat, activeAccount, messageStyle, bitmap)
            }
    }

    /**
     * Bridges the image loader's callback to the builder and passes the result on to the caller's
     * callback.
     */
    private fun deliverChatNotification(
        callback: PushNotificationHelper.NotificationCallback,
        context: Context,
        pushMessageChat: PushMessageChat,
        activeAccount: PRAccount,
        messageStyle: Int,
        bitmap: Bitmap?,
    ) {
        val notification = buildChatNotification(context, bitmap, pushMessageChat, activeAccount, messageStyle)
        callback.onNotification(notification)
    }

    /**
     * Builds the notification from the message, the loaded picture and the style. The message is
     * cached only here, so it enters the shared map only once the image callback has run.
     */
    private fun buildChatNotification(
        context: Context,
        bitmap: Bitmap?,
        pushMessageChat: PushMessageChat,
        activeAccount: PRAccount,
        messageStyle: Int,
    ): Notification {
        @Suppress("MaxLineLength")
        val chatNotificationMap = FcmListenerService.cachePushMessage(pushMessageChat)
        val isAppInForeground = EvbeRioApplication.instance.inForeground
        val builder = PushNotificationHelper.createNotificationBuilder(context, "messages")

        // A cache size of 0 or 1 gives the single-message layout; a size of 3, for example, gives
        // the summary with "3" in its title.
        if (isSingleMessage(chatNotificationMap)) {
            // single message: the content depends on the message style
            PushNotificationHelper.setChatContentIntent(context, builder, pushMessageChat, !isAppInForeground)

            // A style Int that matches none of SIMPLE, NORMAL or EXTENDED falls through all three
            // branches and sets no title or text.
            if (messageStyle == PushMessageChat.MESSAGE_STYLE.SIMPLE.ordinal) {
                // simple style: only a generic title
                builder.setContentTitle(context.getString(R.string.notification_new_chat))
            } else if (messageStyle == PushMessageChat.MESSAGE_STYLE.NORMAL.ordinal) {
                // normal style: sender picture (or the app icon) and name with a generic text
                builder.setLargeIcon(
                    bitmap ?: BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.ic_swirl,
                    ),
                )
                    .setContentTitle(pushMessageChat.senderName)
                    .setContentText(context.getString(R.string.push_message_example_text))
            } else if (messageStyle == PushMessageChat.MESSAGE_STYLE.EXTENDED.ordinal) {
                // extended style: sender picture, name and message text
                builder.setLargeIcon(bitmap)
                    .setContentTitle(pushMessageChat.senderName)
                    .setContentText(getChatText(context, pushMessageChat))
                // Only the extended style adds the message-specific style from
                // PushNotificationHelper on top of the fields set above.
                PushNotificationHelper.showSingleChatMessage(pushMessageChat, builder)
            }
        } else {
            // several messages: show a summary with the app icon
            PushNotificationHelper.setHomeContentIntent(context, builder)
            // The summary text names the active account's user, and the title carries the number
            // of cached messages.
            builder.setContentText(context.getString(R.string.visitors_status_message, activeAccount.userName))
            builder.setContentTitle(
                context.getString(
                    R.string.visitor_title_new_messages,
                    chatNotificationMap.size.toString(),
                ),
            )
            builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_swirl))

            // Only the extended style turns the summary into an inbox. SIMPLE and NORMAL keep the
            // plain summary fields set above.
            if (messageStyle == PushMessageChat.MESSAGE_STYLE.EXTENDED.ordinal) {
                // extended style: grouped notification
                builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_swirl))
                PushNotificationHelper.showChatInbox(
                    context,
                    pushMessageChat,
                    activeAccount,
                    builder,
                    chatNotificationMap.size,
                )
            }
        }

        // Dismissing the notification broadcasts its event name. FLAG_ONE_SHOT lets the intent
        // fire at most once.
        val deleteIntent = Intent("NotificationReceiver.HANDLE_NOTIFICATION")
            .putExtra("EXTRA_ACTION", "ACTION_DELETE_NOTIFICATION")
            .putExtra("EXTRA_EVENT_NAME", pushMessageChat.eventName.name)
        // The request code is the hash of the event name, so chat notifications with the same
        // event name get the same code. Because the Intent action is also the same, Android may
        // return an existing PendingIntent and keep its old extras.
        builder.setDeleteIntent(
            PendingIntent.getBroadcast(
                context,
                pushMessageChat.eventName.name.hashCode(),
                deleteIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT,
            ),
        )

        return builder.build()
    }

    /**
     * Falls back in a fixed order: non-empty text, then a location string, then a plural for the
     * picture count, then a generic text. For example, empty text with no location and 2 pictures
     * gives the plural string for quantity 2.
     */
    @Suppress("MaxLineLength")
    private fun getChatText(context: Context, pushMessageChat: PushMessageChat): String? =
        if (!TextUtils.isEmpty(pushMessageChat.text)) {
            pushMessageChat.text
        } else if (pushMessageChat.hasLocationAttachment) {
            context.getString(R.string.push_location)
        } else if (pushMessageChat.pictureAttachments > 0) {
            context.resources.getQuantityString(
                R.plurals.push_attached_images,
                pushMessageChat.pictureAttachments,
            )
        } else {
            context.getString(R.string.push_message_example_text)
        }

    /**
     * Sizes 0 and 1 both count as a single message.
     */
    private fun isSingleMessage(chatNotificationMap: ConcurrentHashMap<String, PushMessage>): Boolean =
        chatNotificationMap.size <= 1

    private fun shouldNotify(pushMessageChat: PushMessageChat, messageStyle: Int): Boolean {
        // Both conditions must hold: a message with no sender, or a NONE style, is never shown.
        val shouldNotify = pushMessageChat.mSender != null && PushMessageChat.MESSAGE_STYLE.NONE.ordinal != messageStyle

        return shouldNotify
    }
}
