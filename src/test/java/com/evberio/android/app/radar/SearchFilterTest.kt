/*
 * Checks that a saved radar filter is stored and narrows the next radar request. It seeds four
 * users: one that should match, one too young, one too far and one offline. It opens the filter
 * screen from the intent the floating button starts, sets distance, age and online-only, and
 * saves. It then reads the settings back from AccountProvider and delivers the result to the home
 * screen by hand. Finally the adapter's list and the stub server's last profile query must reflect
 * only the match. A rebuilt filter screen, recreated right away, must still hold a single filter
 * page.
 */
package com.evberio.android.app.radar

import android.app.Activity
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.account.db.AccountProvider
import app.radar.adapter.RadarListAdapter
import app.radar.list.RadarListFragment
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.slider.RangeSlider
import com.evberio.android.app.core.ui.components.slider.Slider
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.search_filter_settings.ui.EditRadarSettingsActivity
import com.evberio.android.app.talvotia.search_filter_settings.ui.SearchFilterSettingsFragment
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
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchFilterTest {

    /** Holds the home screen's endless Compose animations to the test clock. */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun savedFilterIsStoredAndNarrowsTheNextRadarRequest() {
        RadarTab.user("mid_near", 35, 52.525, 13.405)
        RadarTab.user("young_near", 24, 52.524, 13.404)
        RadarTab.user("mid_far", 35, 52.75, 13.40)          // about 26 km away
        RadarTab.user("mid_away", 35, 52.523, 13.403, status = "OFFLINE")
        val names = listOf("mid_near", "young_near", "mid_far", "mid_away")

        val (home, host) = RadarTab.home("filter_fay")
        RadarTab.tapTab(host, home.getString(R.string.radar_sort_last_login))
        // The idle loop returns without failing on timeout, so the next line asserts the same
        // condition.
        RadarTab.idle(until = { Screens.texts().containsAll(names) }, millis = 8_000)
        assertTrue(Screens.texts().toString(), Screens.texts().containsAll(names))

        // the filter button of the radar opens the filter screen
        host.requireView().findViewById<View>(R.id.floating_button).performClick()
        ShadowLooper.idleMainLooper()
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(EditRadarSettingsActivity::class.java.name, request.intent.component?.className)
        val filterScreen = Robolectric.buildActivity(EditRadarSettingsActivity::class.java, request.intent).setup()
        val filter = filterScreen.get()
        RadarTab.settle(filter)

        // Plus-only tags stay locked for an unpaid account
        assertEquals(View.GONE, filter.findViewById<View>(R.id.tag_container).visibility)
        // distance 5 km, age 30 to 40, online only
        filter.findViewById<Slider>(R.id.slider).setMinValueAnimated(5_000f, true)
        filter.findViewById<RangeSlider>(R.id.range_slider_one).setSelectedValues(30f, 40f, true)
        RadarTab.settle(filter)
        filter.findViewById<View>(R.id.option_two).performClick()
        filter.findViewById<View>(R.id.fab).performClick()
        RadarTab.settle(filter)
        // Saving finishes the screen, and its result must be OK with should_refresh_key set.
        assertTrue(filter.isFinishing)
        val result = shadowOf(filter)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertTrue(result.resultIntent.getBooleanExtra("should_refresh_key", false))

        // stored with the account
        AccountProvider.getInstance().invalidate()
        val stored = AccountProvider.getInstance().searchSettings!!.filter
        assertEquals(30, stored.personal.age.getMin())
        assertEquals(40, stored.personal.age.getMax())
        assertEquals(5_000, stored.geoPosition.getRadius())

        // the radar reloads with it, and the server answers only who matches: the grid's list holds
        // just them (read from its adapter: under Robolectric the recycler's relayout after the
        // filter screen came and went does not run, so its old item views stay attached)
        val before = StubBackend.server.requestUrls().size
        filterScreen.pause().stop().destroy()
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, result.resultIntent)
        val list = host.childFragmentManager.fragments.filterIsInstance<RadarListFragment>().single()
        // Every item is cast to RadarUserItem, so any other item type in the list would throw here
        // instead of being skipped.
        fun shown() = (list.recyclerView!!.adapter as RadarListAdapter).currentList.orEmpty().map { (it as RadarUserItem).user.name }
        // Only one of the four seeded users fits. The 24-year-old is under 30, the user about 26
        // km away is beyond 5 km, and the offline one fails online-only.
        RadarTab.idle(until = { shown() == listOf("mid_near") }, millis = 8_000)
        assertEquals(listOf("mid_near"), shown())
        val sent = StubBackend.server.requestUrls().drop(before).last { it.startsWith("GET /v4/profiles/?") }
        // The online_status key is only checked for presence, not for its value.
        for (key in listOf("filter[personal][age][min]=30", "filter[location][radius]=5000", "filter[online_status]=")) {
            assertTrue(sent, key in sent)
        }

        // the filter screen recreated right after it starts keeps a single filter page
        val again = Robolectric.buildActivity(EditRadarSettingsActivity::class.java, request.intent).setup().recreate()
        RadarTab.settle(again.get())
        assertEquals(1, again.get().supportFragmentManager.fragments.filterIsInstance<SearchFilterSettingsFragment>().size)
        again.pause().stop().destroy()
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
