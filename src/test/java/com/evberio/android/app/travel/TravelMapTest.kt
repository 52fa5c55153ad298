/*
 * Checks that the travel tab's map starts centred on the user's stored profile location, and that
 * expanding its search field replaces the map with the explore screen. The stub server's store is
 * filled first, then the tab is opened, and the fragment Travel.child gives for the tab is
 * inspected.
 */
package com.evberio.android.app.travel

import androidx.appcompat.widget.SearchView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.travel.map.TravelMapFragment
import com.evberio.android.app.R
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
import com.evberio.android.app.travel.explore.ui.ExploreFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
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
class TravelMapTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun travelTabOpensTheMapAtTheOwnPlaceAndItsSearchGoesToExplore() {
        val store = StubBackend.server.store()
        val account = store.addAccount("mara_map", "mara_map@example.org", "Secret#2026")
        store.setProfileLocation(account.id, JsonObject().apply {
            addProperty("name", "Hamburg"); addProperty("lat", 53.551); addProperty("long", 9.994); addProperty("region", "DE")
        })
        val (_, tab) = Travel.open(compose, "mara_map")
        val map = Travel.child(tab) as TravelMapFragment
        var google: GoogleMap? = null
        // The map object arrives only through this callback, and the wait below ends once it has
        // been set.
        map.requireView().findViewById<MapView>(R.id.tabsContainer).getMapAsync { google = it }
        assertTrue(Screens.idle(compose, 3_000) { google != null })
        Screens.idle(compose, 500)
        // The camera target must equal the point given to setProfileLocation above, within 0.001
        // degrees.
        assertEquals(53.551, google!!.cameraPosition.target.latitude, 0.001)
        assertEquals(9.994, google!!.cameraPosition.target.longitude, 0.001)

        // the destination search field leads to the explore screen
        map.requireView().findViewById<SearchView>(R.id.searchEdit).isIconified = false
        Screens.idle(compose, 1_000) { Travel.child(tab) is ExploreFragment }
        // The child fragment's own text is the failure message, so a failing run names the screen
        // that was shown instead.
        assertTrue(Travel.child(tab).toString(), Travel.child(tab) is ExploreFragment)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
