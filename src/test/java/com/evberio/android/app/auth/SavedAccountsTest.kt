/*
 * Logs one user in and checks the saved-accounts list shows that user. It adds a second user
 * through the list's login-or-signup choice and checks that the local accounts table holds both,
 * sorted by name. It removes the first through the long-press menu and the confirmation dialog.
 * That account's row and per-user database must be gone. A tap on the remaining account must start
 * HomeActivity with exactly one more POST to /v4/session, and the stub server must then hold a
 * session for it.
 */
package com.evberio.android.app.auth

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.databinding.ImageTextItemBinding
import app.databinding.ViewPagerScreenBinding
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account_list.ui.AccountListActivity
import com.evberio.android.app.authentication.account_list.ui.AccountListFragment
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
import loginsignup.LoginOrSignupFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SavedAccountsTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun accountListAddsOneRemovesOneAndLogsInWithAnother() {
        // sam logs in; the saved accounts (as Navigator2.openAccountEntry opens them) offer sam.
        logIn("saved_sam")
        // var, because the list is opened again later and both the activity and the fragment are
        // replaced.
        var (activity, fragment) = accountList(Intent(context, AccountListActivity::class.java))
        Screens.stepUntil(null) { shown(fragment) == listOf("saved_sam") }

        // Add an account: the login-or-signup choice opens over the list, its "log in" the login
        // screen (LoginForm opens it as that choice does), where tom logs in.
        ViewPagerScreenBinding.bind(fragment.requireView()).titleView.performClick()
        // The choice is found by its canonical class name tag; being resumed means it is on top of
        // the list and can take input.
        Screens.stepUntil(null) { activity.supportFragmentManager.findFragmentByTag(LoginOrSignupFragment::class.java.canonicalName)?.isResumed == true }
        assertTrue(Screens.texts().contains(context.getString(R.string.log_in)))
        // Only the database changes here; the list opened before does not show tom until it is
        // opened anew.
        logIn("saved_tom")
        val names = listOf("saved_sam", "saved_tom")
        assertEquals(names, storedAccounts())

        // The saved accounts list both.
        accountList(Intent(context, AccountListActivity::class.java)).let { activity = it.first; fragment = it.second }
        Screens.stepUntil(null) { shown(fragment) == names }
        // A lambda, not a value, so each call binds the current fragment's view.
        val pager = { ViewPagerScreenBinding.bind(fragment.requireView()).viewPager }
        // Each page view is tagged with its position, so the view tagged with currentItem is the
        // selected page.
        fun selected() = ImageTextItemBinding.bind(pager().findViewWithTag<View>(pager().currentItem))

        // Select sam (a tap on a picture that is not the selected one moves the list to it).
        if (pager().currentItem != 0) {
            ImageTextItemBinding.bind(pager().findViewWithTag<View>(0)).imageView.performClick()
            // Waiting for scrollState 0 as well ensures the pager has settled on sam before the
            // long press picks the selected page.
            Screens.stepUntil(null) { pager().currentItem == 0 && pager().scrollState == 0 }
        }
        // Remove the selected account (sam): long press, "Remove", confirm.
        val removed = selected().textView.text.toString()
        assertEquals("saved_sam", removed)
        val kept = "saved_tom"
        selected().imageView.performLongClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2L)
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both must hold: the row deleted from the table and the list redrawn without the removed
        // name.
        Screens.stepUntil(null) { storedAccounts() == listOf(kept) && shown(fragment) == listOf(kept) }
        // Its per-user database went with it.
        assertFalse(context.getDatabasePath(StubBackend.server.store().findAccount(removed).id).exists())

        // Log in with the remaining account: a tap logs in with its stored credentials.
        val sessions = StubBackend.server.requestLog().count { it == "POST /v4/session" }
        selected().imageView.performClick()
        var next: Intent? = null
        Screens.stepUntil(null) {
            next = next ?: shadowOf(activity).nextStartedActivity
            next != null
        }
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        assertEquals(sessions + 1, StubBackend.server.requestLog().count { it == "POST /v4/session" })
        assertTrue(StubBackend.server.store().sessions.containsValue(StubBackend.server.store().findAccount(kept).id))
    }

    /**
     * Creates the stub account and logs it in through LoginForm. It returns once the login screen
     * has started any activity, not checking which one.
     */
    private fun logIn(name: String) {
        StubBackend.server.store().addAccount(name, "$name@example.org", "Secret#2026")
        val (login, form) = LoginForm.open()
        var started: Intent? = null
        LoginForm.logIn(form, name, "Secret#2026") {
            started = started ?: shadowOf(login).nextStartedActivity
            started != null
        }
    }

    /**
     * The fragment is looked up by its simple class name as tag; !! fails the test if it is not
     * there after the looper has run.
     */
    private fun accountList(intent: Intent): Pair<AccountListActivity, Fragment> {
        lateinit var activity: AccountListActivity
        ActivityScenario.launch<AccountListActivity>(intent).onActivity { activity = it }
        ShadowLooper.idleMainLooper()
        return activity to activity.supportFragmentManager.findFragmentByTag(AccountListFragment::class.java.simpleName)!!
    }

    /** The account names that the list shows. */
    private fun shown(fragment: Fragment): List<String> = fragment.view?.let(::textsIn).orEmpty()

    /**
     * Views that are not shown contribute nothing, and neither do their children. For example, a
     * shown group with TextViews "saved_sam" and "" gives ["saved_sam"].
     */
    private fun textsIn(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { textsIn(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Sorted by username so the result compares directly with a list in that order, such as
     * saved_sam before saved_tom.
     */
    private fun storedAccounts(): List<String> =
        SQLiteDatabase.openDatabase(context.getDatabasePath("accounts.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT username FROM accounts ORDER BY username", null).use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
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
