/*
 * Checks that a Plus account's tag pick narrows the radar to users who have that tag. It seeds two
 * nearby users with different body types and opens the filter screen from the intent the radar's
 * floating button starts. It then taps the first body-type tag in the tag selection and saves
 * twice. The filter screen's result is delivered back to the home screen by hand, since
 * Robolectric only records started activities. The list fragment's adapter and the stub server's
 * request log then show that only the matching user remains and what filter was sent.
 */
package com.evberio.android.app.radar

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import app.radar.adapter.RadarListAdapter
import app.radar.list.RadarListFragment
import com.evberio.android.app.R
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.search_filter_settings.ui.EditRadarSettingsActivity
import com.evberio.android.app.talvotia.search_filter_settings.ui.TagContainer
import org.junit.Assert.assertEquals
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
import talvotia.search_filter_settings.tags.TagListItem
import talvotia.search_filter_settings.tags.TagsAdapter
import welvito.WelviToFragment

/** A Plus member's tag filter (the filter screen's tag selection) reaches the server as its values. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlusTagFilterTest {

    /** Holds the home screen's endless Compose animations to the test clock. */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun plusTagPickedOnTheTagScreenNarrowsTheRadarToWhoHasIt() {
        val store = StubBackend.server.store()
        // Plus, set by this test as a purchase would
        store.addAccount("tag_tom", "tag_tom@example.org", "Secret#2026").apply { plus = true }
        for ((name, type) in listOf("slim_sid" to "SLIM", "stocky_sam" to "STOCKY")) {
            RadarTab.user(name, 30, 52.521, 13.401)
            // The body type goes into the profile's personal block, the same field the filter
            // query names.
            store.profile(store.findAccount(name).id).getAsJsonObject("personal").addProperty("body_type", type)
        }
        val (home, host) = RadarTab.home("tag_tom")
        RadarTab.tapTab(host, home.getString(R.string.radar_sort_last_login))
        // Both users must be listed before the filter opens, so the later reload is a change from
        // a full list.
        RadarTab.idle(until = { Screens.texts().containsAll(listOf("slim_sid", "stocky_sam")) }, millis = 8_000)

        host.requireView().findViewById<View>(R.id.floating_button).performClick()
        ShadowLooper.idleMainLooper()
        // The shadow only records this intent. The test builds the filter activity from it and
        // later uses the same intent to route the result.
        val request = shadowOf(home).nextStartedActivityForResult
        val filterScreen = Robolectric.buildActivity(EditRadarSettingsActivity::class.java, request.intent).setup()
        val filter = filterScreen.get()
        RadarTab.settle(filter)

        // the tags are open to a Plus member: the title opens the tag selection
        assertEquals(View.VISIBLE, filter.findViewById<View>(R.id.tag_container).visibility)
        filter.findViewById<View>(R.id.title_text).performClick()
        RadarTab.settle(filter)
        val tagScreen = filter.supportFragmentManager.findFragmentByTag(WelviToFragment::class.java.simpleName)!!
        val recycler = tagScreen.requireView().findViewById<RecyclerView>(R.id.recycler_view_4)
        // each category is a header, its tags and a spacer: body type is the sixth
        val row = 3 * 5 + 1
        // Row 16 is checked to be the body-type list before tapping, so a change in category order
        // fails here instead of picking a wrong tag.
        assertEquals("body_type", ((recycler.adapter as TagsAdapter).currentList[row] as TagListItem.TagsList).tags[0].group)
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled in and settled first.
        recycler.scrollToPosition(row)
        RadarTab.settle(filter)
        val slim = RadarTab.find(recycler.findViewHolderForAdapterPosition(row)!!.itemView, TagContainer::class.java)!!.tagViews[0]
        // Only an ACTION_UP event at (1, 1) is sent, directly to the row's first tag view.
        slim.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // the first tap of save hands the picked tag back to the filter screen, the second saves
        filter.findViewById<View>(R.id.fab).performClick()
        RadarTab.settle(filter)
        // After the first save the filter screen shows exactly one tag, the one picked.
        assertEquals(1, filter.findViewById<TagContainer>(R.id.tag_container).tagViews.size)
        filter.findViewById<View>(R.id.fab).performClick()
        RadarTab.settle(filter)
        assertTrue(filter.isFinishing)

        // The request count is noted so only requests made after the result is delivered are
        // searched.
        val before = StubBackend.server.requestUrls().size
        val result = shadowOf(filter)
        filterScreen.pause().stop().destroy()
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, result.resultIntent)
        val list = host.childFragmentManager.fragments.filterIsInstance<RadarListFragment>().single()
        // Reads the adapter's list rather than the item views and keeps only RadarUserItem
        // entries; an empty or null list gives an empty name list.
        fun shown() = (list.recyclerView!!.adapter as RadarListAdapter).currentList.orEmpty().filterIsInstance<RadarUserItem>().map { it.user.name }
        RadarTab.idle(until = { shown() == listOf("slim_sid") }, millis = 8_000)
        assertEquals(listOf("slim_sid"), shown())
        // The last profile query after the result is the reload that the filter caused.
        val sent = StubBackend.server.requestUrls().drop(before).last { it.startsWith("GET /v4/profiles/?") }
        assertTrue(sent, "filter[personal][body_type]=[SLIM]" in sent)
        // no request of the run sends an array as its identity string
        assertEquals(emptyList<String>(), StubBackend.server.requestUrls().filter { "[Ljava." in it })
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
