package com.evberio.android.app.cruise

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.home.HomeTabsTest.Companion.tapTab
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.ui.ViewProfileActivity
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.evberio.android.stubs.server.Store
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

/**
 * Visitors lists who viewed the user's profile, newest first, with the footprint one of them
 * left; the footprint opens its details dialog, whose button opens the sender's profile (the
 * profile screen's intent, with the sender).
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VisitorsTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun visitorsNewestFirstAndAFootprintOpensTheSendersProfile() {
        val scenario = SignedIn.home("vita_visited")
        val (me, _) = Others.account("vita_visited")
        val (first, fromFirst) = Others.account("ada_first")
        val (second, fromSecond) = Others.account("ben_second")
        fromFirst.viewProfile(me.id)
        Thread.sleep(1_100) // the server dates visits to the second
        fromSecond.viewProfile(me.id)
        val catalog = StubBackend.server.store().footprintCatalog.first().getAsJsonArray("items")
        val hot = catalog.map { it.asJsonObject }.first { Store.str(it, "title") == "Hot" }
        fromSecond.leaveFootprint(me.id, Store.str(hot, "id"))

        lateinit var home: HomeActivity
        scenario.onActivity { home = it }
        compose.tapTab(home.getString(R.string.home_tab_cruise_search))
        val texts = Cruise.waitForText(compose, first.name)
        assertTrue(texts.toString(), texts.indexOf(second.name) in 0 until texts.indexOf(first.name))
        // the first list of new visitors brings the footprint onboarding once
        Cruise.idle(compose)
        val close = hasText(home.getString(R.string.footprint_details_close_button_title)) and hasClickAction()
        if (compose.onAllNodes(close).fetchSemanticsNodes().isNotEmpty()) compose.onNode(close).performClick()

        // the footprint picture above the visit time in the newest visitor's cell (the cell's name
        // strip lies over all but its top)
        compose.onNode(hasClickAction() and hasAnyAncestor(hasClickAction() and hasText(second.name)))
            .performTouchInput { click(Offset(width / 2f, 3.dp.toPx())) }
        Cruise.waitForText(compose, home.getString(R.string.new_footprint_dialog_title, second.name))
        Cruise.waitForText(compose, "Hot")
        compose.onNode(hasText(home.getString(R.string.new_footprint_dialog_button_view_profile)) and hasClickAction()).performClick()
        compose.waitForIdle()

        val started = shadowOf(home).nextStartedActivity
        assertEquals(ViewProfileActivity::class.java.name, started.component?.className)
        @Suppress("DEPRECATION")
        val sender = started.getParcelableExtra<ProfileDom>("EXTRA_USER")
        assertEquals(second.id, sender?.id)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
