/*
 * Checks the restart-dialog flow. A local broadcast with AccountProvider's show-restart-dialog
 * action must show an alert dialog with the store title text. Pressing its positive button must
 * then open the account list and finish the current activity. Activity starts recorded before the
 * broadcast are drained first, so the start read after the click belongs to it.
 */
package com.evberio.android.app.push

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.account.db.AccountProvider
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account_list.ui.AccountListActivity
import com.evberio.android.app.core.EvbeRioApplication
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RestartDialogReceiverTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun restartDialogOkOpensTheAccountList() {
        SignedIn.home("push_rudi")
        Screens.idle(compose, 500)
        // earlier starts (home's permission request) are not this test's
        while (shadowOf(Pushes.app).nextStartedActivity != null) Unit
        // Taken before the broadcast, so the same activity can be checked for finishing at the
        // end.
        val home = (Pushes.app as EvbeRioApplication).currentActivity!!
        // the receiver that UiErrorHandler registers with LocalBroadcastManager; delivered on the main looper
        assertTrue(LocalBroadcastManager.getInstance(Pushes.app).sendBroadcast(Intent(AccountProvider.ACTION_SHOW_RESTART_DIALOG)))
        // The wait's result is not asserted here; the cast below fails if no dialog appeared.
        Screens.idle(compose, 3_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The title is looked up among Screens.texts(), whose contents are printed on failure.
        assertTrue(Screens.texts().toString(), home.getString(R.string.alert_play_store_title) in Screens.texts())
        // performClick runs the button's listener as a user's tap would.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var started: Intent? = null
        // Keeps the first activity started after the click. If none comes within 3,000 ms, started
        // stays null and the next assert fails.
        Screens.idle(compose, 3_000) { started = shadowOf(Pushes.app).nextStartedActivity; started != null }
        assertEquals(AccountListActivity::class.java.name, started?.component?.className)
        assertTrue(home.isFinishing)
    }

    companion object {
        /**
         * Reads StubBackend.server once, before any test in the class, so it is set up before
         * sign-in needs it.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
