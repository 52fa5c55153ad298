/*
 * Seeds the account's legacy SQLite database with two messages, logs in through the login form,
 * and expects the app to route to DataMigrationActivity. After launching that screen, the test
 * waits for it to start HomeActivity and checks that nothing else starts afterwards. It then opens
 * the Room database file and the old database directly. The checks are that both rows moved with
 * the same chat partner and that the old table is empty. The old database must exist before login,
 * and the process name must be set before anything schedules work.
 */
package com.evberio.android.app.messenger

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.auth.LoginForm
import com.evberio.android.app.core.data.db.EvbeRioDB
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.data.preferences.model.CookieConsentEntry
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.messages.data_migration.ui.DataMigrationActivity
import com.evberio.android.app.messenger.Messenger.idle
import com.evberio.android.app.messenger.Messenger.store
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class DataMigrationTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun oldMessagesMoveIntoRoomThenHomeOpens() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // as on a device, the app's default process is named after its package (WorkManager runs
        // work only in the default process; Robolectric leaves the name out of the ApplicationInfo)
        context.applicationInfo.processName = context.packageName
        val kim = store.addAccount("kim_migrate", "kim_migrate@example.org", "Secret#2026")
        val lou = store.addAccount("lou_migrate", "lou_migrate@example.org", "Secret#2026")
        // the device still holds kim's messages in the old database (named after the account)
        EvbeRioDB(context, kim.id).apply { allMessages?.close(); close() }
        // The old database file is named after the account id, so its path is resolved from that
        // id.
        SQLiteDatabase.openDatabase(context.getDatabasePath(kim.id).path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            listOf(Triple("old1", lou.id, "Hi Kim, long time no see"), Triple("old2", kim.id, "Hi Lou!")).forEachIndexed { i, (id, from, text) ->
                db.insert("MESSAGES", null, ContentValues().apply {
                    // The index makes the first row's date earlier than the second's, so ORDER BY
                    // date later returns them in insertion order.
                    put("_id", id); put("text", text); put("date", "2025-01-0${i + 1}T10:00:00+0000")
                    // to_id is always the party that did not send the row, while other_id is the
                    // partner for both rows.
                    put("from_id", from); put("to_id", if (from == kim.id) lou.id else kim.id); put("other_id", lou.id)
                    // Flags are plain integers in the old schema.
                    put("complete", 1); put("unread", 0); put("locked", 0); put("spam", 0)
                })
            }
        }

        // logging in sends kim to the migration screen
        EvbeRioPreferences.getInstance().cookieConsent = CookieConsentEntry(userId = null, consent = false)
        // Gives the login activity, whose started intents are inspected, and the form the
        // credentials go into.
        val (login, form) = LoginForm.open()
        var started: Intent? = null
        // The lambda is the condition logIn waits on; it becomes true once an activity has been
        // started.
        LoginForm.logIn(form, "kim_migrate", "Secret#2026") {
            // The elvis keeps the first intent found and stops further calls, since each
            // nextStartedActivity call removes an intent from the queue.
            started = started ?: shadowOf(login).nextStartedActivity
            started != null
        }
        // The first activity started after login must be the migration screen, not home.
        assertEquals(DataMigrationActivity::class.java.name, started!!.component!!.className)
        lateinit var screen: DataMigrationActivity
        // Launched with the exact intent from login so any extras it carries reach the screen.
        ActivityScenario.launch<DataMigrationActivity>(started!!).onActivity { screen = it }

        // the worker moves the messages into room and empties the old table; the screen then opens home
        var home: Intent? = null
        // A longer limit than other waits, since the screen waits on the background worker before
        // opening home.
        assertTrue(idle(compose, 20_000) {
            home = home ?: shadowOf(screen).nextStartedActivity
            home != null
        })
        // The migration screen must hand over to HomeActivity once its work is done.
        assertEquals(HomeActivity::class.java.name, home!!.component!!.className)
        // home is opened once: the screen starts nothing more while it stays on
        idle(compose, 3_000)
        assertNull(shadowOf(screen).nextStartedActivity)
        // single fails unless exactly one Room file exists whose name has this prefix and ends
        // with the account id.
        val room = context.databaseList().single { it.startsWith("evberio-room.db.") && it.endsWith(kim.id) }
        SQLiteDatabase.openDatabase(context.getDatabasePath(room).path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT messageId, chatPartnerId, text FROM MessageEntity ORDER BY date", null).use { c ->
                val rows = generateSequence { if (c.moveToNext()) listOf(c.getString(0), c.getString(1), c.getString(2)) else null }.toList()
                // The sent row also gets the partner as chatPartnerId, so both moved rows belong
                // to the same chat.
                assertEquals(listOf(listOf("old1", lou.id, "Hi Kim, long time no see"), listOf("old2", lou.id, "Hi Lou!")), rows)
            }
        }
        // The old database is still there, but its MESSAGES table must hold zero rows.
        SQLiteDatabase.openDatabase(context.getDatabasePath(kim.id).path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT COUNT(*) FROM MESSAGES", null).use { c -> c.moveToFirst(); assertEquals(0, c.getInt(0)) }
        }
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
