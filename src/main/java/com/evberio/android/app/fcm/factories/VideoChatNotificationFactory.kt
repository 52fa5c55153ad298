/*
 * Turns video-call push payloads into system notifications: an incoming-call alert, an ongoing
 * active-call notice and a missed-call summary. For an incoming call, createNotification parses
 * the payload and drops anything that is not an offer with a peer id and call id. It also stops
 * when a socket is already connected. Otherwise it connects the socket, caches the message and
 * loads the caller's picture before building. Built call notifications reach the caller only
 * through the callback once the image load finishes, so delivery is asynchronous. Accept and
 * content taps open VideoChatActivity on a home-then-profile back stack, while decline, hang-up
 * and dismissal are broadcasts from intents made by VideoCallUtils.
 */
package com.evberio.android.app.fcm.factories

import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import app.image.ImageLoader
import app.imageformat.AppUtils
import app.imageformat.StringUtils
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.notification.FcmListenerService
import com.evberio.android.app.core.notification.PushNotificationHelper
import com.evberio.android.app.fcm.models.PushMessageMissedCall
import com.evberio.android.app.fcm.models.PushParser
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.ui.ViewProfileActivity
import com.evberio.android.app.videochat.VideoCallUtils
import com.evberio.android.app.videochat.data.SdpMessage
import com.evberio.android.app.videochat.presentation.VideoChatActivity
import org.json.JSONException

/**
 * Factory to create a video chat call notification on incoming call.
 *
 */
object VideoChatNotificationFactory {
    /**
     * This object only builds notifications and never posts one itself, so this id is for whoever
     * posts or cancels them.
     */
    const val NOTIFICATION_ID_FIXED_VIDEOCHAT = 55555

    fun createNotification(
        context: Context,
        data: Map<String, String>?,
        callback: PushNotificationHelper.NotificationCallback,
        utils: VideoCallUtils,
        currentUser: ProfileDom?
    ) {
        val pushParser = PushParser()
        val startCallMessage: PushParser.StartCallMessage
        // Only a JSONException is caught here; it is logged to Crashlytics with its cause and no
        // notification is produced.
        try {
            startCallMessage = pushParser.parseStartCallMessage(data)!!
        } catch (e: JSONException) {
            EvbeRioApplication.instance.crashlytics.log(
                VideoChatNotificationFactory::class.java.simpleName + ": " +
                    "VideoChat notification could not be parsed! " + e.cause
            )
            return
        }

        val sdpMessage = startCallMessage.mSdp
        val isAppInForeground = EvbeRioApplication.instance.inForeground

        // Only an SDP offer with a peer id can start an incoming call; any other message type ends
        // here with no side effects.
        if (sdpMessage == null || "Offer" != startCallMessage.mType || startCallMessage.mPeerId == null) {
            return
        }

        // When utils reports a call in progress for this message (the foreground flag is passed
        // along), the cross-call activity is started and no notification is built.
        if (utils.isInCallWithPeer(startCallMessage, isAppInForeground)) {
            utils.startCrossCallActivity(context, startCallMessage)
            return
        }

        // A connected socket stops the flow here, so the socket connect and push caching below run
        // only when no socket is up.
        if (utils.isSocketConnected()) {
            return
        }

        // connectSocket needs the call id, so a missing one ends the flow before any socket or
        // cache side effect.
        if (sdpMessage.callId == null) {
            return
        }

        // Socket connection and caching happen right away, before the picture loads, so they take
        // effect even though the notification is delivered later through the callback.
        utils.connectSocket(startCallMessage.mPeerId, startCallMessage.mPeerUuId, sdpMessage.callId)
        FcmListenerService.cachePushMessage(startCallMessage)

        // hasPicture comes from the id, not the loaded bitmap, so if the loader hands back null
        // for a non-empty id the big-picture style is still added, with a null picture.
        val hasPicture = !StringUtils.isNullOrEmpty(sdpMessage.mPictureId)

        // The picture is requested at 106 dp converted to pixels for this device, so the bitmap
        // size follows screen density.
        val width = AppUtils.dpToPx(context, 106)
        ImageLoader().loadPictureBitmap(context, sdpMessage.mPictureId, width) {
            callback.onNotification(
                buildCallNotification(
                    context,
                    it,
                    isAppInForeground,
                    startCallMessage,
                    hasPicture,
                    utils,
                    currentUser
                )
            )
        }
    }

    /**
     * Builds the ongoing active-call notice for a named peer; as in createNotification, the result
     * arrives only through the callback after the picture load completes.
     */
    fun createFixedNotification(
        context: Context,
        pictureId: String?,
        name: String,
        callback: PushNotificationHelper.NotificationCallback,
        utils: VideoCallUtils
    ) {
        val width = AppUtils.dpToPx(context, 106)
        ImageLoader().loadPictureBitmap(context, pictureId, width) {
            callback.onNotification(buildFixedNotification(context, it, name, utils))
        }
    }

    private fun buildFixedNotification(
        context: Context,
        picture: Bitmap?,
        userName: String,
        videoChatUtils: VideoCallUtils
    ): Notification {
        // Uses its own channel, video_call_end_call. Ongoing plus alert-once keep it pinned and
        // silent when re-posted. Request code 104 is also used for the incoming call's content
        // intent, but that one is an activity PendingIntent and this a broadcast, so neither
        // replaces the other.
        return NotificationCompat.Builder(context, "video_call_end_call")
            .setContentTitle(userName)
            .setContentText(context.getString(R.string.videochat_active_call))
            .setLargeIcon(picture)
            .setSmallIcon(R.drawable.ic_smallicon_notif_white)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .addAction(
                createDeclineAction(
                    context,
                    videoChatUtils.createHangupIntent(),
                    R.drawable.ic_call_end_white_svg,
                    R.string.videochat_end_call,
                    104
                )
            )
            .setContentIntent(videoChatUtils.createCallPendingIntent(context))
            .build()
    }

    /**
     * Build the incoming call notification object.
     */
    private fun buildCallNotification(
        context: Context,
        picture: Bitmap?,
        isAppInForeground: Boolean,
        pushMessage: PushParser.StartCallMessage,
        includePicture: Boolean,
        videoChatUtils: VideoCallUtils,
        clientProfile: ProfileDom?
    ): Notification {
        // The incoming alert goes on the video_call channel; the builder comes from the shared
        // helper.
        val builder = PushNotificationHelper.createNotificationBuilder(context, "video_call")

        // The expanded big-picture view repeats the caller name as its title.
        if (includePicture) {
            val bigPictureStyle = NotificationCompat.BigPictureStyle()
            bigPictureStyle.setBigContentTitle(pushMessage.mSdp.mUserName).bigPicture(picture)
            builder.setStyle(bigPictureStyle)
        }

        // Request codes 102 to 105 keep the accept, decline, content and delete PendingIntents
        // apart. Accept and a content tap both open the call screen, but the content tap passes
        // callReceived true so the screen still asks for a decision. The notification cancels
        // itself on tap and times out after 30000 ms, that is 30 seconds.
        builder.setContentTitle(pushMessage.mSdp.mUserName)
            .setContentText(context.getString(R.string.videochat_invite))
            .setTicker(context.getString(R.string.videochat_invite) + " " + pushMessage.mSdp.mUserName)
            .setLargeIcon(picture)
            .setSmallIcon(R.drawable.ic_smallicon_notif_white)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .addAction(
                createAcceptAction(
                    context,
                    pushMessage,
                    R.drawable.ic_call_white_svg,
                    R.string.videochat_accept_call,
                    102,
                    clientProfile
                )
            )
            .addAction(
                createDeclineAction(
                    context,
                    videoChatUtils.createDeclineIntent(pushMessage),
                    R.drawable.ic_call_end_white_svg,
                    R.string.videochat_decline_call,
                    103
                )
            )
            .setContentIntent(
                createCallPendingIntent(
                    context,
                    104,
                    pushMessage,
                    clientProfile,
                    true
                )
            )
            .setDeleteIntent(
                PendingIntent.getBroadcast(
                    context,
                    105,
                    videoChatUtils.createDismissedIntent(pushMessage),
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setAutoCancel(true)
            .setTimeoutAfter(30000L)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)

        // Sound and vibration are added only in foreground; the accent lights are set in every
        // case.
        applyCallRingtone(context, builder, isAppInForeground)
        setAccentLights(context, builder)

        val result = builder.build()
        // Must run after build() because it writes the built Notification's flags; the assignment
        // overwrites any flags already set there.
        applyInsistentFlags(result, isAppInForeground)

        return result
    }

    /**
     * In foreground the flags become insistent plus auto-cancel, so the ringtone repeats until the
     * user acts, the shade is opened or the 30 s timeout removes it; in background the built flags
     * are kept.
     */
    private fun applyInsistentFlags(result: Notification, isAppInForeground: Boolean) {
        if (isAppInForeground) {
            result.flags = Notification.FLAG_INSISTENT or Notification.FLAG_AUTO_CANCEL
        }
    }

    // Start
    private fun createAcceptAction(
        context: Context,
        pushMessage: PushParser.StartCallMessage,
        icon: Int,
        title: Int,
        requestCode: Int,
        clientProfile: ProfileDom?
    ): NotificationCompat.Action {
        // Accept uses the default callReceived false, so the call screen opens without asking for
        // a decision.
        return NotificationCompat.Action(
            icon, context.getString(title),
            createCallPendingIntent(context, requestCode, pushMessage, clientProfile)
        )
    }

    private fun createCallPendingIntent(
        context: Context,
        requestCode: Int,
        pushMessage: PushParser.StartCallMessage,
        clientProfile: ProfileDom?,
        callReceived: Boolean = false
    ): PendingIntent {
        // The peer profile is assembled from the SDP message, not loaded, so it holds only the
        // peer id, name and an optional picture.
        val sdpMessage = pushMessage.mSdp
        val peerUser = createPeerProfile(sdpMessage, pushMessage.mPeerId)
        val peerUuid = pushMessage.mPeerUuId

        val intent = Intent(context, VideoChatActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("CALL_RECEIVED", 0)
            .putExtra("Peer_user_extra", peerUser)
            .putExtra("EXTRA_USER", clientProfile)
            .putExtra("EXTRA_PEER_UUID", peerUuid)
            .putExtra("EXTRA_SDP", sdpMessage)
            .putExtra("EXTRA_NEEDS_DECISION", callReceived)
            .putExtra("EXTRA_EVENT_NAME", pushMessage.eventName.getName())

        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // Back stack is home, then the peer's profile, then the call screen, so back from the call
        // lands on the caller's profile and then home. FLAG_ONE_SHOT lets each PendingIntent fire
        // once, and the !! turns a null result into a crash.
        return TaskStackBuilder.create(context)
            .addNextIntent(createHomeIntent(context))
            .addNextIntent(createProfileIntent(context, peerUser))
            .addNextIntent(intent)
            .getPendingIntent(
                requestCode,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )!!
    }

    private fun createProfileIntent(
        context: Context,
        profile: ProfileDom
    ): Intent {
        // Opens tab 0 of the profile; CLEAR_TOP closes activities above an existing profile
        // instance in the task instead of stacking another.
        return Intent(context, ViewProfileActivity::class.java)
            .putExtra("EXTRA_USER", profile)
            .putExtra("EXTRA_TAB_ID", 0)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

    }

    private fun createHomeIntent(context: Context): Intent {
        // Home opens on the radar tab, passed under this extra key.
        return Intent(context, HomeActivity::class.java)
            .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.navigation_radar)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    /**
     * A picture is attached only for a non-empty picture id, which fills both the first and third
     * PictureDom arguments; the middle one stays null.
     */
    private fun createPeerProfile(sdpMessage: SdpMessage, peerId: String): ProfileDom {
        val result = ProfileDom(peerId)
        if (!StringUtils.isNullOrEmpty(sdpMessage.mPictureId)) {
            val picture =
                PictureDom(
                    sdpMessage.mPictureId,
                    null,
                    sdpMessage.mPictureId
                )

            result.previewPicture = picture
        }
        result.name = sdpMessage.mUserName
        return result
    }
    // End start

    // Decline
    private fun createDeclineAction(
        context: Context,
        intent: Intent,
        icon: Int,
        title: Int,
        requestCode: Int
    ): NotificationCompat.Action {
        // The given intent is copied before wrapping; FLAG_UPDATE_CURRENT makes a later action
        // with the same request code refresh the extras of the existing PendingIntent.
        return NotificationCompat.Action(
            icon,
            context.getString(title),
            PendingIntent.getBroadcast(
                context,
                requestCode,
                Intent(intent),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
    }
    // End decline

    // Helpers
    private fun applyCallRingtone(
        context: Context,
        builder: NotificationCompat.Builder,
        isAppInForeground: Boolean
    ) {
        // The ringtone is a raw resource in this package. The vibration pattern starts with a
        // wait, so it reads 1000 ms off, 200 ms on, 2000 off, 200 on, rising to a 4000 ms wait and
        // falling back to 1000; it lasts 17400 ms in total, 16000 ms of waits and 1400 ms of
        // buzzing.
        if (isAppInForeground) {
            builder.setSound(Uri.parse("android.resource://" + context.packageName + "/raw/videocall_ringtone"))
                .setVibrate(longArrayOf(1000, 200, 2000, 200, 3000, 200, 4000, 200, 3000, 200, 2000, 200, 1000, 200))
        }
    }

    private fun setAccentLights(
        context: Context,
        builder: NotificationCompat.Builder
    ) {
        // Accent-coloured light flashing 200 ms on and 400 ms off.
        builder.setLights(
            ContextCompat.getColor(context, R.color.color_accent),
            200,
            400
        )
    }
    // End helpers

    // Missed call
    fun createMissedCallNotification(
        context: Context,
        data: Map<String, String>?,
        client: PRAccount
    ): Notification? {
        // The stored style is compared by enum ordinal; NONE returns null, so callers must cope
        // with no notification.
        val messageStyle =
            EvbeRioPreferences.getPushMessageStyle()

        if (PushMessageMissedCall.MESSAGE_STYLE.NONE.ordinal == messageStyle) {
            return null
        }

        val message = PushMessageMissedCall(data)

        // Each missed call is cached, and the size of the returned list picks singular or plural
        // wording below.
        val messages = FcmListenerService.cachePushMessage(message)

        val builder: NotificationCompat.Builder =
            PushNotificationHelper.createNotificationBuilder(context, "messages")

        val isAppInForeground = EvbeRioApplication.instance.inForeground
        // SIMPLE style never shows the sender's name, only counts; other styles name the sender
        // when there is one missed call.
        if (PushMessageMissedCall.MESSAGE_STYLE.SIMPLE.ordinal == messageStyle) {
            setMissedCallTitle(
                context,
                builder,
                messages.size,
                client
            )
        } else {
            setMissedCallTexts(context, builder, messages.size, client, message.senderName)
        }

        // The helper receives true when the app is in background.
        PushNotificationHelper.setNotificationDefaults(context, builder, !isAppInForeground)

        // The large icon is decoded from the small-icon drawable on each call; no caller photo is
        // used.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_smallicon_notif_white))

        // A swipe-dismiss sends a one-shot broadcast tagged ACTION_DELETE_NOTIFICATION with the
        // event name.
        builder.setDeleteIntent(
            PendingIntent.getBroadcast(
                context,
                0,
                Intent("NotificationReceiver.HANDLE_NOTIFICATION")
                    .putExtra("EXTRA_ACTION", "ACTION_DELETE_NOTIFICATION")
                    .putExtra("EXTRA_EVENT_NAME", message.eventName.getName()),
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
        )

        return builder.build()
    }

    private fun setMissedCallTitle(
        context: Context,
        b: NotificationCompat.Builder,
        messageAmount: Int,
        client: PRAccount
    ) {
        // A count of 0 or 1 gives the singular title; 3 gives the plural title formatted with "3".
        // The text names the account's own user in both cases.
        if (messageAmount <= 1) {
            b.setContentTitle(context.getString(R.string.push_message_missed_call_title_style_singular))
        } else {
            b.setContentTitle(context.getString(R.string.push_message_missed_call_title_style_plural, messageAmount.toString()))
        }
        b.setContentText(
            context.getString(
                R.string.push_message_text_style_for_username,
                client.userName
            )
        )
    }

    private fun setMissedCallTexts(
        context: Context,
        b: NotificationCompat.Builder,
        messageAmount: Int,
        client: PRAccount,
        senderName: String
    ) {
        // With one missed call the sender is the title; with two or more the title is the plural
        // count and the text names the account's user, so the sender disappears.
        if (messageAmount <= 1) {
            b.setContentTitle(senderName)
            b.setContentText(context.getString(R.string.push_message_missed_call_text_style_normal))
        } else {
            b.setContentTitle(context.getString(R.string.push_message_missed_call_title_style_plural, messageAmount.toString()))
            b.setContentText(context.getString(R.string.push_message_text_style_for_username, client.userName))
        }
    }
    // End missed call
}
