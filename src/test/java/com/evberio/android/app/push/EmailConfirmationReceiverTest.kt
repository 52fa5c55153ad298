/*
 * Signs in and sends the local ACTION_SHOW_EMAIL_CONFIRMATION broadcast. It then checks that a
 * snackbar with the account's e-mail appears, and that tapping its btnNegative button makes the
 * stub server record a verification resend for that account.
 */
package com.evberio.android.app.push

import android.content.Intent
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.account.db.AccountProvider
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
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
class EmailConfirmationReceiverTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun confirmationSnackbarResendsTheVerificationMail() {
        SignedIn.home("push_emma")
        // A short idle first, so that the application's currentActivity points at home before it
        // is read.
        Screens.idle(compose, 500)
        val home = (Pushes.app as EvbeRioApplication).currentActivity!!
        // UiErrorHandler's receiver shows the verification snackbar with the account's e-mail
        assertTrue(LocalBroadcastManager.getInstance(Pushes.app).sendBroadcast(Intent(AccountProvider.ACTION_SHOW_EMAIL_CONFIRMATION)))
        assertTrue(Screens.texts().toString(), Screens.idle(compose) { Screens.texts().any { "push_emma@example.org" in it } })
        // its resend button goes to the application's ResendVerificationEmailReceiver, which asks the server
        val account = StubBackend.server.store().findAccount("push_emma")
        // The button is looked up in home's view tree, where the snackbar is shown.
        home.findViewById<View>(R.id.btnNegative).performClick()
        // The resend goes through the network, so the check polls for up to 5 s until the
        // account's id is recorded.
        assertTrue(Screens.idle(compose, 5_000) { account.id in StubBackend.server.store().verificationResends })
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
