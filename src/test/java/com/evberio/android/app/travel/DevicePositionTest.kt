/*
 * Signs a user in and gives the Robolectric device a Vienna fix through Travel.gpsFix, with GPS
 * and the fine-location permission. It then starts PickLocationActivity for a result with no start
 * coordinates. Tapping the GPS refresh view must make the address line read Vienna. Tapping the
 * use-location button must then return the fix's coordinates with IS_SENSOR set to true.
 */
package com.evberio.android.app.travel

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.R
import com.evberio.android.app.location.pick_location.ui.PickLocationActivity
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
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
class DevicePositionTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun gpsButtonMovesThePickerToTheDevicePosition() {
        lateinit var home: Activity
        SignedIn.home("gina_gps").onActivity { home = it }
        // a device with GPS, the location permission and a fix in Vienna
        val app = home.application
        // Set after sign-in but before the picker starts, so the fix is already in place when the
        // GPS view is clicked.
        Travel.gpsFix(app, 48.208, 16.373)

        val scenario = ActivityScenario.launchActivityForResult<PickLocationActivity>(
            PickLocationActivity.createIntent(home, R.string.location, null, null))
        lateinit var pick: PickLocationActivity
        scenario.onActivity { pick = it }
        Screens.idle(millis = 500)
        pick.findViewById<View>(R.id.location_gps_refresh).performClick()
        val address = pick.findViewById<TextView>(R.id.title_text_2)
        assertTrue(Screens.idle(millis = 8_000) { address.text.toString() == "Vienna" })

        pick.findViewById<View>(R.id.use_location_button).performClick()
        Screens.idle(millis = 300)
        val data = scenario.result.resultData
        // The 0.001 delta allows for rounding. The 0.0 and false defaults make a missing extra
        // fail these assertions rather than pass them.
        assertEquals(48.208, data.getDoubleExtra("LATITUDE", 0.0), 0.001)
        assertEquals(16.373, data.getDoubleExtra("LONGITUDE", 0.0), 0.001)
        assertEquals(true, data.getBooleanExtra("IS_SENSOR", false))
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
