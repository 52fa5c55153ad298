/*
 * Checks the Visited list end to end against the stub server. The user views two other profiles a
 * second apart before signing in, so the list loads both visits on its first display. The test
 * opens the cruise tab and then its Visited tab, and checks that the newer visit is listed above
 * the older. It taps the newer entry and checks that the profile screen's intent carries that
 * profile. Finally it clears all visits through the More menu and a confirmation, then checks the
 * empty hint, the server store and the DELETE request.
 */
package com.evberio.android.app.cruise

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasContentDescription
import com.evberio.android.app.R
import com.evberio.android.app.home.HomeTabsTest.Companion.tapTab
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.ui.ViewProfileActivity
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.evberio.android.stubs.server.Store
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

/**
 * Visited lists the profiles the user viewed, newest first; a profile opens from it; the tab's
 * secondary action clears the visits on the server and the list shows its empty state.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VisitedTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun visitedNewestFirstOpensAProfileAndClearsAll() {
        // Each account comes with a client acting as that user; visits made through the first
        // account's client are recorded with that account as visitor.
        val (me, mine) = Others.account("pia_visits")
        val (older, _) = Others.account("olga_older")
        val (newer, _) = Others.account("nina_newer")
        mine.viewProfile(older.id)
        Thread.sleep(1_100) // the server dates visits to the second
        mine.viewProfile(newer.id)
        // Home starts only after both visits exist, so the first load of the list already contains
        // them.
        val scenario = SignedIn.home(me.name)

        lateinit var home: HomeActivity
        scenario.onActivity { home = it }
        compose.tapTab(home.getString(R.string.home_tab_cruise_search))
        // Text alone could also match a heading. Requiring the Tab role picks the tab itself.
        val visitedTab = hasText(home.getString(R.string.cruise_tab_visited)) and
            SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
        compose.onNode(visitedTab).performClick()
        val texts = Cruise.waitForText(compose, older.name)
        // The range test fails if the newer name is missing (index -1) or appears after the older
        // one. For example, indices 2 and 5 pass, while 5 and 2 fail.
        assertTrue(texts.toString(), texts.indexOf(newer.name) in 0 until texts.indexOf(older.name))

        compose.onNode(hasClickAction() and hasText(newer.name)).performClick()
        // The profile click only queues an intent on the home activity's shadow, so the intent is
        // read from there rather than waiting for a new screen.
        val started = shadowOf(home).nextStartedActivity
        assertEquals(ViewProfileActivity::class.java.name, started.component?.className)
        @Suppress("DEPRECATION")
        assertEquals(newer.id, started.getParcelableExtra<ProfileDom>("EXTRA_USER")?.id)
        // the secondary action of the tab: clear all visits, confirmed
        compose.onNode(hasContentDescription("More") and
            SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
        // The menu entry, the confirm button and the empty hint each appear only after a
        // recomposition, so each is awaited by text before the next click.
        Cruise.waitForText(compose, home.getString(R.string.cruise_clear_all))
        compose.onNode(hasText(home.getString(R.string.cruise_clear_all)) and hasClickAction()).performClick()
        Cruise.waitForText(compose, home.getString(R.string.dialog_confirm))
        compose.onNode(hasText(home.getString(R.string.dialog_confirm)) and hasClickAction()).performClick()
        Cruise.waitForText(compose, home.getString(R.string.visited_no_profiles_hint))
        // The store is locked while its visit list is read, which keeps the read from overlapping
        // a change made while the server handles a request.
        assertFalse(synchronized(StubBackend.server.store()) {
            StubBackend.server.store().visits.any { Store.str(it, "visitor") == me.id }
        })
        // The log must contain this exact line, so the DELETE must have no query or trailing id.
        assertTrue(StubBackend.server.requestLog().contains("DELETE /v4/visits/"))
    }

    companion object {
        /**
         * Reading the stub server before the tests ensures its setup has run before the first
         * account is created.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
