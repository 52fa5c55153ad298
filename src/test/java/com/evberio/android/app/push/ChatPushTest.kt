/*
 * Delivers a NewMessage push for a message already stored on the stub server and follows it
 * through. It checks for a notification on the "messages" channel, a message sync while the app is
 * in the foreground, and a tap that leads to the sender's profile. Notifications are allowed and
 * the process lifecycle is started before home. The test waits until push notifications are
 * enabled in preferences before pushing. The request-log size taken before the push lets later
 * checks look only at the requests that follow it.
 */
package com.evberio.android.app.push

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.profile.ProfileScreens
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.ui.ViewProfileActivity
import com.evberio.android.app.push.Pushes.text
import com.evberio.android.app.push.Pushes.title
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import androidx.test.core.app.ActivityScenario
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatPushTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun chatPushShowsNotificationSyncsMessagesAndTapOpensSender() {
        // Both calls come before home is opened.
        Pushes.allowNotifications()
        Pushes.startProcessLifecycle()
        SignedIn.home("push_pia")
        assertTrue(Screens.idle(compose) { EvbeRioPreferences.isPushNotificationsEnabled() })
        val store = StubBackend.server.store()
        val me = store.findAccount("push_pia")
        val sandro = store.addAccount("push_sandro", "push_sandro@example.org", "Secret#2026")
        val message = store.addMessage(sandro.id, me.id, "Dinner tonight?", JsonArray(), null)
        // Index into the request log; drop(before) below leaves only the requests made after the
        // push.
        val before = StubBackend.server.requestLog().size

        // messageUid is the id of the stored message, and sender repeats the sender's id and name
        // as a JSON string.
        Pushes.deliver(mapOf("eventName" to "NewMessage", "userId" to me.id, "senderId" to sandro.id,
            "senderName" to sandro.name, "sender" to """{"id":"${sandro.id}","name":"${sandro.name}"}""",
            "text" to "Dinner tonight?", "messageUid" to message.get("id").asString))

        val n = Pushes.awaitNotification("messages")
        assertEquals("push_sandro", n.title())
        // The notification text is the localized chat title resource, not the message's own text.
        assertEquals(Pushes.app.getString(R.string.pr_push_notification_chat_title_normal), n.text())
        assertNotNull(Pushes.channel("messages"))
        // in the foreground a chat push syncs the messages
        assertTrue("${com.evberio.android.app.core.EvbeRioApplication.instance.inForeground} ${androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle.currentState} ${StubBackend.server.requestLog().drop(before)}",
            Screens.idle(compose) { StubBackend.server.requestLog().drop(before).any { it.startsWith("GET /v4/messages") } })

        // the tap opens the sender's profile above home
        val profile = Pushes.tap(n.contentIntent).single { it.component!!.className == ViewProfileActivity::class.java.name }
        // The tap can start more than one activity; single picks the one for ViewProfileActivity
        // and fails if there is none or more than one.
        assertEquals(ViewProfileActivity::class.java.name, profile.component!!.className)
        // The ProfileDom in EXTRA_USER must carry the sender's id.
        assertEquals(sandro.id, profile.getParcelableExtra<ProfileDom>("EXTRA_USER")!!.id)
        ActivityScenario.launch<ViewProfileActivity>(profile)
        assertTrue(Screens.texts().toString(), Screens.idle(compose, 10_000) { ProfileScreens.showing("push_sandro") })
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
