/*
 * Checks what a login of a deactivated profile leads to. The test marks a stub account as not
 * activated and logs in through LoginForm. It expects the login screen to start
 * ProfileDeactivatedActivity, then launches that intent itself. Tapping activate must finish the
 * screen with RESULT_OK, set the account active and send a PUT to /v4/account. Finally, a
 * cancelled result handed back to the login screen must leave the login control enabled.
 */
package com.evberio.android.app.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.R
import com.evberio.android.app.authentication.deactivated.ProfileDeactivatedActivity
import com.evberio.android.app.start.Screens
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
class DeactivatedProfileTest {

    @get:Rule val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun loginOfDeactivatedProfileOffersReactivation() {
        val account = StubBackend.server.store().addAccount("deact_dora", "deact.dora@example.org", "Secret#2026")
        // The flag is set on the stub store's account before the login, so the server treats the
        // profile as deactivated from the first request.
        account.activated = false
        var started: Intent? = null
        val (login, form) = LoginForm.open()
        LoginForm.logIn(form, "deact_dora", "Secret#2026") {
            // nextStartedActivity removes the intent it returns, and the done check may run
            // several times, so the first intent found is kept.
            started = started ?: shadowOf(login).nextStartedActivity
            started != null
        }
        assertEquals(ProfileDeactivatedActivity::class.java.name, started!!.component!!.className)
        // Robolectric records the start but does not run it, so the test launches the recorded
        // intent itself, for a result, as the login screen asked.
        val scenario = ActivityScenario.launchActivityForResult<ProfileDeactivatedActivity>(started!!)
        ShadowLooper.idleMainLooper()
        // The deactivated screen must name the account; the texts on screen are the failure
        // message.
        assertTrue(Screens.texts(compose).toString(), Screens.texts(compose).contains("deact_dora"))
        compose.onNodeWithText(context.getString(R.string.profile_deactivated_activate)).performClick()
        val end = System.currentTimeMillis() + 15_000
        var finished = false
        // Polls for up to 15 seconds, letting Compose and the main looper run each pass, until the
        // screen is finishing or already destroyed.
        while (!finished && System.currentTimeMillis() < end) {
            compose.waitForIdle(); ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            runCatching { scenario.onActivity { finished = it.isFinishing } }.onFailure { finished = true }
            Thread.sleep(25)
        }
        assertTrue("${StubBackend.server.requestLog()} ${Screens.texts(compose)}", finished)
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        assertTrue(account.activated)
        assertTrue(StubBackend.server.requestLog().any { it.startsWith("PUT /v4/account") })

        // declining the deactivated screen leaves the user on the login screen, able to log in again
        shadowOf(login).receiveResult(started!!, Activity.RESULT_CANCELED, null)
        ShadowLooper.idleMainLooper()
        // subtitleText is the view LoginForm.logIn clicks to log in, so its being enabled means
        // another login can start.
        assertTrue(form.subtitleText.isEnabled)
    }

    companion object {
        /**
         * Any work done on the stub server's first access happens here, before the class's first
         * test.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
