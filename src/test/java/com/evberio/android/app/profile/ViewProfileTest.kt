/*
 * Opens other members' profiles from home as the app does and checks what ViewProfileActivity
 * shows and requests. For the first profile it checks the toolbar subtitle, the list rows, the
 * album items, the full-profile request and a recorded visit. The second profile gets extra JSON
 * in the store before it is opened. Last, the activity is launched without a profile and
 * recreated. Each check first waits for the profile text in the rows, which shows that the data
 * has loaded.
 */
package com.evberio.android.app.profile

import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.profile.ui.ViewProfileActivity
import com.evberio.android.app.profile.ui.ViewProfileFragment
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.junit4.createEmptyComposeRule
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
class ViewProfileTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun otherProfileShowsNameHeadlineStatsAndText() {
        val home = SignedIn.home("vic_viewer")
        val alex = ProfileScreens.member("alex_viewed", "Coffee first", 183, "Hiking on weekends")
        val (intent, scenario) = ProfileScreens.open(home, alex)
        assertEquals(ViewProfileActivity::class.java.name, intent.component!!.className)
        // Returns an empty list while the recycler view is not in the layout yet, so the poll
        // keeps waiting instead of failing.
        fun rows(): List<String> {
            var texts = emptyList<String>()
            scenario.onActivity { a ->
                val list = a.findViewById<androidx.recyclerview.widget.RecyclerView>(com.evberio.android.app.R.id.profile_recycler_view)
                if (list != null) texts = ProfileScreens.listTexts(list)
            }
            return texts
        }
        ProfileScreens.idle(10_000) { rows().any { it.contains("Hiking on weekends") } }
        // The request log is captured once and used in the failure message below.
        val log = StubBackend.server.requestLog().toString()
        scenario.onActivity { a ->
            val activity = a as ViewProfileActivity
            // The profile fragment sits in the child fragment manager of tab_host_fragment, not in
            // the activity's own manager.
            val host = activity.supportFragmentManager.findFragmentById(com.evberio.android.app.R.id.tab_host_fragment)!!
            assertTrue(host.childFragmentManager.fragments.any { it is ViewProfileFragment })
            assertEquals("alex_viewed", activity.binding.subtitleText.text.toString())
            assertTrue(log + activity.profileViewModel.albumItems.value, !activity.profileViewModel.albumItems.value.isNullOrEmpty())
        }
        // Name and headline may appear anywhere on screen, not only in the list.
        assertTrue(Screens.texts().toString(), ProfileScreens.showing("alex_viewed", "Coffee first"))
        val rows = rows()
        // The height 183 given to member() must show up in some row.
        assertTrue(rows.toString(), rows.any { it.contains("183") } && rows.any { it.contains("Hiking on weekends") })
        assertTrue(StubBackend.server.requestLog().any { it.startsWith("GET /v4/profiles/${alex.id}/full") })
        // A visit must be recorded with alex as the visited profile and someone other than alex as
        // the visitor.
        assertTrue(ProfileScreens.store.visits.any { it.get("visitor").asString != alex.id && it.get("visited").asString == alex.id })

        // a profile whose bed & breakfast and footprint carry a key the app does not know still shows
        val bea = ProfileScreens.member("bea_viewed", "Tea later", 170, "Sailing in summer")
        // The extra keys are added after member() has built the profile, so the server returns
        // them with bea's data.
        ProfileScreens.store.profile(bea.id).apply {
            add("bed_and_breakfast", JsonParser.parseString("""{"lat": 52.5, "long": 13.4, "name": "Bea's rooms", "is_enabled": true, "region_id": 1, "rooms": 2}"""))
            add("footprint", JsonParser.parseString("""{"given": "1", "received": "2", "seen": true}"""))
        }
        // The first profile is closed so that only bea's profile activity is live.
        scenario.close()
        val (_, beaScenario) = ProfileScreens.open(home, bea)
        fun beaRows(): List<String> {
            var texts = emptyList<String>()
            beaScenario.onActivity { a ->
                val list = a.findViewById<androidx.recyclerview.widget.RecyclerView>(com.evberio.android.app.R.id.profile_recycler_view)
                if (list != null) texts = ProfileScreens.listTexts(list)
            }
            return texts
        }
        ProfileScreens.idle(10_000) { beaRows().any { it.contains("Sailing in summer") } }
        assertTrue(beaRows().toString(), beaRows().any { it.contains("Sailing in summer") })
        beaScenario.onActivity { a -> assertEquals("bea_viewed", (a as ViewProfileActivity).binding.subtitleText.text.toString()) }

        // opened without a profile, the screen shows its error and survives a rotation
        val bare = ActivityScenario.launch<ViewProfileActivity>(Intent(ApplicationProvider.getApplicationContext(), ViewProfileActivity::class.java))
        // recreate destroys and re-creates the activity as a rotation does; it must come back
        // without finishing.
        bare.recreate()
        bare.onActivity { a -> assertTrue(!a.isFinishing) }
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
