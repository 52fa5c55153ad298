/*
 * Pauses the signed-in account through GarvaRiaActivity with the exit-interview reasons off. It
 * taps "Pause account" on the first page and again on the confirmation page. It then drains the
 * application's started-activity queue until a ProfileDeactivatedActivity intent appears. It
 * checks that the stored account is no longer activated and that a PUT to the account endpoint was
 * made. Finally it launches the deactivated screen from that intent and waits for the username to
 * show.
 */
package com.evberio.android.app.profile

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.authentication.deactivated.ProfileDeactivatedActivity
import com.evberio.android.app.exit_interview.ui.GarvaRiaActivity
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PauseAccountTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun pauseTheAccountFromTheExitInterview() {
        val store = StubBackend.server.store()
        SignedIn.home("paula_pause")
        val account = store.findAccount("paula_pause")
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Drains intents recorded while signing in, so the later search sees only those the pause
        // flow started.
        while (shadowOf(app).nextStartedActivity != null) Unit

        // the account settings screen opens the exit interview with this intent
        ActivityScenario.launch<GarvaRiaActivity>(Intent(app, GarvaRiaActivity::class.java))
        assertTrue(Screens.texts(compose).toString(), Screens.idle(compose, 10_000) { compose.onAllNodes(hasText("Pause instead of leaving?")).fetchSemanticsNodes().isNotEmpty() })
        // Several nodes can carry "Pause account" text; onLast takes the last clickable one.
        compose.onAllNodes(hasText("Pause account") and hasClickAction()).onLast().performClick()

        // without the exit-interview reasons (remote config off) the pause graph starts at its confirmation
        assertTrue(Screens.texts(compose).toString(), Screens.idle(compose, 10_000) { compose.onAllNodes(hasText("Pause your account?")).fetchSemanticsNodes().isNotEmpty() })
        Screens.idle(compose, 1_000)
        // The same matcher now targets the button on the confirmation page.
        compose.onAllNodes(hasText("Pause account") and hasClickAction()).onLast().performClick()

        // the server deactivates the account, the session ends and the deactivated-profile screen opens
        var started: Intent? = null
        Screens.idle(compose, 10_000) {
            // Each poll consumes every queued intent up to the first ProfileDeactivatedActivity
            // one. Intents for other activities are dropped.
            generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == ProfileDeactivatedActivity::class.java.name }?.let { started = it }
            started != null
        }
        assertTrue(StubBackend.server.requestLog().toString() + Screens.texts(compose), started != null)
        // account is the stored object, so its activated flag reflects the server's change.
        assertFalse(account.activated)
        assertTrue(StubBackend.server.requestLog().any { it.startsWith("PUT /v4/account") })
        // Started by hand from the recorded intent, because Robolectric only records the start.
        ActivityScenario.launch<ProfileDeactivatedActivity>(started!!)
        assertTrue(Screens.texts(compose).toString(), Screens.idle(compose, 5_000) { Screens.texts(compose).contains("paula_pause") })
        assertEquals(ProfileDeactivatedActivity::class.java.name, started!!.component!!.className)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
