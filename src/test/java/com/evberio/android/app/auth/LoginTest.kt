/*
 * Logs in with the e-mail of a stub account. The test expects HomeActivity to be started, a POST
 * to /v4/session, and a session id stored in the local accounts database under the account's
 * username. LoginForm, which the other login tests use too, opens LoginActivity and types and
 * submits the fields. It then polls until the caller's condition holds or 15 seconds pass.
 */
package com.evberio.android.app.auth

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.databinding.TextInputFormBinding
import com.evberio.android.app.R
import com.evberio.android.app.authentication.login.ui.LoginActivity
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
import com.evberio.android.app.start.TestDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LoginTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun rightPasswordStoresAccountAndOpensHome() {
        StubBackend.server.store().addAccount("login_anna", "login.anna@example.org", "Secret#2026")
        var started: Intent? = null
        val (activity, form) = LoginForm.open()
        // The login uses the e-mail address, while the database check below looks up the username,
        // so the stored row is keyed by the name the server knows.
        LoginForm.logIn(form, "login.anna@example.org", "Secret#2026") {
            started = started ?: shadowOf(activity).nextStartedActivity
            started != null
        }
        assertEquals(HomeActivity::class.java.name, started!!.component!!.className)
        assertTrue(StubBackend.server.requestLog().any { it.startsWith("POST /v4/session") })
        // Opened read-only, so the check cannot change the app's data; use closes the database and
        // the cursor.
        SQLiteDatabase.openDatabase(context.getDatabasePath("accounts.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT __sessionid FROM accounts WHERE username = ?", arrayOf("login_anna")).use { c ->
                assertTrue(c.moveToFirst())
                // A row must exist for the user and its __sessionid column must not be null.
                assertNotNull(c.getString(0))
            }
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

/** Opens LoginActivity as LoginOrSignupFragment does; types the fields and taps "Log in". */
object LoginForm {
    /**
     * Returns the activity with a binding of the first child of its content frame, where the login
     * form sits once the looper has run.
     */
    fun open(): Pair<LoginActivity, TextInputFormBinding> {
        val context = ApplicationProvider.getApplicationContext<Context>()
        TestDevice.prepare(context)
        lateinit var activity: LoginActivity
        // The empty link extra matches the intent the fragment sends; onActivity runs at once, so
        // activity is set before it is read.
        ActivityScenario.launch<LoginActivity>(Intent(context, LoginActivity::class.java).putExtra("link", ""))
            .onActivity { activity = it }
        ShadowLooper.idleMainLooper()
        return activity to TextInputFormBinding.bind(activity.binding.contentFrame.getChildAt(0))
    }

    /**
     * done is called at least once after the loop, in the assertion, and may be called many times,
     * so it must tolerate repeated calls.
     */
    fun logIn(form: TextInputFormBinding, user: String, password: String, done: () -> Boolean) {
        form.emailInput.setText(user)
        form.passwordInput.setText(password)
        // subtitleText is the view that submits the form here.
        form.subtitleText.performClick()
        val end = System.currentTimeMillis() + 15_000
        // Checks up to every 25 ms for 15 seconds, running queued main-looper work before each
        // sleep; if done never holds, the assertion fails with the request log and screen texts.
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(25)
        }
        assertTrue("no outcome of the login: ${StubBackend.server.requestLog()} ${Screens.texts()}", done())
    }
}
