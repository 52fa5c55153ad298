package com.evberio.android.app.core.notification

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.TaskStackBuilder
import com.evberio.android.app.R
import com.evberio.android.app.core.notification.data.model.PushMessage.EVENT_NAME
import com.evberio.android.app.deep_link.DeepLinkActivity
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.ui.SelectRalroTecActivity
import com.evberio.android.app.messages.data.MessageRepository
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.ui.ViewProfileActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber
import response.ResponseHandler
import app.util.extensions.applyCompletableSchedulers
import app.core.support.Navigator2
import app.core.support.NotificationHelper
import push.analytics.PushAnalytics

/**
 * Handles the broadcasts from notification taps and dismissals. EXTRA_ACTION selects the handler,
 * and any other action is only logged.
 */
class PushActionReceiver @Inject constructor(
    private val notificationTracker: dagger.Lazy<PushAnalytics>,
    private val albumDataSource: dagger.Lazy<AlbumDataSource>,
    private val messageRepository: dagger.Lazy<MessageRepository>,
    private val responseHandler: ResponseHandler
) : BroadcastReceiver() {

    companion object {

        private val LOG_TAG = PushActionReceiver::class.java.simpleName
    }

    /**
     * Only REENGAGEMENT_MISSED_VISIT_COUNT has a side effect, but every event still has its
     * notification cancelled by the event's id.
     */
    private fun handleEventAction(evt: EVENT_NAME) {
        when (evt) {
            EVENT_NAME.REENGAGEMENT_MISSED_VISIT_COUNT -> clearMissedVisitCount()
            else -> {
                // nop
            }
        }

        NotificationHelper.cancelNotification(evt.id)
    }

    /**
     * With a user, only that user's sole pending entry is dismissed. Without one, every pending
     * entry of the event is dismissed. Either way the pending list is cleared afterwards.
     */
    private fun dismissNotification(intent: Intent, user: ProfileDom?) {
        // get event name from intent
        val evt = readEventName(intent)

        // dismiss event from pending list
        if (user != null) {
            dismissForUser(evt, user.id)
        } else {
            dismissIfPresent(evt)
        }

        // fire this in any case to ensure pending event list is cleaned up.
        clearEvent(evt)
    }

    /**
     * read event name from intent
     *
     * @param intent the intent to read from
     * @return the parsed event name
     */
    private fun readEventName(intent: Intent): EVENT_NAME {
        return EVENT_NAME.fromString(
            intent.getStringExtra("EXTRA_EVENT_NAME")
        )
    }

    /**
     * build view profile intent
     *
     * @param context the context to be used
     * @param user    the user to view
     * @return the view profile intent
     */
    private fun buildViewProfileIntent(context: Context, user: ProfileDom): Intent {
        // Opens the profile on tab index 1 and starts a new task, because a receiver has no task
        // of its own.
        return Intent(context, ViewProfileActivity::class.java)
            .putExtra("EXTRA_USER", user)
            .putExtra("EXTRA_TAB_ID", 1)
            .setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
    }

    /**
     * build an intent that invokes shared albums
     *
     * @param context the context to be used
     * @param dom    the user model
     * @return an intent to invoke shared albums
     */
    private fun buildSharedAlbumIntent(context: Context, dom: ProfileDom): Intent {
        return Intent(context, SelectRalroTecActivity::class.java)
            .putExtra("EXTRA_OPEN_QS", true)
            .putExtra("EXTRA_USER_ID", dom.id)
            .putExtra("EXTRA_USER_NAME", dom.name)
            .putExtra(
                "EXTRA_SELECTED_ALBUM",
                "SHARED"
            )
    }

    /**
     * build intent to invoke the home screen
     * @param context the context to use
     * @return the intent to invoke the home screen
     */
    private fun buildHomeIntent(context: Context): Intent {
        return Intent(context, HomeActivity::class.java)
            .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.menuMessenger)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    /**
     * Order: request access for the sender, dismiss the request push, then mark the message read.
     */
    private fun handleAccessGranted(context: Context, intent: Intent, user: ProfileDom?) {
        val senderId = intent.getStringExtra("EXTRA_SENDER_ID")
        Navigator2.requestQuickShareAccess(
            context,
            senderId,
            albumDataSource.get(),
            responseHandler
        )

        // dismiss quick share request push
        val evt = EVENT_NAME.QUICKSHAREREQUEST
        Timber.d(user?.toString() ?: " no user")
        // Without a user the request push stays pending, but the message is still marked read.
        if (user != null) {
            dismissForUser(evt, user.id)
        }

        markMessageRead(intent.getStringExtra("EXTRA_MESSAGE_ID"))
    }

    private fun markMessageRead(messageId: String?) {
        // Each call gets its own disposable bag, which is disposed on completion or error. A null
        // message id does nothing.
        val rxBag = CompositeDisposable()

        messageId?.let {
            // The update runs on the io scheduler and its result is observed on the main thread.
            messageRepository.get().markMessageAsRead(it)
                .applyCompletableSchedulers(
                    Schedulers.io(),
                    AndroidSchedulers.mainThread()
                )
                .subscribeBy(
                    onError = { rxBag.dispose() },
                    onComplete = { rxBag.dispose() }
                )
                .addTo(rxBag)
        }
    }

    private fun openDeepLink(context: Context, intent: Intent) {
        val deepLinkIntent = Intent(context, DeepLinkActivity::class.java).setData(
            Uri.parse(intent.getStringExtra("EXTRA_LINK"))
        )

        // check if context is an activity, only when it is not an activity, add task flag
        if (context !is Activity) {
            deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context.startActivity(deepLinkIntent)
    }

    /**
     * must be called when a pending event is being answered
     *
     * @param evt the event being answered
     */
    private fun clearEvent(evt: EVENT_NAME) {
        FcmListenerService.removePendingForEvent(evt)
    }

    /**
     * invoked when the new incoming visitors push is handled
     */
    private fun handleNewVisitors(context: Context, intent: Intent) {
        // Order: reset the unread visitor counter, dismiss and clear the pending events, then open
        // home on the cruise tab.
        val evt = readEventName(intent)

        // clear any unread new visitors
        clearNewVisitors()

        // dismiss pending events of this type
        dismissIfPresent(evt)

        // fire this in any case to ensure pending event list is cleaned up.
        clearEvent(evt)

        // build new visitors homescreen intent
        val intentNewVisitors: Intent = Intent(context, HomeActivity::class.java)
            .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.menuCruise)
            .putExtra("EXTRA_ACTION", R.id.bottom_navigation_cruise)
            .setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )

        context.startActivity(intentNewVisitors)
    }

    private fun handleShowQuickShare(context: Context, intent: Intent, user: ProfileDom?) {
        // Without a user nothing happens, and the message is not marked read either.
        if (user != null) {
            // dismiss showQs push
            val evt = EVENT_NAME.QUICKSHAREGRANT
            Timber.d(user.toString())
            dismissForUser(evt, user.id)

            // create links back to home chats, user profile, and shared album
            val stackBuilder = TaskStackBuilder.create(context)
            // Stack order is home messages, then the profile, then the shared album on top, so
            // Back returns through the profile to the chats.
            stackBuilder.addNextIntent(buildHomeIntent(context))
            stackBuilder.addNextIntent(buildViewProfileIntent(context, user))
            stackBuilder.addNextIntent(buildSharedAlbumIntent(context, user))
            stackBuilder.startActivities()

            markMessageRead(intent.getStringExtra("EXTRA_MESSAGE_ID"))
        }
    }

    /**
     * reset visit count -> for missed visitor pushes
     */
    private fun clearMissedVisitCount() {
        notificationTracker.get().onVisitorsPushDismissed()
    }

    /**
     * reset 'new' unread visits
     */
    private fun clearNewVisitors() {
        notificationTracker.get().onVisitorsPushOpened()
    }

    /**
     * Clears the pending list and cancels the notification for every event type, whether or not
     * any are present.
     */
    fun clearAllEvents() {
        for (evt in EVENT_NAME.values()) {
            clearEvent(evt)
            NotificationHelper.cancelNotification(evt.id)
        }
    }

    fun dismissIfPresent(eventName: EVENT_NAME) {
        val evtMap = FcmListenerService.getPendingForEvent(eventName)
        // Any pending count above zero dismisses the whole event, regardless of sender.
        if (evtMap != null && evtMap.size > 0) {
            // any pending events of this type, dismiss and clear
            clearEvent(eventName)
            handleEventAction(eventName)
        }
    }

    /**
     * dismiss messages for a given user if present.
     *
     * @param evt    the event being handled
     * @param userId the user id of the sender
     */
    fun dismissForUser(evt: EVENT_NAME?, userId: String) {
        // A null event is ignored.
        if (evt == null) {
            return
        }

        val evtMap = FcmListenerService.getPendingForEvent(evt)
        // Dismisses only when exactly one entry is pending and it belongs to userId. With two
        // pending senders the notification stays.
        if (evtMap != null && evtMap.size == 1) {
            if (evtMap.containsKey(userId)) {
                // single pending event of this type, dismiss and clear
                clearEvent(evt)
                handleEventAction(evt)
            }
        }
    }

    /**
     * @param context the context to use
     * @param intent  the incoming intent
     */
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.getStringExtra("EXTRA_ACTION")
        // May be null. Each handler decides what to do without a user.
        val user = intent.getParcelableExtra<ProfileDom>("EXTRA_USER")
        // Each handled action returns early, so only unmatched actions reach the log line.
        when (action) {
            "ACTION_SHOW_NEW_VISITORS" -> {
                handleNewVisitors(context, intent)
                return
            }
            "ACTION_GRANT_ACCESS" -> {
                handleAccessGranted(context, intent, user)
                return
            }
            "ACTION_SHOW_QS" -> {
                handleShowQuickShare(context, intent, user)
                return
            }
            "ACTION_OPEN_DEEPLINK" -> {
                openDeepLink(context, intent)
                return
            }
            "ACTION_DELETE_NOTIFICATION" -> {
                dismissNotification(intent, user)
                return
            }
        }
        Timber.tag(LOG_TAG).d("onReceive Unknown push event: %s", readEventName(intent))
    }
}
