/*
 * Seeds two trips for one user straight into the stub server's store and opens the travel tab. It
 * then taps the Madrid trip's calendar button to reach its TravelFormFragment and fires the
 * toolbar's action_save_progress item. Once the form has left the tab, the request log must hold a
 * DELETE for Madrid's id, and the user's stored trips must be reduced to the Vienna one.
 */
package com.evberio.android.app.travel

import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.travel.date.TravelFormFragment
import com.evberio.android.app.R
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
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
class DeleteTripTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun deletingTheTripInItsFormRemovesItFromTheServer() {
        // Both calls name the same user: storeTrip creates the account on the first call and
        // reuses it on the second, so the final set check sees exactly these two ids.
        val keep = Travel.storeTrip("dirk_delete", "Vienna", 48.21, 16.37, "2027-05-01", "2027-05-04")
        val trip = Travel.storeTrip("dirk_delete", "Madrid", 40.42, -3.70, "2027-04-01", "2027-04-05")
        val (_, tab) = Travel.open(compose, "dirk_delete")
        Screens.idle(compose, 8_000) { "Madrid" in Screens.texts(compose) }
        Travel.tapTripCalendar(compose, "Madrid")

        val form = Travel.child(tab) as TravelFormFragment
        // performIdentifierAction runs the item's handler directly, without opening or drawing the
        // menu; 0 passes no flags.
        form.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save_progress, 0)
        // The wait ends when travel_content holds any other fragment, or none.
        Screens.idle(compose, 5_000) { Travel.child(tab) !is TravelFormFragment }

        val account = StubBackend.server.store().findAccount("dirk_delete")
        assertTrue(StubBackend.server.requestLog().toString(),
            "DELETE /v4/locations/travel/${trip.get("id").asString}" in StubBackend.server.requestLog())
        assertEquals(setOf(keep.get("id").asString), StubBackend.server.store().travelLocations[account.id]!!.keys)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
