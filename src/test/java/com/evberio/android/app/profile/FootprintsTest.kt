/*
 * Leaves a footprint on another member's profile. It opens gina's profile and keeps clicking the
 * tertiary button until the profile has loaded and an activity start is recorded. It launches
 * FootprintsActivity for a result from that intent and waits for the grid to list the catalog
 * titles. Tapping the "Hot" tile must store a footprint from fred to gina with Hot's catalog id.
 * The grid must then finish, returning that id with FOOTPRINTS_RESULT_FOOTPRINT_ID as its result
 * code.
 */
package com.evberio.android.app.profile

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.footprints.ui.FootprintsActivity
import com.evberio.android.app.profile.ui.ViewProfileActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FootprintsTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun leaveAFootprintFromTheProfile() {
        val store = ProfileScreens.store
        val home = SignedIn.home("fred_footprint")
        val me = store.findAccount("fred_footprint")
        val gina = ProfileScreens.member("gina_stepped", "Say hi", 175, "Leave a footprint")
        val (_, profile) = ProfileScreens.open(home, gina)

        // the footprint button of the profile starts the footprints grid
        var started: Intent? = null
        // Each poll clicks only while nothing has started yet, and only once the button is enabled
        // and the view model's profile data is non-null. The first recorded intent ends the loop.
        ProfileScreens.idle(10_000) {
            profile.onActivity { a ->
                val activity = a as ViewProfileActivity
                val button = activity.findViewById<View>(com.evberio.android.app.R.id.tertiary)
                if (started == null && button != null && button.isEnabled && activity.profileViewModel.profileLiveData.value != null) {
                    button.performClick()
                    started = shadowOf(activity).nextStartedActivity
                }
            }
            started != null
        }
        // Safe calls let a missing intent fail this assert with the screen texts rather than with
        // a null-pointer error.
        assertEquals(Screens.texts().toString(), FootprintsActivity::class.java.name, started?.component?.className)

        // Launched for result so the finish code and extras can be read after the grid closes.
        val grid = ActivityScenario.launchActivityForResult<FootprintsActivity>(started!!)
        fun rows(): List<String> {
            var texts = emptyList<String>()
            grid.onActivity { a ->
                val list = a.findViewById<RecyclerView>(com.evberio.android.app.R.id.recycler_view)
                // texts stays empty until the adapter has items, so the poll below keeps waiting.
                if ((list.adapter?.itemCount ?: 0) > 0) texts = ProfileScreens.listTexts(list)
            }
            return texts
        }
        ProfileScreens.idle(10_000) { rows().contains("Hot") }
        assertTrue(rows().toString() + StubBackend.server.requestLog(), rows().containsAll(listOf("Hi", "Hot", "Cute", "Nice smile")))
        grid.onActivity { activity ->
            assertEquals("gina_stepped", activity.supportActionBar?.title)
            val list = activity.findViewById<RecyclerView>(com.evberio.android.app.R.id.recycler_view)
            // The tile is matched on all of its nested texts, and single() fails unless exactly
            // one tile says "Hot".
            val item = (0 until list.childCount).map { list.getChildAt(it) }
                .single { v -> texts(v).contains("Hot") }
            item.performClick()
        }
        ProfileScreens.idle(10_000) { store.footprintFromTo(me.id, gina.id) != null }
        val footprint = store.footprintFromTo(me.id, gina.id)
        // The catalog is a list of groups, each with an "items" array. Flattening the groups finds
        // the single item titled "Hot", whose id the stored footprint must carry.
        val hot = store.footprintCatalog.flatMap { it.getAsJsonArray("items").map { f -> f.asJsonObject } }.single { it.get("title").asString == "Hot" }
        assertEquals(hot.get("id").asString, footprint.get("footprint_id").asString)
        // The result can only be read after the activity is destroyed, so the test waits for
        // DESTROYED.
        ProfileScreens.idle(5_000) { grid.state == androidx.lifecycle.Lifecycle.State.DESTROYED }
        assertEquals(FootprintsActivity.FOOTPRINTS_RESULT_FOOTPRINT_ID, grid.result.resultCode)
        assertEquals(hot.get("id").asString, grid.result.resultData.getStringExtra(FootprintsActivity.RESULT_FOOTPRINT_ID))
    }

    /**
     * Collects texts depth-first, from TextViews and from the children of ViewGroups; other views
     * add nothing. For example, a tile holding an image and a "Hot" label yields ["Hot"].
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
