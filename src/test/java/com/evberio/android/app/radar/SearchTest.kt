/*
 * Checks that a home screen opened for a clicked hashtag lists only users whose profile has it.
 * Two accounts get different hashtags in their headlines, and a third logs in through the login
 * form so a session exists. A HomeActivity is then built from an intent carrying a tab extra and
 * the hashtag. The main looper is stepped frame by frame with the choreographer paused until the
 * matching user shows. Then the screen texts and the full-text filter in the request log are
 * checked, and tapping the first result of the resumed search page must open that user's profile.
 */
package com.evberio.android.app.radar

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.profile.RadarFragment
import app.profile.SearchTabFragment
import com.evberio.android.app.auth.LoginForm
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.data.preferences.model.CookieConsentEntry
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.ui.ViewProfileActivity
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import radar.ui2.RadarHostFragment

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchTest {

    /** Holds the home screen's endless Compose animations to the test clock. */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun clickedHashtagListsTheUsersWhoseProfileHasIt() {
        val store = StubBackend.server.store()
        val ben = store.addAccount("beach_ben", "beach_ben@example.org", "Secret#2026")
        store.profile(ben.id).addProperty("headline", "Sun, sea and #beach")
        val carl = store.addAccount("city_carl", "city_carl@example.org", "Secret#2026")
        store.profile(carl.id).addProperty("headline", "Only #city nights")
        store.addAccount("search_sue", "search_sue@example.org", "Secret#2026")
        // the analytics consent answered as the splash's dialog stores it (as start/SignedIn does)
        EvbeRioPreferences.getInstance().cookieConsent = CookieConsentEntry(userId = null, consent = false)
        val (login, form) = LoginForm.open()
        var started: Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns, so the elvis keeps the
        // first one found and the block stays true on later polls.
        LoginForm.logIn(form, "search_sue", "Secret#2026") {
            started = started ?: shadowOf(login).nextStartedActivity
            started != null
        }
        // the one home screen opens for a clicked hashtag as DeepLinkActivity.openHashtagFeed opens it
        val intent = Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java)
            .putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", 2131362661)
            .putExtra("EXTRA_CLICKED_HASHTAG", "beach")
        // The search's other tabs keep their skeleton cells pulsing (RadarSkeletonViewHolder restarts
        // its animator without end) until they are searched: frames follow the clock, not each idle.
        ShadowChoreographer.setPaused(true)
        // The home screen is built from the hashtag intent here, not from the intent the login
        // started.
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).create().start().postCreate(null)
            .resume().visible().get()
        // Paused frames advance only as the loop moves the looper clock, so the endlessly
        // restarting skeleton animators cannot keep each idle from finishing.
        frames(until = { "beach_ben" in Screens.texts() })

        val host = home.supportFragmentManager.fragments.filterIsInstance<RadarHostFragment>().single()
        val search = host.childFragmentManager.fragments.filterIsInstance<SearchTabFragment>().single()
        val texts = Screens.texts()
        assertTrue(texts.toString(), "beach_ben" in texts)
        // The other account's headline has only #city, so it must not appear among the results.
        assertFalse(texts.toString(), "city_carl" in texts)
        assertTrue(StubBackend.server.requestUrls().toString(), StubBackend.server.requestUrls().any {
            it.startsWith("GET /v4/profiles/?") && "filter[fulltext]=#beach" in it
        })

        // a result opens the profile
        val page = search.childFragmentManager.fragments.filterIsInstance<RadarFragment>().single { it.isResumed }
        RadarTab.find(page.requireView(), RecyclerView::class.java)!!.getChildAt(0).performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(ViewProfileActivity::class.java.name, opened.component?.className)
        assertEquals(ben.id, opened.getParcelableExtra<ProfileDom>("EXTRA_USER")!!.id)
    }

    /** Runs the main looper a frame (16 ms of its clock) at a time until [until] holds. */
    private fun frames(until: () -> Boolean, millis: Long = 30_000) {
        // The deadline is wall-clock time because the stub server answers on other threads, while
        // each step advances only the looper's clock.
        val end = System.currentTimeMillis() + millis
        while (!until() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            // The 10 ms real sleep gives those threads time to deliver between 16 ms looper steps.
            Thread.sleep(10)
        }
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
