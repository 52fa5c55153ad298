/*
 * Checks a NewVisitorsCount push for three visitors. The notification on the visitors channel must
 * carry the app name as title and the visitor plural formatted with 3 as text. Tapping it must
 * start HomeActivity, which shows CruiseFragment once launched from that intent.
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
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/** A visitors push; its tap goes through the app's PushActionReceiver, which opens the cruise tab. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VisitorsPushTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun visitorsPushTapOpensCruiseTabThroughReceiver() {
        Pushes.allowNotifications()
        SignedIn.home("push_vera")
        assertTrue(Screens.idle(compose) { EvbeRioPreferences.isPushNotificationsEnabled() })
        val me = StubBackend.server.store().findAccount("push_vera")

        // visitorsCount travels as the string 3, because every data value is a string; the
        // expected text below uses the number 3.
        Pushes.deliver(mapOf("eventName" to "NewVisitorsCount", "userId" to me.id, "visitorsCount" to "3"))

        val n = Pushes.awaitNotification("visitors")
        assertEquals(Pushes.app.getString(R.string.app_name), n.title())
        // getQuantityString with 3, 3 picks the plural form for three and fills 3 into its
        // placeholder.
        assertEquals(Pushes.app.resources.getQuantityString(R.plurals.notification_visitor_text, 3, 3), n.text())

        // tap() drains earlier starts, so single() fails unless the tap starts exactly one
        // activity.
        val home = Pushes.tap(n.contentIntent).single()
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        lateinit var activity: HomeActivity
        // The tap only records the intent; launching it is what lets HomeActivity read it and pick
        // the tab.
        ActivityScenario.launch<HomeActivity>(home).onActivity { activity = it }
        Screens.idle(compose, 1_000)
        // Only added, non-hidden fragments count, so a hidden CruiseFragment fails the check; the
        // list is printed on failure.
        val shown = activity.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }.map { it.javaClass.name }
        assertTrue(shown.toString(), CruiseFragment::class.java.name in shown)
    }

    companion object {
        /**
         * Reads StubBackend.server once, before any test in the class, so it is set up before
         * sign-in or the push needs it.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
