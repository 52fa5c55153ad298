/*
 * Runs GarvaRiaActivity twice. In the first run, show_exit_interview is switched on through
 * Firebase Remote Config and touch mode is off. The test picks "Delete account", the second "image
 * description" node and the last toggleable reason, types one character into the reason's field,
 * and checks that the field keeps focus. In the second run, touch mode is restored and the config
 * values are cleared. The test then follows the pause offer to "Delete account" and deletes with
 * the password. It polls the stub store until the account is gone and a "Thank you" text appears.
 */
package com.evberio.android.app.profile

import android.content.Intent
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.evberio.android.app.exit_interview.ui.GarvaRiaActivity
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
class ExitInterviewTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun deleteTheAccountWithThePassword() {
        // The server's own store, so findAccount reflects the deletion made through the API.
        val store = StubBackend.server.store()
        SignedIn.home("erik_exit")
        // The account must exist before deleting; otherwise the final null check would prove
        // nothing.
        assertNotNull(store.findAccount("erik_exit"))

        // with the interview's reasons on (remote config), the field of the last reason keeps focus while the user types
        // on a hardware keyboard (not in touch mode)
        FirebaseRemoteConfig.getInstance().setFetchedValues(mapOf("show_exit_interview" to true))
        // activate applies the values set just above, before the screen reads them.
        FirebaseRemoteConfig.getInstance().activate()
        // With touch mode off the field can hold focus as it would with a hardware keyboard; the
        // test is meant to catch that focus being lost.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // use closes the scenario at the end of the block, so the second launch below starts
        // fresh.
        ActivityScenario.launch<GarvaRiaActivity>(Intent(ApplicationProvider.getApplicationContext(), GarvaRiaActivity::class.java)).use {
            // Each assert carries the texts on screen as its failure message.
            assertTrue(Screens.texts(compose).toString(), Screens.idle(compose, 10_000) { compose.onAllNodes(hasText("Delete account")).fetchSemanticsNodes().isNotEmpty() })
            compose.onNodeWithText("Delete account").performClick()
            assertTrue(Screens.texts(compose).toString(), Screens.idle(compose, 10_000) { compose.onAllNodesWithContentDescription("image description").fetchSemanticsNodes().size > 1 })
            // Index 1 is the second match; the poll above waited for more than one to exist.
            compose.onAllNodesWithContentDescription("image description")[1].performClick()
            assertTrue(Screens.texts(compose).toString(), Screens.idle(compose, 10_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() })
            // onLast picks the last reason, and scrolling first makes sure it is on screen before
            // the click.
            compose.onAllNodes(isToggleable()).onLast().performScrollTo().performClick()
            // The field is found by its set-text action together with a text containing "/200".
            val field = compose.onNode(hasSetTextAction() and hasText("/200", substring = true))
            field.performScrollTo().performTextInput("T")
            // A short idle lets recomposition finish before focus is checked.
            Screens.idle(compose, 500)
            field.assertIsFocused()
        }
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        // Empty values plus activate switch the exit-interview reasons off again for the rest of
        // the test.
        FirebaseRemoteConfig.getInstance().setFetchedValues(emptyMap<String, Any>())
        FirebaseRemoteConfig.getInstance().activate()

        // the account settings screen opens the exit interview with this intent
        ActivityScenario.launch<GarvaRiaActivity>(Intent(ApplicationProvider.getApplicationContext(), GarvaRiaActivity::class.java))
        assertTrue(Screens.texts(compose).toString(), Screens.idle(compose, 10_000) { compose.onAllNodes(hasText("Pause instead of leaving?")).fetchSemanticsNodes().isNotEmpty() })
        compose.onNodeWithText("Pause or delete").assertExists()
        compose.onNodeWithText("Delete account").performClick()

        assertTrue(Screens.texts(compose).toString(), Screens.idle(compose, 10_000) { compose.onAllNodes(hasText("Delete for good")).fetchSemanticsNodes().isNotEmpty() })
        // The password must match the one the account was created with, so that the server accepts
        // the deletion.
        compose.onNode(hasSetTextAction() and hasText("Password")).performTextInput("Secret#2026")
        compose.onNodeWithText("Delete for good").performClick()

        // The poll's result is ignored; the assertNull after it reports the failure along with the
        // screen texts.
        Screens.idle(compose, 10_000) { store.findAccount("erik_exit") == null }
        assertNull(Screens.texts(compose).toString(), store.findAccount("erik_exit"))
        assertTrue(Screens.texts(compose).toString(), Screens.idle(compose, 10_000) { compose.onAllNodes(hasText("Thank you")).fetchSemanticsNodes().isNotEmpty() })
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
