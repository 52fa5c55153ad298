/*
 * Checks the password change from Settings through to a new login. The test launches Settings from
 * the intent home queues, opens Account, then Change password. It enters the current password,
 * then the new password twice, pausing between fields, and taps Change. It waits until the stub
 * store holds the new password, and checks that the log has both a password-validation GET and an
 * account PUT. It then logs in through the login form with the new password and waits for an extra
 * session. Last, it checks that clearing the new-password field after both fields were filled
 * disables Change again.
 */
package com.evberio.android.app.home

import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import app.moremenu.openSettings
import com.evberio.android.app.R
import com.evberio.android.app.auth.LoginForm
import com.evberio.android.app.more_menu.settings.ui.SettingsActivity
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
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
class AccountPasswordTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun newPasswordIsStoredAndLogsIn() {
        val home = SignedIn.home(user = "acc_pw")
        var started: Intent? = null
        home.onActivity { openSettings(it); started = shadowOf(it).nextStartedActivity }
        lateinit var activity: SettingsActivity
        ActivityScenario.launch<SettingsActivity>(started!!).onActivity { activity = it }
        // The zero argument lets the screen settle once without moving the clock forward.
        Screens.idle(compose, 0)
        // When a text appears more than once, as on a row and a title, onLast takes the last
        // matching node. Each tap is followed by an idle so the next screen is composed before the
        // next lookup.
        fun tap(id: Int) { compose.onAllNodesWithText(activity.getString(id)).onLast().performClick(); Screens.idle(compose, 0) }
        // Fields are found by their set-text action together with their hint text, so each field
        // is found through the string shown inside it.
        fun type(hint: Int, text: String) = compose.onNode(hasSetTextAction() and hasText(activity.getString(hint))).performTextInput(text)

        tap(R.string.more_menu_account)
        tap(R.string.account_change_password)
        type(R.string.title_enter_password, "Secret#2026")
        tap(R.string.password_change_success_button)
        // The pauses after each field give the screen time to react before the next input. The log
        // checked below must contain a password-validation GET.
        Screens.pass(compose, 600)
        type(R.string.new_pw_hint, "Harbour#77")
        Screens.pass(compose, 1_100)
        type(R.string.new_pw_confirmation, "Harbour#77")
        Screens.pass(compose, 400)
        tap(R.string.change)

        val account = StubBackend.server.store().findAccount("acc_pw")
        // The account object from the store is polled for up to 8 s until its password equals the
        // new one.
        assertTrue(Screens.idle(compose, 8_000) { account.password == "Harbour#77" })
        val log = StubBackend.server.requestLog()
        assertTrue(log.toString(), log.any { it.startsWith("GET /v4/account/password-validation") } && log.any { it.startsWith("PUT /v4/account") })
        // a login through the login screen with the new password gets a session
        val sessions = { StubBackend.server.store().sessions.values.count { it == account.id } }
        val before = sessions()
        // logIn returns once the given condition holds, here one more session than before the
        // login.
        LoginForm.logIn(LoginForm.open().second, "acc_pw", "Harbour#77") { sessions() > before }

        // both new passwords typed, then the new one cleared: Change is disabled again
        tap(R.string.account_change_password)
        // The current password is now the new one set above, since the store already holds it.
        type(R.string.title_enter_password, "Harbour#77")
        tap(R.string.password_change_success_button)
        Screens.pass(compose, 600)
        type(R.string.new_pw_hint, "Lantern#88")
        Screens.pass(compose, 1_100)
        type(R.string.new_pw_confirmation, "Lantern#88")
        Screens.pass(compose, 400)
        // With both new fields filled and matching, Change must be enabled; this gives a baseline
        // for the disabled check below.
        compose.onAllNodesWithText(activity.getString(R.string.change)).onLast().assertIsEnabled()
        // the dialog's first field (a field of another screen comes first among all)
        compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[0].performTextClearance()
        Screens.pass(compose, 400)
        // Only the first dialog field was cleared, so Change depends on that field not being
        // empty.
        compose.onAllNodesWithText(activity.getString(R.string.change)).onLast().assertIsNotEnabled()
    }

    companion object {
        /**
         * Reading the stub server first ensures its setup has run before the sign-in.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
