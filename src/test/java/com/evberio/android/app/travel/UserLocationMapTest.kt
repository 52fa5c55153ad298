/*
 * Checks the own-location flow from the list to the map and back. The map opens centred on a
 * device position whose address comes from the app's cache, shows the cached name and the search
 * radius, and frees its resolver listener once the lookup is answered. Confirming then stores that
 * position as the profile location. The activity is built from the intent the home screen
 * produced, and private fields of the presenter, repository and resolver are read by reflection to
 * reach the listener collection.
 */
package com.evberio.android.app.travel

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.recyclerview.widget.RecyclerView
import app.location.address.LocationAddressRepository
import app.location.address.LocationResolver
import app.location.presenter.LocationSelectionFragment
import app.locationmap.presenter.UserLocationMapFragment
import app.locationmap.presenter.UserLocationMapPresenter
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.location.address.data.model.UserAddress
import com.evberio.android.app.location.data.model.UserLocation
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserLocationMapTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun theDevicePositionConfirmedOnTheOwnLocationMapBecomesTheProfileLocation() {
        // a user whose profile location is Vienna, with a device in Berlin (GPS fix, permission) whose
        // geocoder resolved that point before (the app's address cache; the platform geocoder needs
        // Google Play services, which Robolectric lacks)
        val store = StubBackend.server.store()
        val account = store.addAccount("mia_map", "mia_map@example.org", "Secret#2026")
        // Vienna is the starting profile location, so finding Berlin's coordinates in the store at
        // the end proves the confirmation changed it.
        store.setProfileLocation(account.id, JsonObject().apply {
            addProperty("name", "Vienna"); addProperty("lat", 48.208); addProperty("long", 16.373)
            addProperty("region", "Europe"); addProperty("sensor", false)
            add("address", JsonObject().apply { addProperty("address", "Vienna, Europe") })
        })
        lateinit var started: Intent
        SignedIn.home("mia_map").onActivity { home ->
            val app = home.application
            Travel.gpsFix(app, 52.521, 13.402)
            // The cached point repeats the fix's coordinates exactly, and the entry is marked
            // delivered with the current time; its address string is the name the map is expected
            // to show.
            EvbeRioPreferences.getInstance().cacheAddress(
                UserLocation(lat = 52.521, lon = 13.402, isSensor = false),
                UserAddress().apply {
                    addressString = "Mitte, Berlin"; locationName = "Mitte"
                    updateState(UserAddress.ADDRESS_DELIVERED, System.currentTimeMillis())
                },
                "signup",
            )
            // the program opens the own-location screen with UserLocationActivity.start
            UserLocationActivity.start(home)
            started = shadowOf(home).nextStartedActivity
        }
        // setup runs the activity through create, start and resume, so its fragments exist when
        // the list is looked up.
        val screen = Robolectric.buildActivity(UserLocationActivity::class.java, started).setup().get()
        val list = screen.supportFragmentManager.fragments.filterIsInstance<LocationSelectionFragment>().single()
        // The elvis applies before the comparison, so a missing view, list or adapter counts as
        // zero items and the wait goes on.
        Screens.idle(compose, 3_000) { list.view?.findViewById<RecyclerView>(R.id.rvAdditions)?.adapter?.itemCount ?: 0 > 0 }

        // the list's search entry opens the map with the radius, centred on the device position and named
        list.requireView().findViewById<View>(R.id.emailEdit).performClick()
        Screens.idle(compose, 500)
        // The cast fails the test if no fragment is tagged location_map.
        val map = screen.supportFragmentManager.findFragmentByTag("location_map") as UserLocationMapFragment
        compose.onNodeWithText(screen.getString(R.string.address_search)).assertExists()
        val name = map.requireView().findViewById<TextView>(R.id.subtitle_text)
        assertTrue(Screens.texts(compose).toString(), Screens.idle(compose, 8_000) { name.text.toString() == "Mitte, Berlin" })
        // the answered lookup leaves no listener behind on the app-wide address resolver
        val geocoder = UserLocationMapPresenter::class.java.getDeclaredField("geocoder").apply { isAccessible = true }.get(map.presenter)
        val resolver = LocationAddressRepository::class.java.getDeclaredField("signUpAddressManager").apply { isAccessible = true }.get(geocoder)
        val listeners = LocationResolver::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(resolver) as Collection<*>
        val released = Screens.idle(compose, 2_000) { listeners.isEmpty() }
        assertTrue(listeners.toString(), released)
        // The title must show the 100 km radius in exactly this text.
        assertEquals("Current area of interest: 100 km \u25A1SEARCH AREA",
            map.requireView().findViewById<TextView>(R.id.title_text_2).text.toString())
        val use = map.requireView().findViewById<View>(R.id.use_location_button)
        assertTrue(use.visibility == View.VISIBLE)

        // "use this location" stores the point as the profile location and returns to the list
        use.performClick()
        assertTrue(Screens.idle(compose, 8_000) { "PUT /v4/locations/profile" in StubBackend.server.requestLog() })
        Screens.idle(compose, 500)
        // The stored point is the device fix, not Vienna, and sensor stays false as in the cached
        // location.
        val stored = store.profileLocations[account.id]!!
        assertEquals(52.521, stored.get("lat").asDouble, 0.001)
        assertEquals(13.402, stored.get("long").asDouble, 0.001)
        assertEquals(false, stored.get("sensor").asBoolean)
        compose.onNodeWithText(screen.getString(R.string.my_locations)).assertExists()
        // After confirming, the list title is shown again and the map fragment is gone from the
        // manager.
        assertTrue(screen.supportFragmentManager.findFragmentByTag("location_map") == null)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
