/*
 * Turns a chat push payload into a system notification and hands it to a caller-supplied callback.
 * showChatNotification parses the payload into a PushMessageChat and drops it when there is no
 * sender or the stored message style is NONE. It then loads the sender's avatar asynchronously and
 * builds the notification inside the image callback. buildChatNotification reads the pending map
 * that FcmListenerService keeps for the message's event to choose between a single-chat layout and
 * a summary of several chats.
 */
package com.evberio.android.app.core.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.notification.data.model.PushMessage
import com.evberio.android.app.core.notification.data.model.PushMessageChat
import ui.widget.DimensionUtils
import app.image.ImageLoader
import java.util.concurrent.ConcurrentHashMap

object ChatNotifier {

    /**
     * Notification is suppressed when the sender is missing or when the style preference equals
     * the ordinal of NONE. The later avatar load dereferences mSender, so the null check must stay
     * here.
     */
    private fun shouldNotify(chat: PushMessageChat, pushMessageStyle: Int): Boolean {
        return chat.mSender != null && PushMessageChat.MESSAGE_STYLE.NONE.ordinal != pushMessageStyle
    }

    fun showChatNotification(
        context: Context,
        data: Map<String, String>,
        profile: PRAccount,
        callback: PushNotificationHelper.NotificationCallback
    ) {
        val message: PushMessageChat
        try {
            // A 'no_thanks' command has its text replaced with the localized delete-message
            // string, written into a mutable copy so the caller's map is left untouched. Any other
            // command, or no command, is parsed as is.
            message = if (data.containsKey("command")) {
                if (data["command"] == "no_thanks") {
                    // remap 'no_thanks' to the delete message content
                    val msg: String = context.getString(R.string.chat_message_delete_message_content)

                    // map new message string to data object
                    val newData: MutableMap<String, String> = data.toMutableMap()

                    newData["text"] = msg
                    PushMessageChat(newData)
                } else PushMessageChat(data)

            } else PushMessageChat(data)

        } catch (nfe: NumberFormatException) {
            // A malformed numeric field in the payload ends the call here with only a log entry,
            // and the callback is not invoked on this path.
            EvbeRioApplication.instance.crashlytics.log(
                "${ChatNotifier::class.java.simpleName}: Chat notification could not be parsed! ${nfe.cause}"
            )
            return
        }

        val pushMessageStyle = EvbeRioPreferences.getPushMessageStyle()
        if (!shouldNotify(message, pushMessageStyle)) return

        // The avatar is requested at 92 dp converted to pixels for the current density; mSender is
        // non-null here because shouldNotify passed.
        val px = DimensionUtils.dpToPixels(context, 92)

        ImageLoader().loadPictureBitmap(
            context,
            message.mSender!!.picIdentifier,
            px,
        ) { bitmap: Bitmap? ->
            val notification =
                buildChatNotification(
                    context,
                    bitmap,
                    message,
                    profile,
                    pushMessageStyle
                )
            // The notification is delivered from the image loader's callback, so it may arrive
            // after this method returns, and bitmap may be null.
            callback.onNotification(notification)
        }
    }

    private fun buildChatNotification(
        context: Context, image: Bitmap?,
        message: PushMessageChat,
        profile: PRAccount,
        pushMessageStyle: Int
    ): Notification {
        val chatMap = FcmListenerService.getPendingForEvent(message.eventName) ?: ConcurrentHashMap()
        val isRocketActivated = EvbeRioApplication.instance.inForeground
        val builder: NotificationCompat.Builder =
            PushNotificationHelper.createNotificationBuilder(context, "messages")

        // A missing pending map is treated as empty, so zero or one pending entry uses the
        // per-sender layout. Two or more switch to a summary that opens the home screen; for
        // example, three entries give a title built with "3".
        if (isSingleMessage(chatMap)) {
            PushNotificationHelper.setChatContentIntent(context, builder, message, !isRocketActivated)

            if (pushMessageStyle == PushMessageChat.MESSAGE_STYLE.SIMPLE.ordinal) {
                // only the title, no sender details
                builder.setContentTitle(context.getString(R.string.pr_push_notification_chat_title_simple))
            } else if (pushMessageStyle == PushMessageChat.MESSAGE_STYLE.NORMAL.ordinal) {
                // sender avatar and name with a generic text
                builder.setLargeIcon(
                    image
                        ?: BitmapFactory.decodeResource(context.resources, R.drawable.ic_notification_large)
                )
                    .setContentTitle(message.senderName)
                    .setContentText(context.getString(R.string.pr_push_notification_chat_title_normal))
            } else if (pushMessageStyle == PushMessageChat.MESSAGE_STYLE.EXTENDED.ordinal) {
                // sender avatar, name and message preview
                builder.setLargeIcon(image)
                    .setContentTitle(message.senderName)
                    .setContentText(buildPreviewText(context, message))

                // In EXTENDED style the large icon stays null when the avatar failed to load,
                // whereas NORMAL falls back to the bundled drawable. The message and builder are
                // then passed on to showSingleChatMessage.
                PushNotificationHelper.showSingleChatMessage(message, builder)
            }
        } else {
            PushNotificationHelper.setHomeContentIntent(context, builder)
            builder.setContentText(context.getString(R.string.pr_push_notification_signed_in_as, profile.userName))

            // title with the number of pending chats
            builder.setContentTitle(
                context.getString(
                    R.string.pr_push_notification_chat_many_titles,
                    chatMap.size.toString()
                )
            )

            builder.setLargeIcon(
                BitmapFactory.decodeResource(context.resources, R.drawable.ic_notification_large)
            )

            // Only EXTENDED style adds an inbox list through showChatInbox, given the pending
            // count; SIMPLE and NORMAL keep the bare summary.
            if (pushMessageStyle == PushMessageChat.MESSAGE_STYLE.EXTENDED.ordinal) {
                builder.setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.ic_notification_large
                    )
                )

                PushNotificationHelper.showChatInbox(
                    context,
                    message,
                    profile,
                    builder,
                    chatMap.size
                )
            }
        }

        // set up action cleanup pending notification when notification is cleared
        builder.setDeleteIntent(
            PendingIntent.getBroadcast(
                context,
                message.eventName.getName().hashCode(),
                Intent("NotificationReceiver.HANDLE_NOTIFICATION")
                    .putExtra("EXTRA_ACTION", "ACTION_DELETE_NOTIFICATION")
                    .putExtra("EXTRA_EVENT_NAME", message.eventName.getName()),
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
        )

        // Every branch reaches this point with the delete intent attached. It is keyed by the
        // event name's hash, so different event types do not share one PendingIntent, and it
        // carries the extras that PushActionReceiver.onReceive routes to dismissNotification.
        return builder.build()
    }

    private fun isSingleMessage(chatMap: ConcurrentHashMap<String, PushMessage>) =
        chatMap.size <= 1

    /**
     * Picks the preview in priority order: non-empty text, then a location notice, then a
     * pluralized picture count, then the generic normal-style text. For example, no text and two
     * pictures gives the quantity string for 2.
     */
    private fun buildPreviewText(context: Context, message: PushMessageChat) =
        if (!TextUtils.isEmpty(message.text)) {
            // show chat message
            message.text
        } else if (message.hasLocationAttachment) {
            // show location message if no text message is present
            context.getString(R.string.location_shared)
        } else if (message.pictureAttachments > 0) {
            // show picture message if only pictures are attached
            context.resources.getQuantityString(
                R.plurals.rocket_msg_picture_attachments,
                message.pictureAttachments
            )
        } else {
            // fallback: simple mode show only the simple text
            context.getString(R.string.pr_push_notification_chat_title_normal)
        }
}
