/*
 * Checks that when the server forgets the app's session, the app's next call gets a 401, logs in
 * again with the account's stored credentials, retries that call and saves the new session. The
 * test signs in, reads the session from the app's accounts.db, removes it from the store's session
 * map, then sets the online status through the More tab. The store's request log and session map
 * are then checked against the database.
 */
package com.evberio.android.app.auth

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.R
import com.evberio.android.app.home.HomeTabsTest.Companion.tapTab
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
class SessionRenewalTest {

    /**
     * The empty rule launches no activity of its own; SignedIn.home starts the screens, and this
     * rule only drives and reads their Compose nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun expiredSessionIsRenewedWithStoredCredentialsAndTheCallRetried() {
        SignedIn.home("renew_rita")
        val store = StubBackend.server.store()
        val me = store.findAccount("renew_rita")
        val expired = storedSession()
        // Precondition: the session in the database is the one the server maps to this account, so
        // removing it is what makes the next call fail.
        assertEquals(me.id, store.sessions[expired])
        // The server ends the session (as when it expires).
        synchronized(store) { store.sessions.remove(expired) }

        // Any call of the program now gets a 401 first: here the own online status.
        compose.tapTab(context.getString(R.string.home_tab_more))
        compose.onNodeWithText(context.getString(R.string.more_menu_status_details_MD_deviceOnline_labelText)).performClick()
        Screens.stepUntil(compose) { Screens.texts(compose).contains(context.getString(R.string.profile__set_online_status_pop_title)) }
        // Logins are counted only now, so the check below sees the renewal alone and no login from
        // the sign-in.
        val logins = StubBackend.server.requestLog().count { it == "POST /v4/session" }
        compose.onNodeWithText(context.getString(R.string.ttl_now_online_on_a_date)).performClick()
        // Waits on the server's own account record, so the steps below run only after the server
        // has accepted the PUT.
        Screens.stepUntil(compose) { me.onlineStatus == "DATE" }

        val log = StubBackend.server.requestLog()
        // Two PUTs are expected: the first is refused with the old session and the second is the
        // retry. The whole log is the failure message.
        assertEquals(log.toString(), 2, log.count { it == "PUT /v4/online-status/DATE" })
        assertEquals(log.toString(), logins + 1, log.count { it == "POST /v4/session" })
        // The new session is stored for the account and is the one the server knows.
        Screens.stepUntil(compose) { storedSession() != expired }
        assertNotEquals(expired, storedSession())
        assertEquals(me.id, store.sessions[storedSession()])
    }

    /**
     * Opens the app's database read-only and returns the __sessionid of the renew_rita row, or
     * null when there is no such row.
     */
    private fun storedSession(): String? =
        SQLiteDatabase.openDatabase(context.getDatabasePath("accounts.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT __sessionid FROM accounts WHERE username = ?", arrayOf("renew_rita")).use { c ->
                if (c.moveToFirst()) c.getString(0) else null
            }
        }


    companion object {
        /**
         * Only reads StubBackend.server, so whatever its first access sets up is done before any
         * test runs.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
