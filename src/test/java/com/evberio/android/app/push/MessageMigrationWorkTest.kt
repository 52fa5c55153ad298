package com.evberio.android.app.push

import android.content.ContentValues
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.evberio.android.app.auth.LoginForm
import com.evberio.android.app.core.data.db.EvbeRioDB
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.messages.data_migration.ui.DataMigrationActivity
import com.evberio.android.app.start.Screens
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
import org.robolectric.shadows.ShadowApplication

/**
 * A device that kept messages in the old message database: the login opens the data migration,
 * whose worker runs through WorkManager with the application's WorkerFactory (which hands the
 * worker its database and data sources) and moves them over; the screen then opens home.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MessageMigrationWorkTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun loginWithOldMessagesRunsMigrationWorkerAndOpensHome() {
        // the app's own (default) process, as on a device: WorkManager runs work only there
        Pushes.app.applicationInfo.processName = Pushes.app.packageName
        ShadowApplication.setProcessName(Pushes.app.packageName)
        val store = StubBackend.server.store()
        val me = store.addAccount("push_mia", "push_mia@example.org", "Secret#2026")
        // the old database of this account, as an earlier version of the app left it
        EvbeRioDB(Pushes.app, me.id).apply { allMessages?.close(); close() }
        android.database.sqlite.SQLiteDatabase.openDatabase(Pushes.app.getDatabasePath(me.id).path, null, 0).use { db ->
            db.insert("MESSAGES", null, ContentValues().apply {
                put("_id", "old-1"); put("text", "from the old days"); put("date", "2024-01-02T10:00:00+0000")
                put("from_id", "42"); put("to_id", me.id); put("other_id", "42"); put("unread", 0); put("locked", 0)
            })
        }

        var started: Intent? = null
        val (login, form) = LoginForm.open()
        LoginForm.logIn(form, "push_mia", "Secret#2026") { started = started ?: shadowOf(login).nextStartedActivity; started != null }
        assertEquals(DataMigrationActivity::class.java.name, started!!.component!!.className)

        lateinit var migration: DataMigrationActivity
        ActivityScenario.launch<DataMigrationActivity>(started!!).onActivity { migration = it }
        var home: Intent? = null
        val found = Screens.idle(compose, 15_000) { home = home ?: shadowOf(migration).nextStartedActivity; home != null }
        assertTrue("${WorkManager.getInstance(Pushes.app).getWorkInfosForUniqueWork("MESSAGE_MIGRATION_WORK").get()} ${Screens.texts(compose)}", found)
        assertEquals(HomeActivity::class.java.name, home!!.component!!.className)
        val work = WorkManager.getInstance(Pushes.app).getWorkInfosForUniqueWork("MESSAGE_MIGRATION_WORK").get().single()
        assertEquals(WorkInfo.State.SUCCEEDED, work.state)
        EvbeRioDB(Pushes.app, me.id).allMessages.use { assertEquals(0, it.count) }
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
