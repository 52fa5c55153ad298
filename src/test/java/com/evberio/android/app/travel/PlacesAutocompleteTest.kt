/*
 * Starts PlacesAutocompleteActivity for a result and types "Ham" into its search field. A Hamburg
 * entry must appear on screen, and a geocoder request whose URL contains q=Ham must be logged.
 * Clicking the list's first child must finish with RESULT_OK.
 * PlacesAutocompleteActivity.parsePlace must then read Hamburg's name and coordinates back from
 * the result intent.
 */
package com.evberio.android.app.travel

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.R
import com.evberio.android.app.location.places.ui.PlacesAutocompleteActivity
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
class PlacesAutocompleteTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun queryListsGeocoderPlacesAndReturnsTheChosenOne() {
        lateinit var home: Activity
        SignedIn.home("pia_places").onActivity { home = it }
        // the intent the own-location and pick-location screens start for a result
        val scenario = ActivityScenario.launchActivityForResult<PlacesAutocompleteActivity>(
            Intent(home, PlacesAutocompleteActivity::class.java))
        lateinit var search: PlacesAutocompleteActivity
        scenario.onActivity { search = it }
        // Text is set on the EditText view directly rather than through Compose input.
        search.findViewById<EditText>(R.id.search_edit).setText("Ham")
        val list = search.findViewById<RecyclerView>(R.id.input_recycler_view)
        assertTrue(Screens.idle(millis = 8_000) { "Hamburg" in Screens.texts() })
        assertTrue(StubBackend.server.requestUrls().toString(),
            StubBackend.server.requestUrls().any { it.startsWith("GET /services/geocoder/") && "q=Ham" in it })

        // getChildAt(0) is the first laid-out row, so the name check below passes only if Hamburg
        // is the first entry listed for "Ham". With no rows the child is null and the call throws.
        list.getChildAt(0).performClick()
        Screens.idle(millis = 500)
        val result = scenario.result
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // Reading through the activity's own parser keeps the test independent of the result's
        // extra keys.
        val place = PlacesAutocompleteActivity.parsePlace(result.resultData)
        assertEquals("Hamburg", place.name)
        assertEquals(53.551, place.latitude, 0.001)
        assertEquals(9.994, place.longitude, 0.001)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
