/*
 * Stores a Lisbon trip for a user on the stub server and opens the travel tab. Its explore screen
 * must list the search field's text, the trip, the recent places London and Paris, and a text
 * containing the plus-upgrade string. The request log must also show that the app fetched the
 * stored trips with GET /v4/locations/travel.
 */
package com.evberio.android.app.travel

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.evberio.android.app.R
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
import com.evberio.android.app.travel.explore.ui.ExploreFragment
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
class ExploreTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun travelTabExploresBookedAndRecentPlacesWithThePlusBanner() {
        // These dates are full UTC instants, while DeleteTripTest stores plain dates. storeTrip
        // puts either string into the trip unchanged.
        Travel.storeTrip("tom_trip", "Lisbon", 38.72, -9.14, "2027-03-01T00:00:00Z", "2027-03-08T00:00:00Z")
        val (home, tab) = Travel.open(compose, "tom_trip")
        assertTrue(Travel.child(tab).toString(), Travel.child(tab) is ExploreFragment)
        Screens.idle(compose, 8_000) { "Lisbon" in Screens.texts(compose) }

        val texts = Screens.texts(compose)
        // the search field, the booked trip (from the server), the recent places (the defaults), the banner
        assertTrue(texts.toString(), home.getString(R.string.search_general) in texts)
        assertTrue(texts.toString(), "Lisbon" in texts)
        assertTrue(texts.toString(), "London" in texts && "Paris" in texts)
        // The banner text only has to contain the upgrade string, not equal it, so extra words
        // around it still pass.
        assertTrue(texts.toString(), texts.any { home.getString(R.string.travel_upgrade_plus) in it })
        assertTrue(StubBackend.server.requestLog().toString(), "GET /v4/locations/travel" in StubBackend.server.requestLog())
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
