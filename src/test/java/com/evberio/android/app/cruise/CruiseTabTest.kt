/*
 * Checks the three sub-tabs of the home cruise tab against records made directly on the stub
 * server. The test signs in, creates sessions for the user and three other accounts through
 * Others, and records a visit to the user, a visit by the user and a like of one of the user's
 * pictures. It opens the cruise tab, checks that CruiseFragment is shown and that Visitors is
 * selected, then clicks each sub-tab. On each, it waits for the expected account's name and checks
 * the tab is selected.
 */
package com.evberio.android.app.cruise

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import com.evberio.android.app.R
import com.evberio.android.app.cruise.core.ui.CruiseFragment
import com.evberio.android.app.home.HomeTabsTest.Companion.tapTab
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/**
 * The cruise tab of home shows its sub-tabs Visitors, Visited and Likes; each sub-tab lists what
 * the stub server stored: a visit of another account, a visit of the user, a like of a picture.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CruiseTabTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun cruiseTabShowsVisitorsVisitedAndLikes() {
        val scenario = SignedIn.home("cara_cruise")
        // Others.account gives the account and a client with a fresh session; mine acts as the
        // user on another device.
        val (me, mine) = Others.account("cara_cruise")
        val (visitor, fromVisitor) = Others.account("vic_visitor")
        val (visited, _) = Others.account("vera_visited")
        val (liker, fromLiker) = Others.account("lia_liker")
        // Each action feeds one sub-tab: the visitor's view goes to Visitors, the user's view to
        // Visited and the like to Likes.
        fromVisitor.viewProfile(me.id)
        mine.viewProfile(visited.id)
        fromLiker.like(Others.picture(me.id))

        lateinit var home: HomeActivity
        scenario.onActivity { home = it }
        compose.tapTab(home.getString(R.string.home_tab_cruise_search))
        Cruise.idle(compose)
        // Several fragments may be attached to home, so the test needs one CruiseFragment that is
        // not hidden.
        assertTrue(home.supportFragmentManager.fragments.any { it is CruiseFragment && !it.isHidden })

        // Matching both the text and the Tab role keeps a list entry or heading with the same
        // words from matching.
        fun subTab(title: Int) = compose.onNode(hasText(home.getString(title)) and
            SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))
        // Visitors is checked before any click, as the sub-tab selected by default.
        subTab(R.string.cruise_tab_visitors).assertIsSelected()
        Cruise.waitForText(compose, visitor.name)

        subTab(R.string.cruise_tab_visited).performClick()
        Cruise.waitForText(compose, visited.name)
        // Selection is checked after the list loads, once the click has been handled.
        subTab(R.string.cruise_tab_visited).assertIsSelected()

        subTab(R.string.cruise_tab_likes).performClick()
        Cruise.waitForText(compose, liker.name)
        subTab(R.string.cruise_tab_likes).assertIsSelected()
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
