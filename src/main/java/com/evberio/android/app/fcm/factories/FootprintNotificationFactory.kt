/*
 * Builds the notification for a footprint push, reusing the chat flow with its own style enum and
 * cache. showFootprintNotification parses the data and reads the footprint style preference, then
 * loads the sender's picture. The notification is built inside the image callback: the message is
 * cached in FcmListenerService, and the cache size picks a per-sender or a counted summary layout.
 * Tapping the notification opens HomeActivity on the cruise tab, and dismissing it sends a delete
 * broadcast. The built Notification goes to the caller's callback.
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

import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.core.notification.FcmListenerService
import com.evberio.android.app.core.notification.PushNotificationHelper
import com.evberio.android.app.core.notification.data.model.PushMessage
import com.evberio.android.app.core.notification.data.model.PushMessageFootprint
import com.evberio.android.app.core.notification.data.model.PushMessageFootprint.FOOTPRINT_STYLE
import com.evberio.android.app.home.ui.HomeActivity

import java.util.concurrent.ConcurrentHashMap

object FootprintNotificationFactory {

    /**
     * Returns with no callback call when parsing fails or the style is NONE.
     */
    @Suppress("LongMethod", "NestedBlockDepth")
    fun showFootprintNotification(
        context: Context,
        data: Map<String, String>,
        account: PRAccount,
        callback: PushNotificationHelper.NotificationCallback,
    ) {
        // Only a NumberFormatException is caught: it is logged with its cause and the push is
        // dropped.
        val pushMessageFootprint = try {
            PushMessageFootprint(data)
        } catch (e: NumberFormatException) {
            EvbeRioApplication.instance.crashlytics.log(
                "${FootprintNotificationFactory::class.java.simpleName}: Chat notification could not be parsed! ${e.cause}",
            )
            return
        }

        // The stored preference is used as an index into FOOTPRINT_STYLE.values(), so it must be a
        // valid ordinal; an index out of range throws here.
        val footprintStyle = FOOTPRINT_STYLE.values()[EvbeRioPreferences.getPushFootprintStyle()]
        if (FOOTPRINT_STYLE.NONE == footprintStyle) {
            return
        }

        val pictureSize = DimensionUtils.dpToPixels(context, 92)
        // The rest of the work runs in the image callback, with the chosen style captured from
        // this point.
        ImageLoader().loadPictureBitmap(
            context,
            pushMessageFootprint.mSender!!.picIdentifier,
            pictureSize,
            ) { bitmap: Bitmap? ->
                deliverFootprintNotification(callback, context, pushMessageFootprint, account, footprintStyle, bitmap)
            }
    }

    private fun deliverFootprintNotification(
        callback: PushNotificationHelper.NotificationCallback,
        context: Context,
        pushMessageFootprint: PushMessageFootprint,
        activeAccount: PRAccount,
        footprintStyle: FOOTPRINT_STYLE,
        bitmap: Bitmap?,
    ) {
        val notification = buildFootprintNotification(context, bitmap, pushMessageFootprint, activeAccount, footprintStyle)
        callback.onNotification(notification)
    }

    /**
     * Caches the message first, then fills the builder according to the style and the cache size.
     * The content and delete intents are set whatever the style is.
     */
    @Suppress("NestedBlockDepth")
    private fun buildFootprintNotification(
        context: Context,
        bitmap: Bitmap?,
        pushMessageFootprint: PushMessageFootprint,
        activeAccount: PRAccount,
        footprintStyle: FOOTPRINT_STYLE,
    ): Notification {
        val builder = PushNotificationHelper.createNotificationBuilder(context, "footprints")
        builder.setContentIntent(createHomeIntent(context))

        // The returned map includes this footprint, so its size counts all cached footprints.
        @Suppress("MaxLineLength")
        val footprintsNotificationMap = FcmListenerService.cachePushMessage(pushMessageFootprint)

        when (footprintStyle) {
            FOOTPRINT_STYLE.SIMPLE -> {
                // With one cached footprint the title is generic; with 4 cached footprints, for
                // example, the title is formatted with "4".
                if (isSingleMessage(footprintsNotificationMap)) {
                    builder.setContentTitle(context.getString(R.string.notification_new_footprint))
                } else {
                    builder.setContentTitle(
                        context.getString(
                            R.string.notification_new_footprints,
                            footprintsNotificationMap.size.toString(),
                        ),
                    )
                }
                // SIMPLE always shows the app icon and the account status text, whatever the
                // count.
                builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_swirl))
                builder.setContentText(context.getString(R.string.visitors_status_message, activeAccount.userName))
            }

            FOOTPRINT_STYLE.NORMAL -> {
                // This branch passes the loaded bitmap through unchanged, so a null bitmap leaves
                // the notification without a large icon.
                if (isSingleMessage(footprintsNotificationMap)) {
                    // only 1 footprint is present so use the sender's picture
                    builder.setLargeIcon(bitmap)
                        .setContentTitle(pushMessageFootprint.senderName)
                        .setContentText(context.getString(R.string.push_footprint_example_text))
                } else {
                    // display the app icon if there is more than one footprint
                    builder.setLargeIcon(
                        BitmapFactory.decodeResource(
                            context.resources,
                            R.drawable.ic_swirl,
                        ),
                    )
                        .setContentTitle(
                            context.getString(
                                R.string.notification_new_footprints,
                                footprintsNotificationMap.size.toString(),
                            ),
                        )
                        .setContentText(
                            context.getString(
                                R.string.visitors_status_message,
                                activeAccount.userName,
                            ),
                        )
                }
            }

            // showFootprintNotification already returns on NONE, so this branch is reached only if
            // buildFootprintNotification is called some other way.
            FOOTPRINT_STYLE.NONE -> {
                // nothing is set in the builder
            }
        }
        builder.setDeleteIntent(createDeleteIntent(context, pushMessageFootprint))
        return builder.build()
    }

    /**
     * Opens HomeActivity on the cruise tab. Its fixed request code 1 and FLAG_CANCEL_CURRENT
     * cancel any earlier matching PendingIntent, so only the latest footprint notification's tap
     * intent stays valid.
     */
    private fun createHomeIntent(context: Context): PendingIntent {
        return PendingIntent.getActivity(
            context,
            1,
            Intent(context, HomeActivity::class.java)
                .putExtra(
                    "com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB",
                    R.id.action_cruise,
                )
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT,
        )
    }

    /**
     * Uses request code 1 with FLAG_ONE_SHOT, so it is sent at most once. Because the action and
     * the code are the same for all footprints, Android may return an existing PendingIntent and
     * keep its earlier event name.
     */
    private fun createDeleteIntent(context: Context, pushMessageFootprint: PushMessageFootprint): PendingIntent {
        @Suppress("MaxLineLength")
        return PendingIntent.getBroadcast(
            context,
            1,
            Intent("NotificationReceiver.HANDLE_NOTIFICATION")
                .putExtra("EXTRA_ACTION", "ACTION_DELETE_NOTIFICATION")
                .putExtra("EXTRA_EVENT_NAME", pushMessageFootprint.eventName.name),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT,
        )
    }

    /**
     * Sizes 0 and 1 both count as a single footprint.
     */
    private fun isSingleMessage(footprintsNotificationMap: ConcurrentHashMap<String, PushMessage>): Boolean =
        footprintsNotificationMap.size <= 1
}
