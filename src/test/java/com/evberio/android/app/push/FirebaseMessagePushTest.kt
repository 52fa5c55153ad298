/*
 * Checks that a data push whose eventName is FirebaseMessage appears as a notification on the
 * visitors channel, with the payload's title and text, and that tapping it starts DeepLinkActivity
 * carrying the payload's link. The test grants notifications, signs in and waits until the app
 * reports push notifications enabled. Only then does it deliver the message through Pushes and
 * send the notification's content intent.
 */
package com.evberio.android.app.push

import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.deep_link.DeepLinkActivity
import com.evberio.android.app.push.Pushes.text
import com.evberio.android.app.push.Pushes.title
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/** A campaign push (Firebase message with a link): its tap goes through PushActionReceiver to the deep link. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FirebaseMessagePushTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun firebaseMessagePushShowsTitleAndTapOpensItsLink() {
        Pushes.allowNotifications()
        SignedIn.home("push_fred")
        // Runs the main looper until the app's preference reports push notifications enabled, and
        // fails the test if that never happens within Screens.idle's limit.
        assertTrue(Screens.idle(compose) { EvbeRioPreferences.isPushNotificationsEnabled() })
        val link = "https://www.example.org/link?action=show_chats"

        Pushes.deliver(mapOf("eventName" to "FirebaseMessage", "title" to "New visitors", "text" to "See who looked", "link" to link))

        val n = Pushes.awaitNotification("visitors")
        assertEquals("New visitors", n.title())
        assertEquals("See who looked", n.text())
        // tap() drains earlier activity starts first, so single() fails if the tap starts no
        // activity or more than one.
        val started = Pushes.tap(n.contentIntent).single()
        assertEquals(DeepLinkActivity::class.java.name, started.component!!.className)
        // Uri equality compares the whole string, so the query part must reach the activity
        // unchanged.
        assertEquals(Uri.parse(link), started.data)
    }

    companion object {
        /**
         * Reads StubBackend.server once, before any test in the class, so it is set up before
         * sign-in or any push needs it.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
