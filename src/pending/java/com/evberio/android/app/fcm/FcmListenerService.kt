/*
 * Receives Firebase Cloud Messaging data pushes and acts on each one only when it belongs to the
 * signed-in account. onMessageReceived logs the payload and resolves an event name, using
 * "eventName" and falling back to "type". It also reads a target user id from "userId", falling
 * back to "receiver_id". routeMessage sends generic Firebase messages straight to a notification
 * factory and passes account-matched events to dispatchEvent. dispatchEvent may show a
 * notification and also triggers at most one side effect: a message sync, a local broadcast or a
 * plus-status update. Built notifications return through companion callbacks to postNotification,
 * and the companion also keeps a process-wide map of push messages keyed by event and sender.
 */
package com.evberio.android.app.fcm

import rx.applySchedulers
import album.AlbumDataSource
import account.AccountDataSource
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import session.AccountProvider
import notifications.NotificationUtils
import di.InstanceProvider
import android.app.Notification
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.content.EvbeRioPreferences
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.fcm.factories.ChatNotificationFactory
import com.evberio.android.app.fcm.factories.FirebaseNotificationFactory
import com.evberio.android.app.fcm.factories.FootprintNotificationFactory
import com.evberio.android.app.fcm.factories.PictureLikeNotificationFactory
import com.evberio.android.app.fcm.factories.QuickShareNotificationFactory
import com.evberio.android.app.fcm.factories.VisitorNotificationFactory
import com.evberio.android.app.fcm.models.PushMessage
import com.evberio.android.app.fcm.models.ReactionData
import com.evberio.android.app.fcm.tracker.NotificationTracker
import com.evberio.android.app.messenger.data.MessageDataSource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.CrashlyticsInterface
import dagger.android.AndroidInjection
import analytics.AnalyticsManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger
import scheduler.RxSchedulers
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

class FcmListenerService : FirebaseMessagingService() {
    @Inject
    lateinit var preferences: InstanceProvider<EvbeRioPreferences>

    @Inject
    lateinit var localBroadcastManager: LocalBroadcastManager

    @Inject
    lateinit var messageDataSource: MessageDataSource

    @Inject
    lateinit var accountDataSource: InstanceProvider<AccountDataSource>

    /**
     * Collects message-sync subscriptions; both sync callbacks clear it, which disposes every
     * subscription it holds at that moment.
     */
    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    @Inject
    lateinit var evbeRioApplication: EvbeRioApplication

    @Inject
    lateinit var accountProvider: AccountProvider

    @Inject
    lateinit var crashlyticsInterface: CrashlyticsInterface

    @Inject
    lateinit var notificationTracker: NotificationTracker

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var fcmUtilsImpl: FcmUtilsImpl

    @Inject
    lateinit var albumDataSource: AlbumDataSource

    private fun dispatchEvent(
        eventName: PushMessage.EVENT_NAME,
        dataMap: Map<String, String?>,
        account: PRAccount
    ) {
        // Only the notification depends on the global push setting; the side effects in the when
        // below run even when pushes are disabled.
        if (EvbeRioPreferences.isPushNotificationsEnabled()) {
            createNotifications(eventName, dataMap, account)
        }
        when {
            // The when takes the first matching branch, so each event triggers at most one side
            // effect. A MESSAGE push received while the app is in the background gets its
            // notification but no sync.
            eventName == PushMessage.EVENT_NAME.MESSAGE && evbeRioApplication.isInForeground() -> syncMessages()
            eventName == PushMessage.EVENT_NAME.VISIT || eventName == PushMessage.EVENT_NAME.FOOTPRINT -> broadcastCruiseVisitorsUpdate()
            eventName == PushMessage.EVENT_NAME.NEW_PICTURE_LIKE -> broadcastCruiseLikesUpdate()
            eventName == PushMessage.EVENT_NAME.PLUS_STATUS_CHANGED -> {
                // A missing isPlus leaves the status untouched. parseBoolean gives true only for
                // "true" in any letter case, so a value such as "1" or "yes" sets plus to false.
                val isPlusString = dataMap["isPlus"]
                if (isPlusString != null) {
                    accountDataSource.get().updatePlusStatus(java.lang.Boolean.parseBoolean(isPlusString), account)
                }
            }
        }
    }

    /**
     * An account without a session id never matches, so its pushes are dropped even when the user
     * id is equal.
     */
    private fun isAccountMatch(account: PRAccount, userId: String?): Boolean {
        return account.hasSessionId() && account.userId == userId
    }

    private fun createNotifications(
        eventName: PushMessage.EVENT_NAME,
        dataMap: Map<String, String?>,
        account: PRAccount
    ) {
        // Each factory builds the notification and hands it back through a callback. VISIT and
        // PLUS_STATUS_CHANGED show nothing here; their only handling is in dispatchEvent.
        when (eventName) {
            PushMessage.EVENT_NAME.VISIT -> Unit
            PushMessage.EVENT_NAME.MESSAGE -> {
                ChatNotificationFactory.showChatNotification(this, dataMap, account) { notification ->
                    sendChatNotification(this@FcmListenerService, eventName, notification)
                }
            }
            PushMessage.EVENT_NAME.FOOTPRINT -> {
                FootprintNotificationFactory.showFootprintNotification(
                    this, dataMap, account
                ) { notification ->
                    sendFootprintNotification(
                        this@FcmListenerService,
                        eventName,
                        notification
                    )
                }
            }
            PushMessage.EVENT_NAME.QUICKSHAREREQUEST -> {
                QuickShareNotificationFactory().showQuickShareRequest(this, dataMap) { notification ->
                    sendQuickShareRequestNotification(
                        this@FcmListenerService,
                        eventName,
                        notification
                    )
                }
            }
            PushMessage.EVENT_NAME.QUICKSHAREGRANT -> {
                QuickShareNotificationFactory().showQuickShareGrant(this, dataMap) { notification ->
                    sendQuickShareGrantNotification(
                        this@FcmListenerService,
                        eventName,
                        notification
                    )
                }
            }
            PushMessage.EVENT_NAME.NEW_PICTURE_LIKE -> {
                if (EvbeRioPreferences.isLikePushEnabled()) {
                    // Each like takes a fresh id from preferences, so several like notifications
                    // can stand side by side instead of sharing the fixed per-event id used by
                    // postNotification.
                    val id = preferences.get().nextLikeNotificationId()
                    // The push is counted as received before the payload is checked, so a like
                    // push that lacks required keys is still tracked.
                    notificationTracker.trackPushReceived()
                    // senderId, senderName and targetPicture are required, and a missing one
                    // throws IllegalStateException out of onMessageReceived. senderPic may be
                    // null.
                    val likeNotificationData = ReactionData(
                        dataMap["senderId"] ?: throw IllegalStateException(""),
                        dataMap["senderName"] ?: throw IllegalStateException(""),
                        dataMap["targetPicture"] ?: throw IllegalStateException(""),
                        dataMap["senderPic"]
                    )
                    val builder = NotificationHelper.createNotificationBuilder(this, "picture_likes")
                    PictureLikeNotificationFactory.showLikeNotification(this, likeNotificationData, id, builder) { notification ->
                        showNotification(id, notification)
                    }
                }
            }
            PushMessage.EVENT_NAME.PLUS_STATUS_CHANGED -> Unit
            PushMessage.EVENT_NAME.REENGAGEMENT_MISSED_VISIT_COUNT -> {
                // The factory may return null; in that case nothing is posted and the visitors
                // push is not tracked.
                VisitorNotificationFactory(dataMap).buildVisitorNotification(this)?.let {
                    postNotification(eventName, it)
                    notificationTracker.trackVisitorsPushReceived()
                }
            }
            else -> Logger.tag(LOG_TAG).warn("event name [%s] was not recognized - ignoring push message:", eventName)
        }
    }

    // The id parameter is not used; the event's own id is used as notification id.
    private fun postNotification(eventName: PushMessage.EVENT_NAME, notification: Notification?, id: Int = 0) {
        // A null notification is only logged here; it is still handed on to NotificationUtils.
        if (notification == null) {
            EvbeRioApplication.getInstance().crashlytics
                .log(FcmListenerService::class.java.simpleName + ": Notification empty for " + eventName)
        }
        // Every notification routed through here is posted under eventName.id, so all
        // notifications of one event kind share a single id.
        NotificationUtils.showNotification(eventName.id, notification)
    }

    private fun broadcastCruiseLikesUpdate() {
        // A local broadcast reaches only receivers registered with this LocalBroadcastManager for
        // this exact action string.
        val intent = Intent("com.evberio.android.app.action.ACTION_UPDATE_CRUISE_LIKES")
        localBroadcastManager.sendBroadcast(intent)
    }

    private fun broadcastCruiseVisitorsUpdate() {
        val intent = Intent("com.evberio.android.app.action.ACTION_UPDATE_CRUISE_VISITORS")
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * The sync runs on the io scheduler and delivers its result on the main thread. The caller
     * ignores the returned Disposable, and its lifetime is managed by compositeDisposable.
     */
    private fun syncMessages(): Disposable {
        return messageDataSource.syncMessages()
            .applySchedulers(Schedulers.io(), RxSchedulers.mainThread())
            .subscribeBy(
                onError = { onSyncError(this@FcmListenerService, it) },
                onComplete = { onSyncComplete(this@FcmListenerService) }
            ).addTo(compositeDisposable)
    }

    /**
     * All key/value pairs are joined into one debug log entry, with one pair per line and a dashed
     * closing line.
     */
    private fun logMessage(data: Map<String, String>) {
        val sb = StringBuilder()
        sb.append("::onMessage \n")
        for (key in data.keys) {
            sb.append("key: ")
            sb.append(key)
            sb.append(" data: ")
            sb.append(data[key])
            sb.append("\n")
        }
        sb.append("--------------")
        Logger.tag(LOG_TAG).debug(sb.toString())
    }

    private fun getUserId(data: Map<String, String?>): String? {
        // "userId" wins when both keys are present; for example, {userId=7, receiver_id=9} gives
        // "7".
        return data["userId"] ?: data["receiver_id"]
    }

    private fun getEventName(data: Map<String, String?>): PushMessage.EVENT_NAME {
        // The "type" key is consulted only when "eventName" resolves to UNKNOWN. If both are
        // unrecognised, the result is whatever fromString returns for "type".
        val eventName = PushMessage.EVENT_NAME.fromString(data["eventName"])
        return if (eventName == PushMessage.EVENT_NAME.UNKNOWN) {
            PushMessage.EVENT_NAME.fromString(data["type"])
        } else eventName
    }

    private fun handleFirebaseMessage(eventName: PushMessage.EVENT_NAME, data: Map<String, String?>) {
        FirebaseNotificationFactory().handleMessage(this, data) { notification ->
            sendFirebaseNotification(
                this@FcmListenerService,
                eventName,
                notification
            )
        }
    }

    private fun routeMessage(
        eventName: PushMessage.EVENT_NAME,
        data: Map<String, String?>,
        account: PRAccount?,
        userId: String?
    ) {
        // FIREBASEMESSAGE is checked first, so generic messages need neither a userId nor a
        // signed-in account. Any other event without a userId is only logged, and one with an
        // absent or mismatched account is dropped without a trace.
        when {
            eventName == PushMessage.EVENT_NAME.FIREBASEMESSAGE -> handleFirebaseMessage(eventName, data)
            userId == null -> EvbeRioApplication.getInstance().crashlytics
                .log("Missing userId in Notification eventName=$eventName")
            account != null && isAccountMatch(account, userId) -> dispatchEvent(eventName, data, account)
        }
    }

    override fun onCreate() {
        // Injection must come before super.onCreate and any message callback, since reading an
        // uninitialised lateinit field throws UninitializedPropertyAccessException.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        logMessage(message.data)
        val eventName = getEventName(message.data)
        // The account is read anew for each message and is null when no one is signed in.
        val account = accountProvider.currentAccount
        val userId = getUserId(message.data)
        routeMessage(eventName, message.data, account, userId)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Logger.tag(LOG_TAG).debug("onNewToken token: %s", token)
        // Without a signed-in account the new token is only logged and not sent; it reaches the
        // server only through a later call to updateFcmTokenOnServer.
        if (accountProvider.currentAccount != null) {
            fcmUtilsImpl.updateFcmTokenOnServer()
        } else {
            crashlyticsInterface.log("onNewToken accountProvider.currentAccount is null, cannot update FCM Token on sever.")
        }
    }

    companion object {
        private val LOG_TAG = FcmListenerService::class.java.simpleName

        /**
         * This static map lives as long as the process and is shared by every service instance.
         * Inner maps are keyed by senderId, so a newer push from the same sender replaces the
         * older one for that event.
         */
        private val pushMessages: MutableMap<PushMessage.EVENT_NAME, ConcurrentHashMap<String, PushMessage>> =
            ConcurrentHashMap()

        /**
         * Adds a Push message to its corresponding event map (by userid)
         * @param push
         */
        fun addPushMessage(push: PushMessage): ConcurrentHashMap<String, PushMessage> {
            // An existing inner map for the event is updated in place. Otherwise a new map is
            // created, filled with this push and stored under the event, and either way that inner
            // map is returned.
            return getPushMessageMap()[push.eventName]?.apply {
                this[push.senderId] = push
            }
                ?: ConcurrentHashMap<String, PushMessage>()
                    .apply {
                        this[push.senderId] = push
                        getPushMessageMap()[push.eventName] = this
                    }
        }

        /**
         * @return Map<(PushMessage.EVENT_NAME), ConcurrentHashMap<String, PushMessage>> containing all current push messages
         */
        fun getPushMessageMap(): MutableMap<PushMessage.EVENT_NAME, ConcurrentHashMap<String, PushMessage>> {
            return pushMessages
        }

        /**
         * Retrieves Push message by EVENT_NAME
         * @param eventName
         * @return ConcurrentHashMap<String, PushMessage> related with an EVENT_NAME
         */
        fun getPushMessagesByEvent(eventName: PushMessage.EVENT_NAME): ConcurrentHashMap<String, PushMessage>? {
            return getPushMessageMap()[eventName]
        }

        /**
         * Removes Push message by EVENT_NAME and retrieve it
         * @param eventName
         * @return ConcurrentHashMap<String, PushMessage> removed
         */
        fun removePushMessagesByEvent(eventName: PushMessage.EVENT_NAME): ConcurrentHashMap<String, PushMessage>? {
            // Drops the whole per-event map, so the next addPushMessage for that event starts a
            // fresh map.
            return getPushMessageMap().remove(eventName)
        }

        /* Notification callbacks */

        private fun sendChatNotification(
            context: FcmListenerService,
            eventName: PushMessage.EVENT_NAME,
            notification: Notification?
        ) {
            // These companion callbacks have no instance of their own, so the service is passed in
            // explicitly and each one forwards to its postNotification.
            context.postNotification(eventName, notification)
        }

        private fun sendFootprintNotification(
            context: FcmListenerService,
            eventName: PushMessage.EVENT_NAME,
            notification: Notification?
        ) {
            context.postNotification(eventName, notification)
        }

        private fun sendQuickShareRequestNotification(
            context: FcmListenerService,
            eventName: PushMessage.EVENT_NAME,
            notification: Notification?
        ) {
            context.postNotification(eventName, notification)
        }


        private fun sendQuickShareGrantNotification(
            context: FcmListenerService,
            eventName: PushMessage.EVENT_NAME,
            notification: Notification?
        ) {
            context.postNotification(eventName, notification)
        }

        private fun showNotification(id: Int, notification: Notification) {
            // Unlike the other callbacks, this posts under the id the caller supplies and skips
            // the null logging, as it takes a non-null Notification.
            NotificationUtils.showNotification(id, notification)
        }

        private fun sendFirebaseNotification(
            context: FcmListenerService,
            eventName: PushMessage.EVENT_NAME,
            notification: Notification?
        ) {
            context.postNotification(eventName, notification)
        }

        /* Sync Messages: onComplete and onError definitions */
        private fun onSyncError(context: FcmListenerService, it: Throwable) {
            // Only PrException or errors that are not ApiException are recorded; other
            // ApiException subtypes go unreported. Both the error and completion paths clear the
            // disposables.
            if (it is ApiException.PrException || it !is ApiException)
                context.crashlyticsInterface.recordException(Throwable("Message syncing failed", it))
            context.compositeDisposable.clear()
        }

        private fun onSyncComplete(context: FcmListenerService) {
            context.compositeDisposable.clear()
        }
    }
}
