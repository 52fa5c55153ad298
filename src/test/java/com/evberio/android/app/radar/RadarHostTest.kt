/*
 * Logs in and checks that the radar tab shows its Discover, distance, last-login and active tab
 * titles and hosts a Discover fragment. The idle loop waits for the stub server to log the
 * start-page content request, up to the default 3 s.
 */
package com.evberio.android.app.radar

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.discover3.DiscoverFragment
import com.evberio.android.app.R
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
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
class RadarHostTest {

    /** Holds the home screen's endless Compose animations to the test clock. */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun radarTabShowsToolbarTabsAndDiscover() {
        val (home, host) = RadarTab.home("host_hana")
        // Idling ends early only when the request shows up. If it never arrives, the assertion on
        // the log below is what fails.
        RadarTab.idle(until = { StubBackend.server.requestLog().any { it.startsWith("GET /content/apps/startpage") } })
        val texts = Screens.texts()
        for (tab in listOf(R.string.abas_discover, R.string.radar_sort_distance, R.string.radar_sort_last_login, R.string.radar_sort_active)) {
            assertTrue(texts.toString(), home.getString(tab) in texts)
        }
        assertTrue(host.childFragmentManager.fragments.any { it is DiscoverFragment })
        assertTrue(StubBackend.server.requestLog().toString(), StubBackend.server.requestLog().any { it.startsWith("GET /content/apps/startpage") })
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
