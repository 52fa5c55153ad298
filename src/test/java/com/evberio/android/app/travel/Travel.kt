package com.evberio.android.app.travel

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.fragment.app.Fragment
import app.travel.ui.TravelFragment
import com.evberio.android.app.R
import com.evberio.android.app.home.HomeTabsTest.Companion.tapTab
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.gson.JsonObject

/** Opens the travel tab from the home screen, as a user taps it, and reads what it holds. */
object Travel {

    /** Logs [user] in, taps the travel tab and returns home with the tab's fragment. */
    fun open(compose: ComposeTestRule, user: String): Pair<HomeActivity, TravelFragment> {
        lateinit var home: HomeActivity
        SignedIn.home(user).onActivity { home = it }
        compose.tapTab(home.getString(R.string.home_tab_my_profile))
        Screens.idle(compose, 500)
        return home to home.supportFragmentManager.fragments.filterIsInstance<TravelFragment>().single()
    }

    /** Gives the device GPS, the fine-location permission and a fix at [lat], [lon]. */
    fun gpsFix(app: Application, lat: Double, lon: Double) {
        shadowOf(app.packageManager).setSystemFeature("android.hardware.location.gps", true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; time = System.currentTimeMillis()
        })
    }

    /** The screen the travel tab shows now. */
    fun child(tab: TravelFragment): Fragment? = tab.childFragmentManager.findFragmentById(R.id.travel_content)

    /** A trip with dates that [user] stored on the server before (its id is the server's). */
    fun storeTrip(user: String, name: String, lat: Double, long: Double, start: String, end: String): JsonObject {
        val store = StubBackend.server.store()
        val account = store.findAccount(user) ?: store.addAccount(user, "$user@example.org", "Secret#2026")
        val trip = JsonObject().apply {
            addProperty("id", store.newId()); addProperty("owner_id", account.id)
            addProperty("name", name); addProperty("lat", lat); addProperty("long", long)
            addProperty("date_start", start); addProperty("date_end", end); addProperty("comment", "")
        }
        store.travelLocations.computeIfAbsent(account.id) { LinkedHashMap() }[trip.get("id").asString] = trip
        return trip
    }

    /** Taps the calendar button of the booked trip [name] on the explore screen. */
    fun tapTripCalendar(compose: ComposeTestRule, name: String) {
        compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
            and hasAnySibling(hasAnyDescendant(hasText(name)) or hasText(name)), useUnmergedTree = true).performClick()
        Screens.idle(compose, 500)
    }

    /** Taps the day [utcMillis] (UTC midnight) in the date picker that [host] shows, then OK. */
    fun pickDate(host: Fragment, utcMillis: Long) {
        val picker = host.childFragmentManager.findFragmentByTag("materialDatePicker") as MaterialDatePicker<*>
        val root = picker.requireView()
        fun grids(v: View): List<GridView> = when (v) {
            is GridView -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { grids(v.getChildAt(it)) }
            else -> emptyList()
        }
        val grid = grids(root).first { g -> (0 until g.adapter.count).any { g.adapter.getItem(it) == utcMillis } }
        val pos = (0 until grid.adapter.count).first { grid.adapter.getItem(it) == utcMillis }
        grid.performItemClick(grid.getChildAt(pos - grid.firstVisiblePosition), pos, grid.adapter.getItemId(pos))
        root.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        Screens.idle(null, 300)
    }
}
