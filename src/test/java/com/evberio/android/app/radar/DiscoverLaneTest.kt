/*
 * Drives the radar tab's Discover lanes against the stub backend. It seeds three nearby users,
 * each with a profile picture, and gives their pictures two likes, one like and none. It then logs
 * in and scrolls the lane list until the popular lane shows, taps that lane's see-all control, and
 * checks the paged list that opens. All seeding goes into the server's store before login, so the
 * first lane requests already see it. The server's request log is read at the end to check the
 * query the list sent.
 */
package com.evberio.android.app.radar

import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import app.discover3.DiscoverFragment
import app.radar.list.RadarListFragment
import com.evberio.android.app.R
import com.evberio.android.app.cruise.Others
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
class DiscoverLaneTest {

    /** Holds the home screen's endless Compose animations to the test clock. */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun popularLaneSeeAllOpensThePagedListOfTheLane() {
        val store = StubBackend.server.store()
        // three users near the account with a profile picture; two liked by others (most likes first)
        val pics = listOf("pop_paula", "pop_peter", "plain_pia").associateWith { name ->
            val (a, _) = Others.account(name)
            store.setProfileLocation(a.id, RadarTab.location("Mitte", 52.521, 13.401))
            // The picture id is stored as the profile's preview picture and also becomes the map
            // value, so the likes below can target each user's picture.
            Others.picture(a.id).also { store.profile(a.id).addProperty("preview_pic_id", it) }
        }
        // With the like on the next line, the three users end up with two likes, one like and
        // none. That is the order the list is asserted in further down.
        Others.account("fan_fred").second.run { like(pics.getValue("pop_paula")); like(pics.getValue("pop_peter")) }
        Others.account("fan_fiona").second.like(pics.getValue("pop_paula"))

        // the account's own position comes with its login (the lanes wait for it)
        store.setProfileLocation(Others.account("lane_lena").first.id, RadarTab.location("Berlin", 52.52, 13.40))
        val (home, host) = RadarTab.home("lane_lena")
        val discover = host.childFragmentManager.fragments.filterIsInstance<DiscoverFragment>().single()
        val lanes = RadarTab.find(discover.requireView(), RecyclerView::class.java)!!
        val title = home.getString(R.string.discover_default_title)
        // the popular lane, scrolled into view once the lanes have loaded
        var lane: View? = null
        // Each poll scrolls 300 px further and searches only the attached children for a title
        // equal to the default Discover title, since off-screen lanes have no child view. Polling
        // stops once a lane is found or 15 s have passed.
        RadarTab.idle(millis = 15_000, until = {
            lanes.scrollBy(0, 300)
            lane = (0 until lanes.childCount).map { lanes.getChildAt(it) }
                .firstOrNull { it?.findViewById<TextView>(R.id.title)?.text == title }
            lane != null
        })
        // The idle loop does not fail on timeout, so this assertion does. Its message lists the
        // screen texts and request URLs to show which lanes loaded.
        assertTrue("${Screens.texts()} ${StubBackend.server.requestUrls()}", lane != null)
        lane!!.findViewById<View>(R.id.see_all)!!.performClick()
        // Waits for both the most-liked user and the unliked one, so the whole page is on screen
        // before the order is read.
        RadarTab.idle(millis = 15_000, until = { "pop_paula" in Screens.texts() && "plain_pia" in Screens.texts() })

        val list = host.childFragmentManager.fragments.filterIsInstance<RadarListFragment>().single { it.isVisible }
        assertTrue(list.tag, list.tag == "radarfragment_discover_user_list_fragment")
        val texts = Screens.texts()
        assertTrue(texts.toString(), home.getString(R.string.eye_candy).uppercase() in texts)
        // indexOf gives -1 for a missing name, so the range check fails both when a name is absent
        // and when it comes after the next one.
        assertTrue(texts.toString(), texts.indexOf("pop_paula") in 0 until texts.indexOf("pop_peter"))
        assertTrue(texts.toString(), texts.indexOf("pop_peter") in 0 until texts.indexOf("plain_pia"))
        // the lane's paged list: popular profiles, scrollable, as the start page asks for them
        assertTrue(StubBackend.server.requestUrls().toString(), StubBackend.server.requestUrls().any {
            it.startsWith("GET /v4/profiles/popular/?") && "search_context=START_PAGE" in it && "scrollable=true" in it
        })
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
