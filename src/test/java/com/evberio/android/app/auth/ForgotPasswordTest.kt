/*
 * Opens the forgot-password screen directly, enters the e-mail of a stub account and submits. It
 * waits up to 15 seconds for the "e-mail sent" text and then checks that the stub server received
 * a password-reset GET. The scenario is closed by use when the block ends.
 */
package com.evberio.android.app.auth

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.R
import com.evberio.android.app.authentication.forgot_password.ui.ForgotPasswordActivity
import com.evberio.android.app.start.StubBackend
import com.evberio.android.app.start.TestDevice
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ForgotPasswordTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun resetLinkByEmailShowsEmailSentDialog() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Puts the device into the state the other screens expect before any activity starts.
        TestDevice.prepare(context)
        StubBackend.server.store().addAccount("forgot_ben", "forgot.ben@example.org", "Secret#2026")
        // The same intent LoginFragment.openForgotPassword sends.
        ActivityScenario.launch<ForgotPasswordActivity>(Intent(context, ForgotPasswordActivity::class.java)).use {
            // onNode needs exactly one match, so the screen must have a single editable text
            // field; a second one would fail this lookup.
            compose.onNode(hasSetTextAction()).performTextInput("forgot.ben@example.org")
            compose.onNodeWithText(context.getString(R.string.txt_submit)).performClick()
            val sent = context.getString(R.string.email_sent_sucessfully)
            compose.waitUntil(15_000) {
                // atLeastOneRootRequired is false, so polling does not throw while no Compose root
                // exists yet; it just counts zero matches.
                compose.onAllNodesWithText(sent).fetchSemanticsNodes(atLeastOneRootRequired = false).isNotEmpty()
            }
            assertTrue(StubBackend.server.requestLog().any { it.startsWith("GET /v4/account/password-reset") })
        }
    }

    companion object {
        /**
         * Any work done on the stub server's first access happens here, before the class's first
         * test.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
