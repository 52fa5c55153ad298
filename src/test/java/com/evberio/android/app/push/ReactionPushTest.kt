/*
 * Checks a NewPictureLike push that arrives while the app is in the background. Instead of using
 * SignedIn.home, the test logs in through the login form and takes the activity the login screen
 * started. It then installs the process-lifecycle provider and only afterwards launches home from
 * that intent. Moving home to CREATED sends the process to the background before the push is
 * delivered. The notification on picture_likes must show the liker and the reaction text, and its
 * tap must open home on the cruise tab.
 */
package com.evberio.android.app.push

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.cruise.core.ui.CruiseFragment
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.push.Pushes.text
import com.evberio.android.app.push.Pushes.title
import com.evberio.android.app.start.Screens
import com.evberio.android.app.auth.LoginForm
import com.evberio.android.app.core.data.preferences.model.CookieConsentEntry
import org.robolectric.Shadows.shadowOf
import com.evberio.android.app.start.StubBackend
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** A picture-like push while the app is in the background; its tap opens the cruise tab. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReactionPushTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun pictureLikePushInBackgroundShowsLikerAndTapOpensCruise() {
        Pushes.allowNotifications()
        val store = StubBackend.server.store()
        // Both accounts are created directly in the store, because this test signs in through the
        // form rather than through SignedIn.
        val me = store.addAccount("push_rosa", "push_rosa@example.org", "Secret#2026")
        val liker = store.addAccount("push_lars", "push_lars@example.org", "Secret#2026")
        // Cookie consent is stored as refused, tied to no user, before the login screen opens.
        EvbeRioPreferences.getInstance().cookieConsent = CookieConsentEntry(userId = null, consent = false)
        var next: android.content.Intent? = null
        val (login, form) = LoginForm.open()
        // The lambda is polled until the login screen has started its next activity. next keeps
        // the first intent found, since nextStartedActivity removes each intent it returns.
        LoginForm.logIn(form, "push_rosa", "Secret#2026") { next = next ?: shadowOf(login).nextStartedActivity; next != null }
        login.finish()
        // the process lifecycle as from home on (the login screen has gone)
        Pushes.startProcessLifecycle()
        val home = ActivityScenario.launch<HomeActivity>(next!!)
        // Both are awaited together: notifications enabled, and the app counting itself in the
        // foreground once home is resumed.
        assertTrue(Screens.idle(compose) { EvbeRioPreferences.isPushNotificationsEnabled() && EvbeRioApplication.instance.inForeground })
        // the user leaves the app: the process goes to the background
        home.moveToState(Lifecycle.State.CREATED)
        // ProcessLifecycleOwner reports the stop only after a short delay, so the main looper is
        // advanced two seconds before the check.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // The process lifecycle's current state is printed on failure.
        assertFalse(androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle.currentState.toString(), EvbeRioApplication.instance.inForeground)

        Pushes.deliver(mapOf("eventName" to "NewPictureLike", "userId" to me.id, "senderId" to liker.id,
            "senderName" to liker.name, "targetPicture" to "pic-1"))

        val n = Pushes.awaitNotification("picture_likes")
        assertEquals("push_lars", n.title())
        assertEquals(Pushes.app.getString(R.string.pr_push_notification_reaction_change), n.text())
        // tap() drains earlier starts, so single() fails unless the tap starts exactly one
        // activity.
        val started = Pushes.tap(n.contentIntent).single()
        assertEquals(HomeActivity::class.java.name, started.component!!.className)
        lateinit var activity: HomeActivity
        // The tap only records the intent; launching it is what lets HomeActivity read it and pick
        // the tab.
        ActivityScenario.launch<HomeActivity>(started).onActivity { activity = it }
        Screens.idle(compose, 1_000)
        // Only added, non-hidden fragments count, so a hidden CruiseFragment fails the check.
        val shown = activity.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }.map { it.javaClass.name }
        assertTrue(shown.toString(), CruiseFragment::class.java.name in shown)
    }

    companion object {
        /**
         * Reads StubBackend.server once, before any test in the class, so it is set up before
         * login or the push needs it.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
