/*
 * Launches ShowLocationActivity with the extras for a shared point in Barcelona. It must stay open
 * and show the dialog title. A tap at the centre of its map fragment's view must start an
 * ACTION_VIEW intent whose geo URI carries the coordinates and the Barcelona label.
 */
package com.evberio.android.app.travel

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.R
import com.evberio.android.app.location.ui.ShowLocationActivity
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class ShowLocationTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun sharedLocationShowsItsMarkerWhichOpensAMapsApp() {
        lateinit var home: Activity
        SignedIn.home("sol_show").onActivity { home = it }
        // the extras a chat's location attachment puts into its intent
        val intent = Intent(home, ShowLocationActivity::class.java)
            .putExtra("EXTRA_TITLE", home.getString(R.string.location_dialogTitle))
            .putExtra("LATITUDE", 41.385).putExtra("LONGITUDE", 2.173)
            .putExtra("LOCATION_ADDRESS", "Barcelona").putExtra("IS_SENSOR", false)
        val scenario = ActivityScenario.launch<ShowLocationActivity>(intent)
        Screens.idle(millis = 500)
        lateinit var shown: ShowLocationActivity
        scenario.onActivity { shown = it }
        // If the activity were finishing here, it would have closed itself straight after start.
        assertFalse(shown.isFinishing)
        assertTrue(Screens.texts().toString(), home.getString(R.string.location_dialogTitle) in Screens.texts())

        // the marker sits where the camera looks; tapping it hands the point to a maps app
        val map = shown.supportFragmentManager.findFragmentById(R.id.mapFragmentContainer)!!.requireView()
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point 50 ms apart form a tap. The centre is chosen because
        // the marker sits where the camera looks.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.width / 2f, map.height / 2f, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.width / 2f, map.height / 2f, 0))
        // Robolectric records started intents instead of starting them. nextStartedActivity takes
        // the next recorded one, or gives null if none was started.
        val geo = shadowOf(shown).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, geo.action)
        // The coordinates appear twice, after geo: and in q, with the address in brackets as the
        // label.
        assertEquals("geo:41.385,2.173?q=41.385,2.173(Barcelona)", geo.data.toString())
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
