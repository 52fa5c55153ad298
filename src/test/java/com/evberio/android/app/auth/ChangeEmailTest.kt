/*
 * Runs the change-e-mail screen against the stub backend. A signed-in user opens it with the
 * current address and saves a new one. The test checks that the screen finishes with RESULT_OK and
 * that the server's account now holds the new address, unconfirmed. It then sends the
 * resend-verification broadcast and waits until the stub server records a resend for that account
 * and logs the matching request.
 */
package com.evberio.android.app.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.databinding.FormWithProgressBinding
import com.evberio.android.app.profile.change_email.ChangeEmailActivity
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
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChangeEmailTest {

    @get:Rule val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun changedEmailIsStoredUnverifiedAndVerificationIsSentAgain() {
        SignedIn.home("mail_max")
        // The checks after the save read me again, so they rely on findAccount returning the
        // object the stub server updates, not a snapshot.
        val me = StubBackend.server.store().findAccount("mail_max")
        // Opened as the settings open it: for a result, with the current e-mail.
        val scenario = ActivityScenario.launchActivityForResult<ChangeEmailActivity>(
            Intent(context, ChangeEmailActivity::class.java).putExtra("EXTRA_EMAIL", me.email))
        ShadowLooper.idleMainLooper()
        lateinit var form: FormWithProgressBinding
        // The screen's root view is the first child of the content frame; binding it gives typed
        // access to the form's fields and button.
        scenario.onActivity { form = FormWithProgressBinding.bind(it.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)) }
        // Precondition: the field is prefilled from EXTRA_EMAIL, so the address typed next is a
        // real change.
        assertEquals("mail_max@example.org", form.emailInput.text.toString())
        form.emailInput.setText("max.new@example.org")
        form.nameInput.setText("max.new@example.org")
        form.passwordInput.setText("Secret#2026")
        // Save must already be enabled with these three fields filled.
        assertTrue(form.saveButton.isEnabled)
        form.saveButton.performClick()
        var finished = false
        Screens.stepUntil(compose) {
            // onActivity throws once the scenario's activity is destroyed; that failure is also
            // taken as finished, since a destroyed activity is past finishing.
            runCatching { scenario.onActivity { finished = it.isFinishing } }.onFailure { finished = true }
            finished
        }
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        assertEquals("max.new@example.org", me.email)
        assertFalse(me.confirmed)

        // "Resend verification e-mail" (the unverified-e-mail sheet, the message helper) broadcasts
        // this action; the receiver that the application registers asks the server.
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent("ResendVerificationEmailReceiver.ACTION_RESEND_VERIFICATION_EMAIL"))
        // The resend happens after the broadcast returns, so the test polls the stub store until
        // this account's id is among the resends.
        Screens.stepUntil(compose) { StubBackend.server.store().verificationResends.contains(me.id) }
        assertTrue(StubBackend.server.requestLog().contains("POST /v4/account/email-verification/re-send"))
    }


    companion object {
        /**
         * Reading StubBackend.server here makes any work done on its first access happen before
         * the class's first test, not inside it.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
