/*
 * Checks that coming back to the foreground replaces a sensor-based profile location with the
 * device's current position. The account starts with a Berlin location marked sensor = true. The
 * device gets the fine-location permission and an enabled GPS provider, the user signs in, and
 * only then is a Vienna fix simulated. Moving the process lifecycle through ON_STOP and ON_START
 * acts as leaving and returning. After that, the server must receive PUT /v4/locations/profile and
 * store Vienna's coordinates, the sensor flag and the name Vienna.
 */
package com.evberio.android.app.travel

import android.Manifest
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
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
class OwnPositionTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun backInTheForegroundTheDevicePositionBecomesTheProfileLocation() {
        // a user who shows the device's position (a sensor location), last seen in Berlin
        val store = StubBackend.server.store()
        // Created directly in the stub store so that the profile location can be set before
        // sign-in.
        val account = store.addAccount("olga_own", "olga_own@example.org", "Secret#2026")
        store.setProfileLocation(account.id, JsonObject().apply {
            addProperty("name", "Berlin"); addProperty("lat", 52.52); addProperty("long", 13.405)
            addProperty("region", "Germany"); addProperty("sensor", true)
        })
        // the device has the location permission and GPS
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Unlike Travel.gpsFix, this sets no GPS system feature, only the permission and the
        // enabled provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        SignedIn.home("olga_own")
        Screens.idle(compose, 1_000)

        // the device is now in Vienna; back in the foreground the app stores its position
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.208; longitude = 16.373; time = System.currentTimeMillis()
        })
        // Casting to LifecycleRegistry lets the test send the events itself. ON_STOP comes first
        // so that ON_START is a real move back to started.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        assertTrue(Screens.idle(compose, 8_000) { "PUT /v4/locations/profile" in StubBackend.server.requestLog() })
        // The extra 300 ms gives the write time to land in the store before the stored location is
        // read below.
        Screens.idle(compose, 300)

        val stored = store.profileLocations[account.id]!!
        assertEquals(48.208, stored.get("lat").asDouble, 0.001)
        assertEquals(16.373, stored.get("long").asDouble, 0.001)
        assertEquals(true, stored.get("sensor").asBoolean)
        assertEquals("Vienna", stored.get("name").asString)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
