/*
 * Checks the order of the Likes list, the like details screen and what leaving it records. Two
 * accounts like the user's pictures: Luca likes two, and Lena likes one a second later. The list
 * must show Lena before Luca. Clicking Luca must start LikeDetailsActivity with his id and name,
 * and that screen must show one clickable tile per like, labeled with the like's relative time.
 * Pressing back must add Luca to the server's seen likers of the user.
 */
package com.evberio.android.app.cruise

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.imageformat.DateUtils2
import com.evberio.android.app.R
import com.evberio.android.app.cruise.likes.ui.LikeDetailsActivity
import com.evberio.android.app.home.HomeTabsTest.Companion.tapTab
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.start.Screens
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
 * Likes lists who liked the user's pictures, the newest liker first; a liker opens
 * LikeDetailsActivity (USER_ID, USER_NAME) with the pictures that account liked, and leaving it
 * marks that account's likes seen on the server.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LikesTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun likersNewestFirstAndOneLikersPictures() {
        val scenario = SignedIn.home("lotte_liked")
        val (me, _) = Others.account("lotte_liked")
        val (luca, fromLuca) = Others.account("luca_likes")
        val (lena, fromLena) = Others.account("lena_likes")
        // Two pictures owned by the user, so that Luca's two likes are two separate reactions.
        val beach = Others.picture(me.id, 0x2288EE)
        val hills = Others.picture(me.id, 0x33AA33)
        fromLuca.like(beach)
        fromLuca.like(hills)
        Thread.sleep(1_100) // the server dates reactions to the second
        // The pause makes Lena's like at least a second newer than both of Luca's, so she must
        // come first.
        fromLena.like(beach)

        lateinit var home: HomeActivity
        scenario.onActivity { home = it }
        compose.tapTab(home.getString(R.string.home_tab_cruise_search))
        compose.onNode(hasText(home.getString(R.string.cruise_tab_likes)) and
            SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        val texts = Cruise.waitForText(compose, luca.name)
        // The range 0 until Luca's index also fails when Lena's name is missing, since indexOf
        // then gives -1. Example: Lena at 2 and Luca at 5 passes.
        assertTrue(texts.toString(), texts.indexOf(lena.name) in 0 until texts.indexOf(luca.name))

        compose.onNode(hasClickAction() and hasText(luca.name)).performClick()
        // The click is only recorded, so the intent is read here and launched below.
        val started = shadowOf(home).nextStartedActivity
        assertEquals(LikeDetailsActivity::class.java.name, started.component?.className)
        assertEquals(luca.id, started.getStringExtra("USER_ID"))
        assertEquals(luca.name, started.getStringExtra("USER_NAME"))

        ActivityScenario.launch<LikeDetailsActivity>(started).use { details ->
            Cruise.waitForText(compose, home.getString(R.string.likemyprofile_tab_title, luca.name))
            // one tile per picture luca liked, each with the time of the like
            val likedAt = synchronized(StubBackend.server.store()) {
                // Read under the store's lock, the same lock the helpers and this test use for the
                // store, and kept to Luca's reactions.
                StubBackend.server.store().pictureReactions.values
                    .filter { Store.str(it, "owner_id") == luca.id }.map { Store.str(it, "date") }
            }
            // Both likes may fall in the same second and share one label, so each distinct date is
            // counted once over all its clickable nodes. Example: two likes in one second give one
            // date with two tiles, 2 in all.
            fun shown() = likedAt.distinct().sumOf { date ->
                compose.onAllNodes(hasClickAction() and hasText(DateUtils2.formatRelative(date, home)))
                    .fetchSemanticsNodes().size
            }
            // Polls until both tiles are shown; the assert below then fails with the count if the
            // wait ran out.
            Screens.idle(compose, millis = 10_000, until = { shown() == 2 })
            assertEquals(2, shown())
            // Back press finishes the details screen, and leaving it is what marks Luca's likes
            // seen on the server.
            details.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            Cruise.idle(compose)
        }
        // seenLikers is keyed by the id of the account whose pictures were liked, so the user's
        // own id is looked up.
        assertTrue(luca.id in synchronized(StubBackend.server.store()) {
            StubBackend.server.store().seenLikers[me.id].orEmpty().toSet()
        })
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
