/*
 * Checks a NewFootprint push. A second account is added to the stub backend's store as the
 * visitor, and a payload naming it is delivered through Firebase's broadcast path. The
 * notification on the footprints channel must carry the visitor's name as title and the footprint
 * string resource as text, and the footprints channel must exist. Tapping it must start
 * HomeActivity, which must show CruiseFragment among its visible fragments once launched from that
 * intent.
 */
package com.evberio.android.app.push

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.cruise.core.ui.CruiseFragment
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.push.Pushes.text
import com.evberio.android.app.push.Pushes.title
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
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
class FootprintPushTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun footprintPushShowsVisitorAndTapOpensCruiseTab() {
        Pushes.allowNotifications()
        SignedIn.home("push_fia")
        assertTrue(Screens.idle(compose) { EvbeRioPreferences.isPushNotificationsEnabled() })
        // me is the signed-in account; tom is the sender whose id and name fill the payload.
        val store = StubBackend.server.store()
        val me = store.findAccount("push_fia")
        val tom = store.addAccount("push_tom", "push_tom@example.org", "Secret#2026")

        // The sender field is a JSON string built from the same id and name as senderId and
        // senderName, so both forms in the payload agree.
        Pushes.deliver(mapOf("eventName" to "NewFootprint", "userId" to me.id, "senderId" to tom.id,
            "senderName" to tom.name, "sender" to """{"id":"${tom.id}","name":"${tom.name}"}""",
            "footprintId" to "7", "creationTime" to "1765760000"))

        val n = Pushes.awaitNotification("footprints")
        assertEquals("push_tom", n.title())
        assertEquals(Pushes.app.getString(R.string.pr_notification_footprint_title_text), n.text())
        assertNotNull(Pushes.channel("footprints"))

        val home = Pushes.tap(n.contentIntent).single()
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        lateinit var activity: HomeActivity
        // The tap only records the intent. Launching it in an ActivityScenario is what makes
        // HomeActivity read it and pick a tab.
        ActivityScenario.launch<HomeActivity>(home).onActivity { activity = it }
        Screens.idle(compose, 1_000)
        // Only added, non-hidden fragments count, so a CruiseFragment that exists but is hidden
        // behind another tab fails the check. The list is printed on failure.
        val shown = activity.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }.map { it.javaClass.name }
        assertTrue(shown.toString(), CruiseFragment::class.java.name in shown)
    }

    companion object {
        /**
         * Reads StubBackend.server once, before any test in the class, so it is set up before
         * sign-in or any push needs it.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
