/*
 * Starts PickLocationActivity for a result at Berlin's coordinates and waits for the address line
 * to read Berlin. It then drags the map sideways and expects a new geocoder request. Tapping the
 * use-location button must finish with RESULT_OK, Berlin's latitude and name, and a longitude
 * below the start value but above 13.3.
 */
package com.evberio.android.app.travel

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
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
class PickLocationTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun pointDraggedToOnTheMapIsNamedAndReturned() {
        lateinit var home: Activity
        SignedIn.home("paul_pick").onActivity { home = it }
        // the intent a chat builds to share a location, starting at the user's place
        val scenario = ActivityScenario.launchActivityForResult<PickLocationActivity>(
            PickLocationActivity.createIntent(home, R.string.location, 52.52, 13.405))
        lateinit var pick: PickLocationActivity
        scenario.onActivity { pick = it }
        val address = pick.findViewById<TextView>(R.id.title_text_2)
        assertTrue(Screens.idle(millis = 8_000) { address.text.toString() == "Berlin" })

        // a drag moves the map; the point under the centre is looked up again
        val map = pick.findViewById<View>(R.id.map_view)
        // One down time t serves the whole gesture, and each event is 20 ms later than the last:
        // t, t+20, t+40 and t+60.
        val t = SystemClock.uptimeMillis()
        val x = map.width / 2f
        val y = map.height / 2f
        // Offsets are along x only. The finger goes from the centre to 60 px and then 120 px
        // right, and lifts there. Since y never changes, the latitude is expected to stay 52.52
        // and only the longitude to move.
        for ((i, pair) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 60f,
            MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 120f).withIndex()) {
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, pair.first, x + pair.second, y, 0))
        }
        // Counted before waiting, so the condition needs a geocoder request made after the drag,
        // not the one for the first Berlin address.
        val geocoded = StubBackend.server.requestUrls().count { it.startsWith("GET /services/geocoder/") }
        assertTrue(Screens.idle(millis = 8_000) {
            StubBackend.server.requestUrls().count { it.startsWith("GET /services/geocoder/") } > geocoded
        })
        // Lets the answer to the new request reach the address line before the line is compared.
        Screens.idle(millis = 300)
        assertEquals("Berlin", address.text.toString())

        pick.findViewById<View>(R.id.use_location_button).performClick()
        Screens.idle(millis = 300)
        val result = scenario.result
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val lon = result.resultData.getDoubleExtra("LONGITUDE", 0.0)
        assertEquals(52.52, result.resultData.getDoubleExtra("LATITUDE", 0.0), 0.001)
        // Together the bounds allow a longitude shift of less than 0.105 degrees from 13.405.
        assertTrue("dragged east of the start: $lon", lon < 13.405 && lon > 13.3)
        assertEquals("Berlin", result.resultData.getStringExtra("LOCATION_ADDRESS"))
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
