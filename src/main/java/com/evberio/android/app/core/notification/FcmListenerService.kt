/*
 * Receives Firebase push messages and token updates. onMessageReceived logs the payload, resolves
 * an event name from eventName or type, and passes it to handleEvent. handleEvent lets
 * FIREBASEMESSAGE pushes straight through but requires every other event to name the signed-in
 * user with a session. Matching events go to dispatchEvent, which shows a notification when pushes
 * are enabled and then triggers side effects such as clearing messages, local broadcasts or a plus
 * status update. The companion keeps a process-wide map of pending pushes per event and sender,
 * plus a broadcast helper for push events.
 */
package com.evberio.android.app.core.notification

import app.account.db.AccountProvider
import app.account.AccountDataSource
import android.app.Notification
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.analytics.AnalyticsSender
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.notification.data.model.PushMessage
import com.evberio.android.app.core.notification.data.model.ReactionData
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import com.evberio.android.app.messages.data.MessageDataSource
import app.crashlytics.CrashlyticsInterface
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger
import app.core.support.NotificationHelper
import dagger.Lazy
import app.push.FcmTokenRegistrar
import app.push.PushNotificationBuilder
import app.util.extensions.applyCompletableSchedulers
import push.analytics.PushAnalytics
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

/**
 * This service responds to push notifications.
 */
class FcmListenerService : FirebaseMessagingService() {

    /**
     * Holds the message-clearing subscription started by syncMessages and is cleared when that
     * subscription finishes.
     */
    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    @Inject
    lateinit var fcmUtilsImpl: FcmTokenRegistrar

    @Inject
    lateinit var accountProvider: AccountProvider

    @Inject
    lateinit var analytics: AnalyticsSender

    @Inject
    lateinit var notificationTracker: PushAnalytics

    /**
     * Resolved only when a like notification needs a new notification id.
     */
    @Inject
    lateinit var preferences: Lazy<EvbeRioPreferences>


    @Inject
    lateinit var albumDataSource: AlbumDataSource

    /**
     * Resolved only when a PLUS_STATUS_CHANGED push carries an isPlus value.
     */
    @Inject
    lateinit var accountDataSource: Lazy<AccountDataSource>

    @Inject
    lateinit var evbeRioApplication: EvbeRioApplication

    @Inject
    lateinit var crashlyticsInterface: CrashlyticsInterface

    @Inject
    lateinit var localBroadcastManager: LocalBroadcastManager

    @Inject
    lateinit var messageDataSource: MessageDataSource

    override fun onCreate() {
        // Injection runs before super.onCreate, so the lateinit fields are set by the time any
        // message or token callback reads them.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    /**
     * This is the message receiver which decides how exactly to deal with the message.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        logMessage(message.data)

        val name = parseEventName(message.data)

        // The current account is read once here and compared against the payload's user id inside
        // handleEvent.
        handleEvent(name, message.data, accountProvider.currentAccount, getSenderUserId(message.data))
    }

    private fun logMessage(message: Map<String, String>) {
        val buffer = StringBuilder()
            .append("::onMessage \n")
        for (key in message.keys) {
            // Builds a single debug entry listing every payload key with its value, in the map's
            // iteration order.
            buffer.append("key: ").append(key).append(" data: ").append(message[key]).append("\n")
        }
        buffer.append("--------------")
        Logger.tag(LOG_TAG).debug(buffer.toString())
    }

    /**
     * userId wins when both keys are present; with neither key, handleEvent logs the push to
     * crashlytics and drops it.
     */
    private fun getSenderUserId(message: Map<String, String>): String? {
        // Some push notification might send userId or receiver_id
        // based on their use-cases.
        return message["userId"] ?: message["receiver_id"]
    }

    private fun parseEventName(message: Map<String, String>): PushMessage.EVENT_NAME {

        // Falls back to the type key only when the eventName value maps to UNKNOWN; if both
        // lookups give UNKNOWN, the name stays UNKNOWN.
        var name = PushMessage.EVENT_NAME.fromString(message["eventName"])
        if (name == PushMessage.EVENT_NAME.UNKNOWN) {
            name = PushMessage.EVENT_NAME.fromString(message["type"])
        }

        return name
    }

    private fun handleFirebaseMessage(name: PushMessage.EVENT_NAME, message: Map<String, String>) {
        // VisitorNotifier works from the raw payload, and the callback posts its notification
        // under the FIREBASEMESSAGE id.
        VisitorNotifier().showVisitorNotification(this, message) {
            postNotification(name, it)
        }
    }

    private fun handleEvent(name: PushMessage.EVENT_NAME, message: Map<String, String>, account: PRAccount?, accountCheckId: String?) {
        // FIREBASEMESSAGE pushes skip both the account check and the push-enabled preference.
        if (name == PushMessage.EVENT_NAME.FIREBASEMESSAGE) {
            handleFirebaseMessage(name, message)
        } else if (accountCheckId == null) {
            // Some payloads do send us an id as userId.
            // Further checking for account is going to be
            // only effective on those.
            EvbeRioApplication.instance.crashlytics.log("Missing userId in Notification eventName=$name")
        } else if (isAccountMatch(account, accountCheckId)) {
            // isAccountMatch has already ruled out a null account, so the non-null assertion
            // cannot fail here.
            dispatchEvent(name, message, account!!)
        }
    }

    private fun dispatchEvent(name: PushMessage.EVENT_NAME, message: Map<String, String>, account: PRAccount) {
        // The preference only gates the visible notification; the broadcasts, message clearing and
        // plus status update below still run when pushes are disabled.
        if (EvbeRioPreferences.isPushNotificationsEnabled()) {
            showNotificationForEvent(name, message, account)
        }

        when {
            // Message clearing runs only while the app is in the foreground; in the background a
            // MESSAGE push only shows its notification.
            name == PushMessage.EVENT_NAME.MESSAGE && evbeRioApplication.inForeground -> {
                syncMessages()
            }
            // VISIT shows no notification, but it still triggers the visitors broadcast here.
            name == PushMessage.EVENT_NAME.VISIT || name == PushMessage.EVENT_NAME.FOOTPRINT -> {
                broadcastCruiseVisitorsUpdate()
            }
            name == PushMessage.EVENT_NAME.NEW_PICTURE_LIKE -> {
                broadcastCruiseLikesUpdate()
            }
            // toBoolean yields true only for "true" in any letter case, so any other value marks
            // the account as not plus; a missing isPlus key skips the update.
            name == PushMessage.EVENT_NAME.PLUS_STATUS_CHANGED -> message["isPlus"]?.let {
                accountDataSource.get().updatePlusStatus(it.toBoolean(), account)
            }
        }
    }

    private fun isAccountMatch(account: PRAccount?, userId: String?): Boolean {
        // A match needs a non-null account that has a session id and whose userId equals the
        // payload's id exactly.
        return account != null && account.hasSessionId() && account.userId == userId
    }

    /**
     * Display a notification from push message.
     */
    private fun showNotificationForEvent(name: PushMessage.EVENT_NAME, message: Map<String, String>, account: PRAccount) {

        when (name) {
            PushMessage.EVENT_NAME.MESSAGE -> {
                ChatNotifier.showChatNotification(this, message, account) {
                    // Chat, footprint and quick share notifications are all posted under their
                    // event's id, so pushes of the same kind share one notification id.
                    postNotification(name, it, 0)
                }
            }
            PushMessage.EVENT_NAME.FOOTPRINT -> {
                FootprintNotifier.showFootprintNotification(this, message, account) {
                    postNotification(name, it, 0)
                }
            }
            PushMessage.EVENT_NAME.QUICKSHAREREQUEST ->
                QuickShareNotifier().handleQuickShareRequest(this, message) {
                    postNotification(name, it, 0)
                }
            PushMessage.EVENT_NAME.QUICKSHAREGRANT ->
                QuickShareNotifier().handleQuickShareGrant(this, message) {
                    postNotification(name, it, 0)
                }
            PushMessage.EVENT_NAME.NEW_PICTURE_LIKE -> {
                if (EvbeRioPreferences.isLikePushEnabled()) {
                    // Each like gets a fresh id from preferences, and the notification is posted
                    // under that same id, so successive likes get separate ids instead of sharing
                    // the event id.
                    val likesCount = preferences.get().nextLikeNotificationId()
                    notificationTracker.onPushReceived()
                    // senderId, senderName and targetPicture are required, and error("") throws
                    // IllegalStateException when any of them is missing; senderPic may be null.
                    ReactionNotifier.notifyReaction(this, ReactionData(
                            message["senderId"] ?: error(""),
                            message["senderName"] ?: error(""),
                            message["targetPicture"] ?: error(""),
                            message["senderPic"]
                    ), likesCount,
                            PushNotificationHelper.createNotificationBuilder(this, "picture_likes")) { the_notification ->
                        NotificationHelper.showNotification(
                                likesCount,
                                the_notification
                        )
                    }
                }
            }

            PushMessage.EVENT_NAME.VISIT ->

                // No notification is shown for visits.
                return

            // Nothing is shown here, because dispatchEvent applies the status change itself.
            PushMessage.EVENT_NAME.PLUS_STATUS_CHANGED -> {

            }
            PushMessage.EVENT_NAME.REENGAGEMENT_MISSED_VISIT_COUNT -> {
                // The builder may return null, in which case nothing is posted and the visit push
                // is not recorded.
                val the_notification = PushNotificationBuilder(message).buildNotification(this)
                if (the_notification != null) {
                    postNotification(name, the_notification, 0)
                    //just record that user get visit push notification
                    notificationTracker.onVisitorsPushReceived()
                }
            }
            else -> {
                // Reached by UNKNOWN and by any event name without a branch above.
                Logger.tag(LOG_TAG).warn("event name [%s] was not recognized - ignoring push message:", name)
            }
        }
    }

    /**
     * Logs an empty notification to crashlytics, then hands the notification to NotificationHelper
     * under the event's own id either way.
     */
    private fun postNotification(name: PushMessage.EVENT_NAME, notification: Notification?, likesCount: Int = 0) {
        if (notification == null) {
            EvbeRioApplication.instance.crashlytics.log("${FcmListenerService::class.java.simpleName}: Notification empty for $name")
        }
        NotificationHelper.showNotification(name.id, notification)
    }

    /**
     * Notify that cruise likes were updated.
     */
    private fun broadcastCruiseLikesUpdate() {
        val intent = Intent(
                "com.evberio.android.app.action.ACTION_UPDATE_CRUISE_LIKES")

        // A local broadcast, delivered only to receivers registered inside this app process.
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * Notify that cruise visitors were updated.
     */
    private fun broadcastCruiseVisitorsUpdate() {
        val intent = Intent(
                "com.evberio.android.app.action.ACTION_UPDATE_CRUISE_VISITORS")

        localBroadcastManager.sendBroadcast(intent)
    }


    /**
     * Start syncing messages.
     */
    private fun syncMessages(): Disposable {
        // Clears all local messages on the io scheduler and observes on the main thread. Either
        // outcome clears the composite, which also disposes any other subscription it holds.
        return messageDataSource.clearAll().applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                        onComplete = {
                            compositeDisposable.clear()
                        },
                        onError = {
                            if (it is ApiException.PrException || it !is ApiException)
                                crashlyticsInterface.recordException(Throwable("Message syncing failed error: $it", it))

                            compositeDisposable.clear()

                        }).addTo(compositeDisposable)
    }


    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Logger.tag(LOG_TAG).debug("onNewToken token: %s", token)

        // upload the token to the backend if user information is already given
        if (accountProvider.currentAccount != null) {
            fcmUtilsImpl.registerFcmToken()
        } else {
            crashlyticsInterface.log("onNewToken accountProvider.currentAccount is null, cannot update FCM Token on sever.")
        }
    }

    companion object {
        private val LOG_TAG = FcmListenerService::class.java.simpleName
        /**
         * Maps each event name to its pending pushes keyed by sender id; it lives as long as the
         * process and is shared by all callers.
         */
        private val pendingMessagesByEvent: MutableMap<PushMessage.EVENT_NAME, ConcurrentHashMap<String, PushMessage>> = ConcurrentHashMap()

        /**
         * Keeps only the latest push per sender within an event, so a second push from the same
         * senderId replaces the first. When no inner map exists yet, one is created with this push
         * and stored. The call returns the inner map either way.
         */
        fun cachePushMessage(push: PushMessage) =
                pendingMessagesMap[push.eventName]?.also {
            it[push.senderId] = push
        } ?: with(ConcurrentHashMap<String, PushMessage>()) {
            this[push.senderId] = push
            pendingMessagesMap[push.eventName] = this
            this
        }

        /**
         * Exposes the live map, so callers change the cached pushes directly.
         */
        val pendingMessagesMap: MutableMap<PushMessage.EVENT_NAME, ConcurrentHashMap<String, PushMessage>>
            get() = pendingMessagesByEvent

        fun getPendingForEvent(eventName: PushMessage.EVENT_NAME) = pendingMessagesMap[eventName]

        /**
         * Returns the removed sender map, or null when nothing was pending for that event.
         */
        fun removePendingForEvent(eventName: PushMessage.EVENT_NAME) = pendingMessagesMap.remove(eventName)

        /**
         * Tells the app's screens, through a local broadcast that carries the event name, that a
         * push of this kind arrived.
         */
        fun dispatchEvent(eventName: PushMessage.EVENT_NAME) {
            // Uses the application instance rather than an injected manager, so it can be called
            // without a running service.
            LocalBroadcastManager.getInstance(EvbeRioApplication.instance)
                .sendBroadcast(
                    Intent("com.evberio.android.app.action.ACTION_PUSH_EVENT")
                        .putExtra("EXTRA_EVENT_NAME", eventName.getName())
                )
        }
    }
}
