/*
 * Robolectric UI test that checks the app's second launcher entry, the one besides the splash,
 * opens the design playground, and that the playground starts the radar paging screen. It first
 * seeds the stub backend's store with the signed-in account and one nearby account that has a
 * preview picture, then signs in to home. The playground is launched from the resolved launcher
 * entry, and the activity it starts is captured there. That intent is then launched in a second
 * scenario, where the nearby user and its distance must appear.
 */
package com.evberio.android.app.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.R
import com.evberio.android.app.debug.ui.DsPlaygroundActivity
import com.evberio.android.app.media.Media
import com.evberio.android.app.radar.RadarTab
import com.evberio.android.app.radar.ui.detailscreen.RadarPagingActivity
import com.evberio.android.app.splash.ui.SplashActivity
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DesignPlaygroundTest {

    /**
     * An empty rule: ActivityScenario starts the activities, and the rule only finds and waits on
     * the Compose nodes of whichever activity is resumed.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Polls for up to 15 s and idles the main looper on each check, so that posted work and data
     * loads run. atLeastOneRootRequired = false stops the check from throwing while no Compose
     * root exists yet; if the text never appears, the wait fails with a timeout.
     */
    private fun shows(text: String) = compose.waitUntil(15_000) {
        ShadowLooper.idleMainLooper()
        compose.onAllNodesWithText(text).fetchSemanticsNodes(atLeastOneRootRequired = false).isNotEmpty()
    }

    @Test
    fun launcherEntryOpensThePagesAndThePagingList() {
        val store = StubBackend.server.store()
        val me = store.addAccount("pia_playground", "pia_playground@example.org", "Secret#2026")
        // The two locations differ by 0.001° on each axis: about 111 m north and 111 m × cos 52.5°
        // ≈ 68 m east, so √(111² + 68²) ≈ 130 m, the distance asserted at the end.
        store.setProfileLocation(me.id, RadarTab.location("Mitte", 52.52, 13.40))
        val near = store.addAccount("nico_nearby", "nico_nearby@example.org", "Secret#2026")
        store.setProfileLocation(near.id, RadarTab.location("Mitte", 52.521, 13.401))
        // the paging screen searches users with a profile picture
        val picture = store.addPicture(near.id, null, null, Media.photo("nico.jpg", Color.BLUE).readBytes())
        // Setting preview_pic_id on the profile makes the uploaded picture the profile picture the
        // search needs.
        store.profiles[near.id]!!.add("preview_pic_id", picture.get("id"))
        SignedIn.home("pia_playground")

        // the launcher's view: the app's MAIN/LAUNCHER entries, the one besides the splash
        val context = ApplicationProvider.getApplicationContext<Context>()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // single fails unless exactly one launcher activity other than the splash is declared.
        val entry = context.packageManager.queryIntentActivities(main, 0).map { it.activityInfo }
            .single { it.name != SplashActivity::class.java.name }
        assertEquals("Design playground", entry.loadLabel(context.packageManager).toString())

        var paging: Intent? = null
        ActivityScenario.launch<DsPlaygroundActivity>(Intent(main).setClassName(entry.packageName, entry.name)).use { scenario ->
            ShadowLooper.idleMainLooper()
            scenario.onActivity { playground ->
                val tabs = playground.binding.tabs
                assertEquals(listOf("Likes", "Toolbar", "Compose", "MediaViewer", "MediaViewer V2"),
                    (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
                // Read before any tab is selected, so the paging screen must already have been
                // started while the playground was being created. Reading it also removes it from
                // the shadow's queue.
                paging = shadowOf(playground).nextStartedActivity
                // Index 1 is the Toolbar tab in the list asserted above.
                tabs.getTabAt(1)!!.select()
            }
            // the Toolbar page: the design system's buttons and text styles
            shows("ConfirmationDialog")
            shows("headline XL")
        }
        // paging is only set inside onActivity, and it is null if the playground started nothing,
        // so the !! fails in that case.
        assertEquals(RadarPagingActivity::class.java.name, paging!!.component!!.className)

        // the started paging screen opens (no lane: the recent users' title) and lists the nearby user
        // with its distance (about 130 m away)
        ActivityScenario.launch<RadarPagingActivity>(paging).use {
            shows(context.getString(R.string.new_radar_lane_recents))
            shows("nico_nearby")
            shows("130 m")
        }
    }

    companion object {
        /**
         * Only reads StubBackend.server, so whatever its initialisation does happens once before
         * this class's tests.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
