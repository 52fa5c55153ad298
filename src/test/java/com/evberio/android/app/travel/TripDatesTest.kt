/*
 * Checks that changing a stored trip's end date in the travel form sends a PUT for that trip, and
 * that the stub server then holds the new end and the old start. The trip is stored before the tab
 * opens and the list is awaited by its name. The form, reached through the trip's calendar, is
 * then driven through its views, the date picker and the toolbar's save action.
 */
package com.evberio.android.app.travel

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.travel.date.TravelFormFragment
import com.evberio.android.app.R
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class TripDatesTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun newEndDatePickedInTheFormIsStoredWithTheTrip() {
        val trip = Travel.storeTrip("dora_dates", "Lisbon", 38.72, -9.14, "2027-03-01", "2027-03-08")
        val (_, tab) = Travel.open(compose, "dora_dates")
        Screens.idle(compose, 8_000) { "Lisbon" in Screens.texts(compose) }
        Travel.tapTripCalendar(compose, "Lisbon")

        val form = Travel.child(tab) as TravelFormFragment
        val view = form.requireView()
        assertEquals("Lisbon", view.findViewById<TextView>(R.id.label).text.toString())
        // the end date opens the Material date picker; a later day is taken and the trip saved
        view.findViewById<TextView>(R.id.autoThemeMode).performClick()
        Screens.idle(compose, 500)
        // The Material picker's selection is milliseconds at UTC midnight, so the day is built in
        // UTC; building it in a local zone could select the neighbouring day.
        Travel.pickDate(form, LocalDate.of(2027, 3, 12).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
        assertTrue(view.findViewById<TextView>(R.id.autoThemeMode).text.isNotBlank())
        view.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save_tooltip, 0)
        // This waits until the form is no longer the tab's child, the sign that the save went
        // through, before the store is read.
        Screens.idle(compose, 5_000) { Travel.child(tab) !is TravelFormFragment }

        val id = trip.get("id").asString
        val account = StubBackend.server.store().findAccount("dora_dates")
        val stored = StubBackend.server.store().travelLocations[account.id]!![id]!!
        assertTrue(StubBackend.server.requestLog().toString(), "PUT /v4/locations/travel/$id" in StubBackend.server.requestLog())
        // startsWith lets the stored value carry a time part after the day. The picked day is four
        // days after the stored end, while the start must stay as it was stored.
        assertTrue(stored.toString(), stored.get("date_end").asString.startsWith("2027-03-12"))
        assertTrue(stored.toString(), stored.get("date_start").asString.startsWith("2027-03-01"))
        assertFalse(Travel.child(tab) is TravelFormFragment)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
