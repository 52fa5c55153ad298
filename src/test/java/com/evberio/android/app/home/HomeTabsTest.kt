/*
 * Checks that home's bottom navigation shows exactly one tab fragment at a time: the radar one at
 * start, then the one mapped to each tapped title. Fragments that are added but hidden are
 * ignored, so several tab fragments can stay in the manager while only one counts as shown. The
 * companion's tapTab is reused by the other home tests.
 */
package com.evberio.android.app.home

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import com.evberio.android.app.R
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.home.ui.HomeNavigation
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTabsTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun eachBottomTabShowsItsFragment() {
        val scenario = SignedIn.home()
        lateinit var home: HomeActivity
        scenario.onActivity { home = it }
        fun shown() = home.supportFragmentManager.fragments
            .filter { it.tag in HomeNavigation.tabFragments.values && !it.isHidden }.map { it.javaClass.name }
        assertEquals(listOf(HomeNavigation.getFragmentName(HomeNavigation.radarTab)), shown())
        val order = listOf(R.string.home_tab_cruise_search, R.string.home_tab_messenger,
            R.string.home_tab_my_profile, R.string.home_tab_more, R.string.home_tab_start)
        for (title in order) {
            // Tapping, waiting for Compose and then idling the looper, in this order, lets the
            // work posted by the tap run before shown() reads the manager.
            compose.tapTab(home.getString(title))
            compose.waitForIdle()
            ShadowLooper.idleMainLooper()
            // single fails if no tab, or more than one, has this title.
            val tab = HomeNavigation.tabFragments.keys.single { it.title == title }
            assertEquals(listOf(HomeNavigation.tabFragments[tab]), shown())
        }
    }

    companion object {
        /** Taps the bottom-navigation item with this title (other nodes may show the same words). */
        fun ComposeTestRule.tapTab(title: String) {
            // Matching both the text and Role.Tab picks the navigation item; onNode fails if no
            // node or several nodes match.
            onNode(hasText(title) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
            waitForIdle()
        }

        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
