/*
 * Checks the account and analytics pages in Settings. Settings is launched from the intent home
 * queues. Each tap is followed by settle, which moves the Compose clock and Robolectric's main
 * looper forward together and then waits for idle. The test checks that the account page shows the
 * stored e-mail. On the analytics page it flips the last toggle and agrees, then waits until the
 * stub store records one more consent whose consent_given flag is true.
 */
package com.evberio.android.app.home

import android.content.Intent
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.moremenu.openSettings
import com.evberio.android.app.R
import com.evberio.android.app.more_menu.settings.ui.SettingsActivity
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountSettingsTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun accountShowsEmailAndAnalyticsConsentIsSaved() {
        val home = SignedIn.home(user = "acc_settings")
        var started: Intent? = null
        home.onActivity { openSettings(it); started = shadowOf(it).nextStartedActivity }
        val scenario = ActivityScenario.launch<SettingsActivity>(started!!)
        // Running the main looper once lets Settings compose before the activity is read and the
        // first text lookup.
        ShadowLooper.idleMainLooper()
        lateinit var activity: SettingsActivity
        scenario.onActivity { activity = it }
        fun text(id: Int) = activity.getString(id)
        // Both clocks move by the same ms: Compose timing follows mainClock, while posted messages
        // follow the shadow looper. Moving only one leaves work pending.
        fun settle(ms: Long = 0) {
            compose.mainClock.advanceTimeBy(ms); ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS); compose.waitForIdle()
        }
        // Polls for up to 10 s, in 100 ms settle steps plus a 25 ms real sleep so the server's
        // threads can run. On failure the message holds the last 8 request lines and the texts on
        // screen.
        fun waitFor(what: String, done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < end) { settle(100); Thread.sleep(25) }
            assertTrue("$what: ${StubBackend.server.requestLog().takeLast(8)} ${com.evberio.android.app.start.Screens.texts(compose)}", done())
        }
        fun tap(id: Int) {
            // Of several nodes with the same text, the last one is clicked.
            compose.onAllNodesWithText(text(id)).onLast().performClick(); settle() }

        // the account screen shows the stored e-mail
        tap(R.string.more_menu_account)
        // The e-mail text must be present exactly as written here.
        compose.onNodeWithText("acc_settings@example.org").assertExists()

        // analytics: consent off as stored; accepting it is sent to the server
        tap(R.string.account_analytics)
        compose.onNodeWithText(text(R.string.r_441_refactor_data_collection_header)).assertExists()
        // The number of consents before the toggle, so the wait below sees only a newly recorded
        // one.
        val before = StubBackend.server.store().consents.size
        // The last toggleable node on the page is the one flipped.
        compose.onAllNodes(isToggleable()).onLast().performClick(); settle()
        tap(R.string.cookieconsent_agree)
        waitFor("consent sent") { StubBackend.server.store().consents.size > before }
        // Only the newest consent record is read, and its consent_given field must be true.
        assertEquals(true, StubBackend.server.store().consents.last().get("consent_given").asBoolean)
        compose.onNodeWithText(text(R.string.r_441_refactor_explanation_analytics_info)).assertExists()
    }

    companion object {
        /**
         * Reading the stub server first ensures its setup has run before the sign-in.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
