/*
 * Checks the distance tab. It places one account nearby, one in Munich and one nearby but offline,
 * then stores an online-only search filter before tapping the tab. The screen must list the near
 * user before the far one with the far distance, must not list the offline user, and the request
 * log must show the nearest-first sort with the online filter. Tapping the first grid cell must
 * then start the profile screen for the near user.
 */
package com.evberio.android.app.radar

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import app.account.db.AccountProvider
import app.radar.list.RadarListFragment
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.search.OnlineStatusFilter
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RadarListTest {

    /** Holds the home screen's endless Compose animations to the test clock. */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun distanceTabListsUsersNearTheAccountWithTheStoredFilter() {
        val store = StubBackend.server.store()
        val near = store.addAccount("near_nora", "near_nora@example.org", "Secret#2026")
        store.setProfileLocation(near.id, RadarTab.location("Mitte", 52.521, 13.401))
        val far = store.addAccount("far_fritz", "far_fritz@example.org", "Secret#2026")
        store.setProfileLocation(far.id, RadarTab.location("Munich", 48.137, 11.575))
        val away = store.addAccount("away_otto", "away_otto@example.org", "Secret#2026")
        store.setProfileLocation(away.id, RadarTab.location("Mitte", 52.522, 13.402))
        // The offline status is set on the stored account, so the online-only filter has someone
        // to leave out.
        away.onlineStatus = "OFFLINE"

        val (home, host) = RadarTab.home("radar_rita")
        // the stored search filter: online users only
        AccountProvider.getInstance().searchSettings!!.filter.onlineStatus = listOf(OnlineStatusFilter.ONLINE)
        // The filter is saved before the distance tab is tapped, so that tab's first request can
        // carry it.
        AccountProvider.getInstance().saveSearchSettings()

        RadarTab.tapTab(host, home.getString(R.string.radar_sort_distance))
        RadarTab.idle(until = { "near_nora" in Screens.texts() && "far_fritz" in Screens.texts() }, millis = 8_000)

        val texts = Screens.texts()
        assertTrue(texts.toString(), texts.indexOf("near_nora") in 0 until texts.indexOf("far_fritz"))
        // This is the label for the Munich account at 48.137, 11.575, measured from the default
        // login position 52.52, 13.40.
        assertTrue(texts.toString(), "504 km" in texts)
        assertFalse(texts.toString(), "away_otto" in texts)
        assertTrue(StubBackend.server.requestUrls().toString(), StubBackend.server.requestUrls().any {
            it.startsWith("GET /v4/profiles/?") && "sort_criteria=NEARBY_ASC" in it && "filter[online_status]=[ONLINE]" in it
        })

        val list = host.childFragmentManager.fragments.filterIsInstance<RadarListFragment>().single()
        // With ascending distance sort the first child is the nearest user.
        RadarTab.find(list.requireView(), RecyclerView::class.java)!!.getChildAt(0).performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(ViewProfileActivity::class.java.name, opened.component?.className)
        assertEquals(near.id, opened.getParcelableExtra<ProfileDom>("EXTRA_USER")!!.id)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
