/*
 * Checks that picking an earlier place from the own-location list stores it as the profile
 * location. The store is given two profile locations in turn, the activity is built from the
 * intent the home screen started, and the row holding the earlier place's name is clicked. The
 * stub server's request log and store then confirm the PUT and the saved coordinates.
 */
package com.evberio.android.app.travel

import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import app.location.presenter.LocationSelectionFragment
import com.evberio.android.app.R
import com.evberio.android.app.location.ui.UserLocationActivity
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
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
class UserLocationTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun aRecentPlaceChosenOnTheOwnLocationScreenBecomesTheProfileLocation() {
        // a user who was in Vienna before and is now in Berlin
        val store = StubBackend.server.store()
        val account = store.addAccount("uma_loc", "uma_loc@example.org", "Secret#2026")
        // Builds a profile location body of one shape for both places; its address text is the
        // name followed by the region.
        fun place(name: String, lat: Double, long: Double) = JsonObject().apply {
            addProperty("name", name); addProperty("lat", lat); addProperty("long", long)
            addProperty("region", "Europe"); addProperty("sensor", false)
            add("address", JsonObject().apply { addProperty("address", "$name, Europe") })
        }
        store.setProfileLocation(account.id, place("Vienna", 48.208, 16.373))
        // Berlin is set after Vienna, and the test then needs the list to still offer Vienna as a
        // row.
        store.setProfileLocation(account.id, place("Berlin", 52.52, 13.405))

        // the program opens the own-location screen with UserLocationActivity.start
        lateinit var started: android.content.Intent
        SignedIn.home("uma_loc").onActivity { home ->
            UserLocationActivity.start(home)
            started = shadowOf(home).nextStartedActivity
        }
        val screen = org.robolectric.Robolectric.buildActivity(UserLocationActivity::class.java, started).setup().get()
        // This counts laid-out child rows, not adapter items, because a row view is what gets
        // clicked later.
        Screens.idle(compose, 3_000) {
            screen.supportFragmentManager.fragments.filterIsInstance<LocationSelectionFragment>()
                .firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rvAdditions)?.childCount ?: 0 > 0
        }
        val list = screen.supportFragmentManager.fragments.filterIsInstance<LocationSelectionFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.rvAdditions)
        // Measuring with 0 passes UNSPECIFIED specs, and the fixed layout gives the list a
        // screen-sized area, so the rows exist as children to search.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // first throws if no row's texts contain Vienna, which fails the test at this point.
        val vienna = (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> texts(row).any { "Vienna" in it } }

        // choosing Vienna stores it as the profile location
        vienna.performClick()
        assertTrue(Screens.idle(compose, 5_000) { "PUT /v4/locations/profile" in StubBackend.server.requestLog() })
        Screens.idle(compose, 300)
        val stored = store.profileLocations[account.id]!!
        assertEquals(48.208, stored.get("lat").asDouble, 0.001)
        assertEquals(16.373, stored.get("long").asDouble, 0.001)
        assertEquals(false, stored.get("sensor").asBoolean)
    }

    /**
     * Collects texts depth-first: a TextView or any subclass gives its text, a group recurses
     * through its children, and any other view gives nothing.
     */
    private fun texts(v: android.view.View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
