/*
 * Helpers for video calls: they play and stop the ringtone, show and cancel the incoming-call
 * notifications, build the intents for the decline, dismiss and hangup notification actions, and
 * launch VideoChatActivity with call extras. Socket work goes through the shared client from
 * SocketClientHolder. createSocketSingle fetches the installation id, then configures the client
 * for a peer unless it is already connected or connecting. connectSocket, declineVideoCall and
 * onIncomingCallRemoved each run that Single on the IO scheduler, act on the client on the main
 * thread, and add their subscription to one shared CompositeDisposable.
 */
package com.evberio.android.app.videochat

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.Ringtone
import android.media.RingtoneManager
import app.account.AccountDataSource
import app.core.support.NotificationHelper
import app.imageformat.StringUtils
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.notification.FcmListenerService
import com.evberio.android.app.core.notification.data.model.PushMessage
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.fcm.factories.VideoChatNotificationFactory
import com.evberio.android.app.fcm.models.PushParser
import com.evberio.android.app.firebase.FirebaseIdWrapperImpl
import com.evberio.android.app.videochat.data.SdpMessage
import com.evberio.android.app.videochat.client.HangupReason
import com.evberio.android.app.videochat.client.HangupSocketListener
import com.evberio.android.app.videochat.client.SocketListenerImpl
import com.evberio.android.app.videochat.network.SocketClient
import com.evberio.android.app.videochat.network.SocketClientHolder
import com.evberio.android.app.videochat.presentation.VideoChatActivity
import dagger.Lazy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class VideoCallUtils @Inject constructor(
    val accountDataSource: Lazy<AccountDataSource>,
    private val fbInstallationsWrapperImpl: Lazy<FirebaseIdWrapperImpl>
) {

    /**
     * Created on first use and shared by the three socket chains. Each chain clears it in
     * doFinally.
     */
    val disposable: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * The device's ringtone while a call rings; null when none is playing.
     */
    private var ringtone: Ringtone? = null

    /**
     * Does nothing while a ringtone is already playing. If no ringtone can be resolved for the
     * default URI, getRingtone returns null, nothing plays and the field stays null.
     */
    fun startRinging() {
        if (ringtone?.isPlaying == true) return
        ringtone = RingtoneManager.getRingtone(
            EvbeRioApplication.instance,
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        )?.also { it.play() }
    }

    /**
     * Clearing the reference means the next startRinging resolves a fresh ringtone, because the
     * isPlaying check then sees null.
     */
    fun stopRinging() {
        ringtone?.stop()
        ringtone = null
    }

    /**
     * Cancels the notification whose id is the FORWARDSIGNAL event id. It is called from the
     * connectSocket listener when the socket closes.
     */
    private fun cancelVcSignalNotification() {
        NotificationHelper.cancelNotification(PushMessage.EVENT_NAME.FORWARDSIGNAL.getId())
    }

    // Configures the shared socket client for the given peer; fails when no account is logged in
    private fun createSocketSingle(peerId: String, peerUuId: String): Single<SocketClient> =
        fbInstallationsWrapperImpl.get().getInstanceId().flatMap { id ->
            Single.create { emitter ->
                val socketClient = SocketClientHolder.getInstance()
                // An already active client is returned as is, so the peer ids, unique id and
                // session id set by an earlier call are kept, even for a different peer.
                if (socketClient.isConnected || socketClient.isConnecting) {
                    emitter.onSuccess(socketClient)
                    return@create
                }
                // The account is read from the data source's current value. When no account is
                // set, the Single fails with IllegalStateException and the client is left
                // unconfigured.
                val user = accountDataSource.get().getAccount().value
                if (user != null) {
                    socketClient.receiverUniqueId = peerUuId
                    socketClient.setReceiverId(peerId)
                    socketClient.setUniqueId(id)
                    socketClient.setSessionId(user.getSessionId())
                    emitter.onSuccess(socketClient)
                } else {
                    emitter.onError(IllegalStateException())
                }
            }
        }

    /**
     * The picture id, when not null or empty, is used as both the first and third PictureDom
     * argument. The name is copied even when it is null.
     */
    private fun buildPeerProfile(message: SdpMessage, peerId: String): ProfileDom {
        val profileDom = ProfileDom(peerId)
        if (!StringUtils.isNullOrEmpty(message.mPictureId)) {
            profileDom.previewPicture = PictureDom(message.mPictureId, null, message.mPictureId)
        }
        profileDom.name = message.mUserName
        return profileDom
    }

    /**
     * A fixed request code of 1001 with FLAG_UPDATE_CURRENT means every call returns the same
     * PendingIntent slot, so the latest intent's extras replace earlier ones.
     */
    fun createCallPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, VideoChatActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(
            context, 1001, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * The id must match the one in cancelIncomingCallNotification, or the call notification
     * cannot be cancelled.
     */
    fun showIncomingCallNotification(
        context: Context,
        pictureId: String,
        username: String
    ) {
        // The factory is handed a callback that posts the built notification under
        // NOTIFICATION_ID_FIXED_VIDEOCHAT, and it also receives this helper.
        VideoChatNotificationFactory.createFixedNotification(
            context, pictureId, username, { NotificationHelper.showNotification(VideoChatNotificationFactory.NOTIFICATION_ID_FIXED_VIDEOCHAT, it) }, this
        )
    }

    /**
     * Passes callType 1 with no SDP message and no peer UUID, and needsDecision stays false.
     */
    fun startVideoCall(
        context: Context?,
        partner: ProfileDom
    ) = startVideoChatActivity(context, null, 1, partner, null)

    fun startVideoChatActivity(
        context: Context?,
        sdpMessage: SdpMessage?,
        callType: Int,
        peerUser: ProfileDom?,
        peerUuId: String?,
        needsDecision: Boolean = false
    ) {
        // With a null context nothing is launched.
        if (context == null) return
        // Your own profile goes under "EXTRA_USER" and may be null. The decline and dismiss
        // intents use the same key for the peer's profile instead.
        val myUser = accountDataSource.get().getProfile().value
        Intent(context, VideoChatActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(EXTRA_CALL_RECEIVED, callType)
            .putExtra(EXTRA_PEER_USER, peerUser)
            .putExtra("EXTRA_USER", myUser)
            .putExtra("EXTRA_PEER_UUID", peerUuId)
            .putExtra(EXTRA_SDP, sdpMessage)
            .putExtra(EXTRA_NEEDS_DECISION, needsDecision)
            .apply { if (context !is Activity) this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }.also {
                context?.startActivity(it)
            }
    }

    /**
     * Configures the shared client for the peer, tags it with the call id, attaches a listener,
     * and starts connecting only when the client is idle.
     */
    fun connectSocket(peerId: String, peerUuId: String, callId: String) {
        disposable.add(
            createSocketSingle(peerId, peerUuId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { socketClient ->
                    socketClient.setCallId(callId)
                    // A new listener is added on every call, and it removes itself only when the
                    // socket closes.
                    socketClient.addListener(object : SocketListenerImpl() {
                        override fun onSocketConnected() {
                            super.onSocketConnected()
                            // Ringing is reported to the peer only while the app is in the
                            // foreground.
                            if (EvbeRioApplication.instance.inForeground) {
                                socketClient.sendRinging()
                            }
                        }

                        override fun onClosed(code: Int, reason: String) {
                            super.onClosed(code, reason)
                            socketClient.removeListener(this)
                            cancelVcSignalNotification()
                        }

                        // A hangup from the peer closes the socket.
                        override fun onHangupReceived(reason: HangupReason) {
                            super.onHangupReceived(reason)
                            socketClient.closeSocket()
                        }
                    })

                    // The listener is attached before connecting starts, so the connected callback
                    // for this attempt reaches it.
                    if (!socketClient.isConnected && !socketClient.isConnecting) {
                        socketClient.startConnecting()
                    }
                }
                .doFinally {
                    disposable.clear()
                }
                .subscribe()
        )
    }

    fun declineVideoCall(peerId: String, peerUuId: String?) {
        // Without a peer UUID there is no socket to use, so nothing is sent.
        if (peerUuId == null) return
        disposable.add(
            createSocketSingle(peerId, peerUuId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { socketClient ->
                    socketClient.addListener(HangupSocketListener(socketClient))

                    // If the client is connected, REJECT is sent at once. If it is idle, it starts
                    // connecting. If it is already connecting, only the added HangupSocketListener
                    // is left to act.
                    if (socketClient.isConnected) {
                        socketClient.sendHangup(HangupReason.REJECT)
                    } else if (!socketClient.isConnecting) {
                        socketClient.startConnecting()
                    }
                }
                .doFinally {
                    disposable.clear()
                }
                .subscribe()
        )
    }

    /**
     * Reopens VideoChatActivity with KEY_END_CALL set to true. A non-Activity context gets
     * FLAG_ACTIVITY_NEW_TASK so startActivity is allowed.
     */
    fun endVideoCall(context: Context) {
        Intent(context, VideoChatActivity::class.java)
            .putExtra(KEY_END_CALL, true)
            .apply { if (context !is Activity) this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            .also { intent ->
                context.startActivity(intent)
            }
    }

    /**
     * Carries the peer UUID, a peer profile built from the SDP's picture and name, the SDP itself
     * and the event name, under the "NotificationReceiver.HANDLE_NOTIFICATION" action.
     */
    fun createDeclineIntent(startCallMessage: PushParser.StartCallMessage): Intent =
        Intent("NotificationReceiver.HANDLE_NOTIFICATION")
            .putExtra("EXTRA_ACTION", "ACTION_DECLINE_VIDEOCHAT")
            .putExtra("EXTRA_PEER_UUID", startCallMessage.mPeerUuId)
            .putExtra("EXTRA_USER", buildPeerProfile(startCallMessage.mSdp, startCallMessage.mPeerId))
            .putExtra(EXTRA_SDP, startCallMessage.mSdp)
            .putExtra("EXTRA_EVENT_NAME", startCallMessage.eventName.getName())

    fun dispatchVcSignal() {
        FcmListenerService.dispatchEvent(PushMessage.EVENT_NAME.FORWARDSIGNAL)
    }

    /**
     * The same payload as createDeclineIntent, but with the dismiss action and no event name.
     */
    fun createDismissedIntent(
        startCallMessage: PushParser.StartCallMessage
    ): Intent =
        Intent("NotificationReceiver.HANDLE_NOTIFICATION")
            .putExtra(
                "EXTRA_ACTION",
                "ACTION_NOTIFICATION_DISMISSED_VIDEOCHAT"
            )
            .putExtra("EXTRA_PEER_UUID", startCallMessage.mPeerUuId)
            .putExtra("EXTRA_USER", buildPeerProfile(startCallMessage.mSdp, startCallMessage.mPeerId))
            .putExtra(EXTRA_SDP, startCallMessage.mSdp)

    /**
     * Holds only the action and the hangup marker, with no peer data.
     */
    fun createHangupIntent(): Intent =
        Intent("NotificationReceiver.HANDLE_NOTIFICATION")
            .putExtra("EXTRA_ACTION", "HANGUP_CALL")
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * Passes only the peer id and SDP together with the KEY_HANDLE_CROSS_CALL flag.
     */
    fun startCrossCallActivity(context: Context, startCallMessage: PushParser.StartCallMessage) {
        Intent(context, VideoChatActivity::class.java)
            .putExtra(KEY_HANDLE_CROSS_CALL, true)
            .putExtra(EXTRA_PEER_ID, startCallMessage.mPeerId)
            .putExtra(EXTRA_SDP, startCallMessage.mSdp)
            .apply { if (context !is Activity) this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            .also { intent ->
                context.startActivity(intent)
            }
    }

    /**
     * Returns true only when isInCall is set, the current activity is a VideoChatActivity and that
     * activity reports mPeerId as its current peer. A null current activity fails the type check.
     */
    fun isInCallWithPeer(startCallMessage: PushParser.StartCallMessage, isInCall: Boolean) =
        EvbeRioApplication.instance.currentActivity.let {
            isInCall && it is VideoChatActivity && it.isCurrentPeer(startCallMessage.mPeerId)
        }

    fun isSocketConnected() = SocketClientHolder.getInstance().isConnected

    /**
     * Does nothing if either id is null. Otherwise, if the client is idle, it is configured for
     * this peer and then closed.
     */
    fun onIncomingCallRemoved(peerId: String?, peerUuId: String?) {
        if (peerId == null || peerUuId == null) return
        disposable.add(
            createSocketSingle(peerId, peerUuId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { socketClient -> socketClient.closeSocket() }
                .doFinally { disposable.clear() }
                .subscribe()
        )
    }

    /**
     * Uses the same id that showIncomingCallNotification posts under.
     */
    fun cancelIncomingCallNotification() {
        NotificationHelper.cancelNotification(VideoChatNotificationFactory.NOTIFICATION_ID_FIXED_VIDEOCHAT)
    }

    companion object {
        const val EXTRA_SDP = "EXTRA_SDP"
        const val EXTRA_NEEDS_DECISION = "EXTRA_NEEDS_DECISION"
        const val EXTRA_PEER_USER = "Peer_user_extra"
        /**
         * 30 seconds, in milliseconds.
         */
        const val CALL_NOTIFICATION_TIMEOUT_MILLIS = 30_000
        const val EXTRA_PEER_ID = "EXTRA_PEER_ID"
        const val KEY_HANDLE_CROSS_CALL = "KEY_HANDLE_CROSS_CALL"
        const val KEY_END_CALL = "KEY_END_CALL"
        const val EXTRA_CALL_RECEIVED = "CALL_RECEIVED"
    }
}
