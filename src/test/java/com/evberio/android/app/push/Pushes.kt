package com.evberio.android.app.push

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.core.notification.FcmListenerService
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.messaging.RemoteMessage
import java.util.UUID
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Pushes as Firebase delivers them: a RemoteMessage that the test builds goes, as the intent that
 * Firebase's receiver gets from Google's servers, through Firebase Messaging's own broadcast
 * processor, which starts the app's messaging service (the manifest's MESSAGING_EVENT service);
 * the started service then takes the message from Firebase's queue as on a device.
 */
object Pushes {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Lets the app post notifications (Android 13's runtime permission, as the user grants it). */
    fun allowNotifications() = shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    /**
     * Installs the manifest's androidx.startup provider (process lifecycle) as a device does before
     * the first activity; Robolectric installs no manifest providers by itself.
     */
    fun startProcessLifecycle() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "${app.packageName}.androidx-startup")
    }

    fun deliver(data: Map<String, String>) {
        val message = RemoteMessage.Builder("1234567890@fcm.googleapis.com")
            .setMessageId(UUID.randomUUID().toString()).setData(data).build()
        val intent = message.toIntent().setAction("com.google.android.c2dm.intent.RECEIVE")
            .addFlags(Intent.FLAG_RECEIVER_FOREGROUND) // a high-priority message
        start(intent)
    }

    /** A new token, as Firebase Messaging hands it to the app's service after storing it. */
    fun newToken(token: String) = start(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token)
        .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)) // the processor's start path (Robolectric binds no service)

    private fun start(intent: Intent) {
        val task = FcmBroadcastProcessor(app).process(intent)
        var started: Intent? = null
        Screens.idle(millis = 5_000) {
            generateSequence { shadowOf(app).nextStartedService }.forEach { if (it.component?.className == FcmListenerService::class.java.name) started = it }
            started != null
        }
        assertTrue("no messaging service started: $started ${task.isComplete} ${runCatching { task.result }}",
            started?.component?.className == FcmListenerService::class.java.name)
        Robolectric.buildService(FcmListenerService::class.java, started).create().startCommand(0, 1)
    }

    fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** Runs the main looper until a notification on [channel] is showing; returns it. */
    fun awaitNotification(channel: String, millis: Long = 10_000): Notification {
        var found: Notification? = null
        Screens.idle(millis = millis) { found = notifications().lastOrNull { it.channelId == channel }; found != null }
        assertTrue("no notification on $channel: ${notifications().map { it.channelId }} ${StubBackend.server.requestLog()}", found != null)
        return found!!
    }

    /** Taps (sends) a notification's intent; returns the activities that it started, last on top. */
    fun tap(intent: android.app.PendingIntent): List<Intent> {
        while (shadowOf(app).nextStartedActivity != null) Unit
        intent.send()
        Screens.idle(millis = 500)
        return generateSequence { shadowOf(app).nextStartedActivity }.toList()
    }

    fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
    fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    /** The channel that the app created for a notification on [id]. */
    fun channel(id: String) = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel(id)
}
