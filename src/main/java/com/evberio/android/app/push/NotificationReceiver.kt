/*
 * Handles broadcasts from notification actions by reading the "EXTRA_ACTION" string and routing to
 * a handler that opens a screen, requests album access or clears pending pushes. Pending pushes
 * are kept per event in FcmListenerService. Clearing an event removes its pending entries, and
 * handleEvent then cancels the system notification by the event's id. Per-user clearing only
 * happens when that user is the only pending sender for the event. Some handlers also mark a
 * message as read in the background, or report visitor push opens and dismissals to the analytics
 * tracker.
 */
package com.evberio.android.app.push

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.TaskStackBuilder
import com.evberio.android.app.R
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.deep_link.DeepLinkActivity
import com.evberio.android.app.core.notification.FcmListenerService
import com.evberio.android.app.core.notification.data.model.PushMessage
import push.analytics.PushAnalytics
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.messages.data.MessageRepository
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.ui.SelectRalroTecActivity
import com.evberio.android.app.profile.ui.ViewProfileActivity
import response.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import app.core.support.Navigator2
import app.core.support.NotificationHelper
import app.util.extensions.applyCompletableSchedulers
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import logging.Logger

/**
 * The dagger.Lazy dependencies are resolved with get() only inside the handlers that need them.
 */
class NotificationReceiver @Inject constructor(
    private val notificationTracker: dagger.Lazy<PushAnalytics>,
    private val albumDataSource: dagger.Lazy<AlbumDataSource>,
    private val messageRepository: dagger.Lazy<MessageRepository>,
    private val responseHandler: ResponseHandler
) : BroadcastReceiver() {

    /**
     * Removes pending entries and cancels the notification for every EVENT_NAME value, but skips
     * the analytics report that handleEvent makes.
     */
    fun clearAllEvents() {
        for (eventName in PushMessage.EVENT_NAME.values()) {
            clearNotifications(eventName)
            NotificationHelper.cancelNotification(eventName.id)
        }
    }

    /**
     * Does nothing when no pushes are pending for the event. For example, with two pending senders
     * both entries are dropped and the notification is cancelled.
     */
    fun clearEvent(eventName: PushMessage.EVENT_NAME) {
        val notifications: ConcurrentHashMap<String, PushMessage>? = FcmListenerService.getPendingForEvent(eventName)
        if (notifications != null && notifications.size > 0) {
            clearNotifications(eventName)
            handleEvent(eventName)
        }
    }
    
    fun clearEventForUser(eventName: PushMessage.EVENT_NAME?, userId: String) {
        if (eventName == null) return
        val notifications: ConcurrentHashMap<String, PushMessage>? = FcmListenerService.getPendingForEvent(eventName)
        // Example: with pending keys "a" and "b" and userId "a", the size is 2, so nothing is
        // cleared and the notification still stands for the other sender.
        if (notifications != null && notifications.size == 1 && notifications.containsKey(userId)) {
            clearNotifications(eventName)
            handleEvent(eventName)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing or unknown action falls to the else branch, which only logs the event name.
        val action = intent.getStringExtra("EXTRA_ACTION")
        val user = intent.getParcelableExtra<ProfileDom>("EXTRA_USER")
        when (action) {
            "ACTION_SHOW_QS" -> showQuickshare(context, intent, user)
            "ACTION_GRANT_ACCESS" -> handleGrantAccess(context, intent, user)
            "ACTION_OPEN_DEEPLINK" -> openDeepLink(context, intent)
            "ACTION_SHOW_NEW_VISITORS" -> showNewVisitors(context, intent)
            "ACTION_DELETE_NOTIFICATION" -> handleDeleteNotification(intent, user)
            else -> Logger.tag(LOG_TAG).debug("onReceive Unknown push event: %s", getEventName(intent))
        }
    }

    private fun handleEvent(eventName: PushMessage.EVENT_NAME) {
        // Only the missed-visit-count event reports a dismissal to analytics before its
        // notification is cancelled.
        if (eventName == PushMessage.EVENT_NAME.REENGAGEMENT_MISSED_VISIT_COUNT) {
            clearMissedVisitCount()
        }

        NotificationHelper.cancelNotification(eventName.id)
    }

    private fun handleDeleteNotification(intent: Intent, user: ProfileDom?) {
        val eventName = getEventName(intent)
        if (user != null) {
            clearEventForUser(eventName, user.id)
        } else {
            clearEvent(eventName)
        }
        // This runs even when the guarded clear above did nothing. The event's pending entries are
        // therefore always removed, while the system notification is cancelled only if that guard
        // passed.
        clearNotifications(eventName)
    }

    private fun getEventName(intent: Intent): PushMessage.EVENT_NAME {
        return PushMessage.EVENT_NAME.fromString(intent.getStringExtra("EXTRA_EVENT_NAME"))
    }

    private fun createViewProfileIntent(context: Context, user: ProfileDom): Intent {
        return Intent(context, ViewProfileActivity::class.java)
            .putExtra("EXTRA_USER", user)
            .putExtra("EXTRA_TAB_ID", 1)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * Opens the album screen on the "SHARED" album for this user, with EXTRA_OPEN_QS set.
     */
    private fun createAlbumIntent(context: Context, user: ProfileDom): Intent {
        return Intent(context, SelectRalroTecActivity::class.java)
            .putExtra("EXTRA_OPEN_QS", true)
            .putExtra("EXTRA_USER_ID", user.id)
            .putExtra("EXTRA_USER_NAME", user.name)
            .putExtra("EXTRA_SELECTED_ALBUM", "SHARED")
    }

    /**
     * Opens the chat list tab. showQuickshare uses it as the root of the back stack.
     */
    private fun createHomeIntent(context: Context): Intent {
        return Intent(context, HomeActivity::class.java)
            .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.menu_chat_list)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    private fun handleGrantAccess(context: Context, intent: Intent, user: ProfileDom?) {
        val senderId = intent.getStringExtra("EXTRA_SENDER_ID")
        Navigator2.requestQuickShareAccess(context, senderId, albumDataSource.get(), responseHandler)

        val eventName = PushMessage.EVENT_NAME.QUICKSHAREREQUEST
        val lastUserString = user?.toString() ?: " no user"
        Logger.log(lastUserString)
        // Without a user, only the access request and the read marking happen, and pending pushes
        // for the event stay.
        if (user != null) {
            clearEventForUser(eventName, user.id)
        }
        markQuickshareMessageAsRead(intent.getStringExtra("EXTRA_MESSAGE_ID"))

    }

    private fun markQuickshareMessageAsRead(messageId: String?) {
        // Each call creates its own CompositeDisposable and disposes it on completion or error, so
        // the subscription is not held afterwards. A null id does nothing.
        val compositeDisposable = CompositeDisposable()
        if (messageId != null) {
            val markMessageAsRead = messageRepository.get().markMessageAsRead(messageId)
            markMessageAsRead.applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(onComplete = { compositeDisposable.dispose() }, onError = { compositeDisposable.dispose() }).addTo(compositeDisposable)
        }
    }

    private fun openDeepLink(context: Context, intent: Intent) {
        val deepLinkIntent = Intent(context, DeepLinkActivity::class.java)
            .setData(Uri.parse(intent.getStringExtra("EXTRA_LINK")))
        // Starting an activity from a context that is not an Activity, which is what a receiver
        // usually gets, requires FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(deepLinkIntent)
    }

    private fun clearNotifications(eventName: PushMessage.EVENT_NAME) {
        FcmListenerService.removePendingForEvent(eventName)
    }

    private fun showNewVisitors(context: Context, intent: Intent) {
        val eventName = getEventName(intent)
        // The open is reported before clearing. clearEvent cancels the notification only if pushes
        // are pending, while the next line removes the pending entries regardless.
        clearNewVisitors()
        clearEvent(eventName)
        clearNotifications(eventName)
        val homeIntent = Intent(context, HomeActivity::class.java)
            .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.menu_new_visitor_list)
            .putExtra("EXTRA_ACTION", R.id.menu_new_visitor_list)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(homeIntent)
    }

    private fun showQuickshare(context: Context, intent: Intent, user: ProfileDom?) {
        // A null user does nothing, so the notification and its pending entries remain.
        if (user != null) {
            val eventName = PushMessage.EVENT_NAME.QUICKSHAREGRANT
            Logger.log(user.toString())
            clearEventForUser(eventName, user.id)
            // Launches home, then the profile, then the album in one go, with the album on top.
            // Pressing back from the album then returns through the profile to the chat list.
            TaskStackBuilder.create(context)
                .addNextIntent(createHomeIntent(context))
                .addNextIntent(createViewProfileIntent(context, user))
                .addNextIntent(createAlbumIntent(context, user))
                .startActivities()
            markQuickshareMessageAsRead(intent.getStringExtra("EXTRA_MESSAGE_ID"))
        }
    }

    private fun clearMissedVisitCount() {
        notificationTracker.get().onVisitorsPushDismissed()
    }

    private fun clearNewVisitors() {
        notificationTracker.get().onVisitorsPushOpened()
    }

    companion object {
        /**
         * The simple class name serves as the log tag for unknown actions.
         */
        private val LOG_TAG = NotificationReceiver::class.java.simpleName
    }
}
