/*
 * Builds the notification for a profile-visit push and hands it to a callback.
 * showFootprintNotification parses the payload and maps the stored footprint style preference to a
 * FOOTPRINT_STYLE by ordinal. It stops on NONE and otherwise loads the visitor's avatar before
 * calling buildFootprintNotification from the image callback. The builder reads
 * FcmListenerService's pending map for the event to decide between naming one visitor and counting
 * several. Every notification opens the home screen on the cruise tab and carries a delete intent
 * naming the event.
 */
package com.evberio.android.app.core.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.notification.data.model.PushMessage
import com.evberio.android.app.core.notification.data.model.PushMessageFootprint
import com.evberio.android.app.home.ui.HomeActivity
import ui.widget.DimensionUtils
import app.image.ImageLoader
import java.util.concurrent.ConcurrentHashMap

object FootprintNotifier {

    /**
     * Layout depends on both style and pending count. SIMPLE never shows the sender, and NORMAL
     * shows the sender's name and avatar only for a single visit. Any other style adds no title or
     * text, leaving only what createNotificationBuilder set plus the two intents.
     */
    private fun buildFootprintNotification(
        context: Context,
        image: Bitmap?,
        footprint: PushMessageFootprint,
        profile: PRAccount,
        pushMessageStyle: PushMessageFootprint.FOOTPRINT_STYLE
    ): Notification {
        val builder: NotificationCompat.Builder =
            PushNotificationHelper.createNotificationBuilder(context, "footprints")

        builder.setContentIntent(buildOpenHomePendingIntent(context))

        // A missing pending map counts as empty, so it takes the single-visit branches below.
        val footprintMap = FcmListenerService.getPendingForEvent(footprint.eventName) ?: ConcurrentHashMap()

        when (pushMessageStyle) {
            PushMessageFootprint.FOOTPRINT_STYLE.SIMPLE -> {
                // For example, four pending visitors give the many-visitors string filled with
                // "4"; zero or one gives the single-visit title.
                builder.setContentTitle(
                    if (isSingleMessage(footprintMap)) {
                        // single visit
                        context.getString(R.string.pr_push_notification_footprint_single_title_simple)
                    } else {
                        // number of visitors
                        context.getString(
                            R.string.pr_push_notification_footprint_many_visitors,
                            footprintMap.size.toString()
                        )
                    }
                )

                builder.setLargeIcon(
                    BitmapFactory.decodeResource(context.resources, R.drawable.ic_notification_large)
                )

                builder.setContentText(
                    context.getString(
                        R.string.pr_push_notification_signed_in_as,
                        profile.userName
                    )
                )
            }
            PushMessageFootprint.FOOTPRINT_STYLE.NORMAL -> {
                if (isSingleMessage(footprintMap)) {
                    // image may be null here if the avatar could not be loaded; this branch has no
                    // fallback drawable.
                    builder.setLargeIcon(image)
                        .setContentTitle(footprint.senderName)
                        .setContentText(context.getString(R.string.pr_notification_footprint_title_text))
                } else {
                    builder.setLargeIcon(
                        BitmapFactory.decodeResource(
                            context.resources,
                            R.drawable.ic_notification_large
                        )
                    )
                        .setContentTitle(
                            context.getString(
                                R.string.pr_push_notification_footprint_many_visitors,
                                footprintMap.size.toString()
                            )
                        )
                        .setContentText(
                            context.getString(
                                R.string.pr_push_notification_signed_in_as,
                                profile.userName
                            )
                        )
                }
            }
            else -> {
                // no content for other styles
            }
        }

        builder.setDeleteIntent(buildDeleteIntent(context, footprint))

        return builder.build()
    }

    /**
     * With request code 1 and FLAG_CANCEL_CURRENT, each new footprint notification cancels any
     * matching earlier PendingIntent and replaces it, so the latest one is the one that stays
     * active.
     */
    private fun buildOpenHomePendingIntent(context: Context) = PendingIntent.getActivity(
        context,
        1,
        Intent(context, HomeActivity::class.java)
            .putExtra(
                "com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB",
                R.id.menuCruise
            )
            .setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            ),
        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /**
     * Sends the same broadcast action and extras as the chat delete intent, which
     * PushActionReceiver.onReceive routes to dismissNotification for the event name.
     */
    private fun buildDeleteIntent(context: Context, footprint: PushMessageFootprint) =
        PendingIntent.getBroadcast(
            context,
            1,
            Intent("NotificationReceiver.HANDLE_NOTIFICATION")
                .putExtra(
                    "EXTRA_ACTION",
                    "ACTION_DELETE_NOTIFICATION"
                )
                .putExtra("EXTRA_EVENT_NAME", footprint.eventName.getName()),
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

    /**
     * True for zero or one pending entry.
     */
    private fun isSingleMessage(footprintMap: ConcurrentHashMap<String, PushMessage>) =
        footprintMap.size <= 1

    fun showFootprintNotification(
        context: Context,
        data: Map<String, String>,
        profile: PRAccount,
        callback: PushNotificationHelper.NotificationCallback
    ) {
        // A NumberFormatException while parsing aborts with a log entry, and no callback is made.
        val footprint: PushMessageFootprint = try {
            PushMessageFootprint(data)
        } catch (nfe: NumberFormatException) {
            EvbeRioApplication.instance.crashlytics.log(
                "${FootprintNotifier::class.java.simpleName}: Chat notification could not be parsed! ${nfe.cause}"
            )
            return
        }

        // The stored preference value is used as an index into FOOTPRINT_STYLE's declaration
        // order.
        val pushMessageStyle =
            PushMessageFootprint.FOOTPRINT_STYLE.values()[EvbeRioPreferences.getPushFootprintStyle()]
        if (PushMessageFootprint.FOOTPRINT_STYLE.NONE == pushMessageStyle) return

        val px = DimensionUtils.dpToPixels(context, 92)

        // The notification is built and delivered inside the image loader's callback, with the
        // avatar sized at 92 dp converted to pixels.
        ImageLoader().loadPictureBitmap(
            context,
            footprint.mSender!!.picIdentifier,
            px,
        ) { bitmap: Bitmap? ->
            val notification =
                buildFootprintNotification(
                    context,
                    bitmap,
                    footprint,
                    profile,
                    pushMessageStyle
                )
            callback.onNotification(notification)
        }
    }
}
