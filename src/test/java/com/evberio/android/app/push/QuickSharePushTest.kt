/*
 * Checks a QuickShareGrant push end to end against the stub backend. The store gets a sender
 * account and a message from it to the signed-in user, and the push names that message by id. The
 * notification on the messages channel must show the sender and the one-item grant text, with
 * exactly one action. Sending that action's intent must start the home, profile and shared-album
 * activities, the album one for the sender. Afterwards the backend must report the message as no
 * longer unread.
 */
package com.evberio.android.app.push

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.ui.SelectRalroTecActivity
import com.evberio.android.app.profile.ui.ViewProfileActivity
import com.evberio.android.app.push.Pushes.text
import com.evberio.android.app.push.Pushes.title
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/**
 * A quick-share grant push: its "view" action goes through the app's PushActionReceiver, which opens
 * the sender's shared album above the profile and home, and marks the grant's message read.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuickSharePushTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun quickShareGrantPushViewActionOpensSharedAlbumAndMarksMessageRead() {
        Pushes.allowNotifications()
        SignedIn.home("push_quinn")
        assertTrue(Screens.idle(compose) { EvbeRioPreferences.isPushNotificationsEnabled() })
        val store = StubBackend.server.store()
        val me = store.findAccount("push_quinn")
        val olav = store.addAccount("push_olav", "push_olav@example.org", "Secret#2026")
        // The message's id is what the push carries as messageUid, so the read mark is checked on
        // this exact message.
        val message = store.addMessage(olav.id, me.id, "My album is open for you", JsonArray(), null)
        val messageId = message.get("id").asString

        Pushes.deliver(mapOf("eventName" to "QuickShareGrant", "userId" to me.id, "senderId" to olav.id,
            "senderName" to olav.name, "sender" to """{"id":"${olav.id}","name":"${olav.name}"}""",
            "messageUid" to messageId))

        val n = Pushes.awaitNotification("messages")
        assertEquals("push_olav", n.title())
        // getQuantityText with 1 picks the singular form of the plural.
        assertEquals(Pushes.app.resources.getQuantityText(R.plurals.room_quickshare_grant_title, 1).toString(), n.text())
        // single() also asserts that the notification has exactly one action.
        val view = n.actions.single()
        assertEquals(Pushes.app.getString(R.string.room_quickshare_view_button), view.title.toString())

        val started = Pushes.tap(view.actionIntent)
        // Compared as sets, so the order in which tap() returns the starts does not matter, but
        // all three classes must appear and no other.
        assertEquals(setOf(HomeActivity::class.java.name, ViewProfileActivity::class.java.name, SelectRalroTecActivity::class.java.name),
            started.map { it.component!!.className }.toSet())
        assertEquals(olav.id, started.single { it.component!!.className == SelectRalroTecActivity::class.java.name }.getStringExtra("EXTRA_USER_ID"))
        // The read mark is checked in the backend store, which is polled for up to 10,000 ms; the
        // request log is printed on failure.
        assertTrue(StubBackend.server.requestLog().toString(),
            Screens.idle(compose, 10_000) { !store.messages[messageId]!!.get("unread").asBoolean })
    }

    companion object {
        /**
         * Reads StubBackend.server once, before any test in the class, so it is set up before
         * sign-in or any push needs it.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
