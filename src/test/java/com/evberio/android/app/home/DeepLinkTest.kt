/*
 * Checks that each deep link leads to its screen. follow builds the link activity with the link as
 * its data. It collects every intent that activity starts until one names a component, or until 20
 * s have passed, and returns only the intents that name a component. tabShown runs HomeActivity
 * through its lifecycle with such an intent and returns the class name of the one visible tab
 * fragment. The test follows each link from a signed-in home and checks the target class, the
 * extras and, where home is the target, the tab shown. An unknown link restarts the program at the
 * splash screen.
 */
package com.evberio.android.app.home

import android.content.Intent
import android.net.Uri
import com.evberio.android.app.cruise.core.ui.CruiseFragment
import com.evberio.android.app.deep_link.DeepLinkActivity
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.home.ui.HomeNavigation
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.edit.ui.EditProfileActivity
import radar.ui2.RadarHostFragment
import com.evberio.android.app.splash.ui.SplashActivity
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import app.more_menu.ui.MoreMenuFragment
import com.evberio.android.app.messages.ui.MessengerFragment
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeepLinkTest {

    /**
     * The rule has no activity of its own, because each activity is built by the test.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /** Opens the link as HomeActivity hands it on, and gives the screens the link activity started. */
    private fun follow(home: HomeActivity, link: String): List<Intent> {
        // Only create is run. The link activity dispatches in that step, and the resulting intents
        // are read from its shadow.
        val controller = Robolectric.buildActivity(DeepLinkActivity::class.java,
            Intent(home, DeepLinkActivity::class.java).setData(Uri.parse(link))).create()
        val shadow = shadowOf(controller.get())
        val started = mutableListOf<Intent>()
        val until = System.currentTimeMillis() + 20_000
        // Starts may happen on a later message, so the loop keeps running the looper. Each pass
        // empties the shadow's queue into the list, because nextStartedActivity returns null once
        // the queue is empty.
        while (started.none { it.component != null } && System.currentTimeMillis() < until) {
            Thread.sleep(20); ShadowLooper.idleMainLooper()
            generateSequence { shadow.nextStartedActivity }.toCollection(started)
        }
        // The link activity is destroyed once its intents are collected, so it does not stay alive
        // across the next follow call.
        controller.destroy()
        // (the home screen's own permission prompt may come in between)
        return started.filter { it.component != null }
    }

    /** The fragment that the home screen shows for this intent. */
    private fun tabShown(intent: Intent): String? {
        // (a clicked hashtag opens the radar's search, whose skeleton cells pulse without end until
        // searched: frames then follow the clock, not each idle of the looper)
        ShadowChoreographer.setPaused(true)
        // The home activity is taken through create, start, postCreate, resume and visible, so it
        // attaches its tab fragment.
        val controller = Robolectric.buildActivity(HomeActivity::class.java, intent).create().start()
            .postCreate(null).resume().visible()
        // One 16 ms step is enough for the tab transaction, while the paused choreographer keeps
        // pulsing frames from piling up.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        // A fragment counts only if its tag is one of the home tab tags and it is not hidden.
        // single fails the check when no tab, or more than one tab, is shown.
        return controller.get().supportFragmentManager.fragments
            .filter { it.tag in HomeNavigation.tabFragments.values && !it.isHidden }.map { it.javaClass.name }.single()
            .also { controller.pause().stop().destroy(); ShadowChoreographer.setPaused(false) }
    }

    @Test
    fun linksOpenTheirScreens() {
        lateinit var home: HomeActivity
        SignedIn.home(user = "deep_link").onActivity { home = it }
        val base = "https://www.app.example/deeplink"

        // Each link must start exactly one screen that names a component; single throws otherwise.
        val chats = follow(home, "$base/show_chats").single()
        assertEquals(HomeActivity::class.java.name, chats.component!!.className)
        assertEquals(MessengerFragment::class.java.name, tabShown(chats))

        assertEquals(MoreMenuFragment::class.java.name, tabShown(follow(home, "$base/show_settings").single()))

        val cruise = follow(home, "$base/show_cruise").single()
        assertEquals(HomeActivity::class.java.name, cruise.component!!.className)
        assertEquals(CruiseFragment::class.java.name, tabShown(cruise))

        // The hashtag query parameter has to come through as the clicked-hashtag extra of the home
        // intent.
        val hashtag = follow(home, "$base/hashtag?clicked_hashtag=beach").single()
        assertEquals("beach", hashtag.getStringExtra("EXTRA_CLICKED_HASHTAG"))
        assertEquals(RadarHostFragment::class.java.name, tabShown(hashtag))

        // the own profile opens for editing above home
        val profile = follow(home, "$base/show_edit_profile")
        // Both screens must be started, home and the editor; the set comparison ignores their
        // order.
        assertEquals(setOf(HomeActivity::class.java.name, EditProfileActivity::class.java.name),
            profile.map { it.component!!.className }.toSet())
        val edit = profile.single { it.component!!.className == EditProfileActivity::class.java.name }
        // The editor receives the signed-in account's own profile, so its id matches the store's
        // account of that name.
        assertEquals(StubBackend.server.store().findAccount("deep_link").id,
            (edit.extras!!.get("EXTRA_USER") as ProfileDom).id)

        // an unknown link starts the program from its start
        assertEquals(SplashActivity::class.java.name, follow(home, "$base/nothing_known").single().component!!.className)
    }

    companion object {
        /**
         * Reading the stub server first ensures its setup has run before the sign-in.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
