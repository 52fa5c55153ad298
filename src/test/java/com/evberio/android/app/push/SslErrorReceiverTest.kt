/*
 * Sends UiErrorHandler's error broadcast with the SSL level while home is showing, and checks the
 * dialog that results. The dialog must be showing and not cancelable. Its message view and its two
 * buttons must hold the SSL string resources, and the title string must be among the shown texts.
 */
package com.evberio.android.app.push

import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.utils.UiErrorHandler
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
import org.robolectric.shadows.ShadowDialog

/** The SSL level of UiErrorHandler's error broadcast shows a blocking dialog (its buttons end the process: not pressed). */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SslErrorReceiverTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun sslErrorBroadcastShowsTheSslDialog() {
        SignedIn.home("push_sina")
        Screens.idle(compose, 500)
        val home = (Pushes.app as EvbeRioApplication).currentActivity!!
        // the broadcast ErrorReceiver is registered for, as the network error sender builds it
        val intent = Intent(UiErrorHandler.ACTION_ERROR_RECEIVED).putExtra("EXTRA_LEVEL", UiErrorHandler.LEVEL.SSL)
        // sendBroadcast returns true only if a registered receiver matches the action.
        assertTrue(LocalBroadcastManager.getInstance(Pushes.app).sendBroadcast(intent))
        // The as? cast keeps the wait going while the latest dialog is absent or of another type,
        // instead of failing early.
        Screens.idle(compose, 3_000) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // A dialog that is not cancelable cannot be dismissed by back or an outside tap, so it
        // stays until a button is pressed.
        assertFalse(shadowOf(dialog).isCancelable)
        // Reads the AlertDialog's message view; if that view is missing the text becomes the
        // string null and the compare fails.
        assertEquals(home.getString(R.string.alert_title_ssl), dialog.findViewById<TextView>(android.R.id.message)?.text.toString())
        assertEquals(home.getString(R.string.alert_message_ssl), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        assertEquals(home.getString(R.string.alert_button_ssl), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        // Screens.texts() is printed on failure.
        assertTrue(Screens.texts().toString(), home.getString(R.string.alert_title_ssl) in Screens.texts())
    }

    companion object {
        /**
         * Reads StubBackend.server once, before any test in the class, so it is set up before
         * sign-in needs it.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
