/*
 * Signs a user in with a known push token and waits until the stub server has that token
 * registered and a session for the user. It then logs out from the More menu. The test expects the
 * account list to start exactly once with FLAG_ACTIVITY_CLEAR_TASK. It also expects DELETE
 * requests for the push token and the session, and no matching entry left in the stub store. The
 * local accounts table must be empty, and the account list launched from the recorded intent must
 * hand on to SplashActivity. PushToken plants the token in Firebase Messaging's store before
 * sign-in.
 */
package com.evberio.android.app.auth

import android.app.Application
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account_list.ui.AccountListActivity
import com.evberio.android.app.home.HomeTabsTest.Companion.tapTab
import com.evberio.android.app.splash.ui.SplashActivity
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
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

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LogoutTest {

    @get:Rule val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun logoutFromMoreMenuDeletesPushTokenSessionAndLocalAccount() {
        // The token has to be in place before sign-in, so the app has it to register with the
        // server.
        val token = PushToken.give("fcm-token-of-this-device")
        val store = StubBackend.server.store()
        val home = SignedIn.home("out_olga")
        val me = store.findAccount("out_olga")
        // The push registration is waited for, because the app sends it after home is shown, not
        // during sign-in.
        Screens.stepUntil(compose) { store.pushRegistrations.containsKey(token) }
        assertTrue(store.sessions.containsValue(me.id))

        lateinit var activity: android.app.Activity
        home.onActivity { activity = it }
        compose.tapTab(context.getString(R.string.home_tab_more))
        compose.onNodeWithText(context.getString(R.string.more_menu_mainMenu_logout_title)).performScrollTo().performClick()
        var next: Intent? = null
        var entries = 0
        // Drains every start recorded on the application, counting those for AccountListActivity
        // and keeping the last one; generateSequence stops at the first null, when the queue is
        // empty.
        fun started() = generateSequence { shadowOf(context as Application).nextStartedActivity }.forEach {
            if (it.component?.className == AccountListActivity::class.java.name) { next = it; entries++ }
        }
        // Rounds of Compose and looper work run until the logout's navigation to the account list
        // is seen.
        Screens.stepUntil(compose) { started(); next != null }
        // the account entry opens once: the frames after the logout do not open it again
        Screens.idle(compose, 2_000)
        // After two more seconds of frames the queue is drained again, so a second start of the
        // account list would raise entries to 2.
        started()
        assertEquals(1, entries)
        val log = StubBackend.server.requestLog()
        assertTrue(log.toString(), log.contains("DELETE /v4/settings/push/$token"))
        assertTrue(log.toString(), log.contains("DELETE /v4/session"))
        assertFalse(store.pushRegistrations.containsKey(token))
        assertFalse(store.sessions.containsValue(me.id))
        // Masking with the flag checks only that CLEAR_TASK is set; other flags on the intent do
        // not affect the result.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // The local data went: the account's row too. With no saved account left, the account
        // list that the logout opens hands on to the splash.
        SQLiteDatabase.openDatabase(context.getDatabasePath("accounts.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT count(*) FROM accounts", null).use { c -> c.moveToFirst(); assertEquals(0, c.getInt(0)) }
        }
        lateinit var list: android.app.Activity
        // The recorded intent is launched by hand, because Robolectric only records the start.
        ActivityScenario.launch<AccountListActivity>(next!!).onActivity { list = it }
        var splash: Intent? = null
        Screens.stepUntil(compose) {
            splash = splash ?: shadowOf(list).nextStartedActivity
            splash != null
        }
        assertEquals(SplashActivity::class.java.name, splash!!.component!!.className)
    }


    companion object {
        /**
         * Any work done on the stub server's first access happens here, before the class's first
         * test.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}

/**
 * The device's push token. Firebase Messaging gets one from Google's servers, which a test cannot
 * reach; the token is put into Firebase Messaging's own token store (through reflection, its members
 * are not public), from where FirebaseMessaging.getToken() answers as on a device that has one.
 */
object PushToken {
    /**
     * Every member used here is non-public, so each is made accessible before use; a missing
     * member throws and fails the test.
     */
    fun give(token: String): String {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val messaging = FirebaseMessaging.getInstance()
        val type = FirebaseMessaging::class.java
        // getStore is static and takes the context; it returns the store object whose saveToken is
        // called below.
        val store = type.getDeclaredMethod("getStore", Context::class.java).apply { isAccessible = true }.invoke(null, context)
        val subtype = type.getDeclaredMethod("getSubtype").apply { isAccessible = true }.invoke(messaging)
        val metadataType = Class.forName("com.google.firebase.messaging.Metadata")
        // The default sender id is read from the default FirebaseApp, so FirebaseApp must already
        // be initialised when this runs.
        val sender = metadataType.getDeclaredMethod("getDefaultSenderId", FirebaseApp::class.java)
            .apply { isAccessible = true }.invoke(null, FirebaseApp.getInstance())
        val metadata = type.getDeclaredField("metadata").apply { isAccessible = true }.get(messaging)
        val version = metadataType.getDeclaredMethod("getAppVersionCode").apply { isAccessible = true }.invoke(metadata)
        // Saves the token under the same subtype, sender id and app version code that the instance
        // reads them with, so getToken can find it.
        store.javaClass.getDeclaredMethod("saveToken", String::class.java, String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(store, subtype, sender, token, version)
        // The token is returned unchanged so the caller can match it against request paths and the
        // stub store's registrations.
        return token
    }
}
