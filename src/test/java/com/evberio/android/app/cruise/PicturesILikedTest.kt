/*
 * Checks that the liked-pictures grid lists a user's likes and leads into the feed. The user likes
 * a picture from one account and, a second later, one from another. Asking the media viewer for
 * the grid only records a start intent, so the test takes that intent from the shadow and launches
 * MediaViewerActivity itself. It then waits for two tiles, checks that the liked-pictures request
 * reached the stub server, taps the first tile, and expects the later-liked owner's name above the
 * earlier one's.
 */
package com.evberio.android.app.cruise

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity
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

/**
 * The pictures the user liked: the media viewer's grid (the screen type that the discover lane
 * opens) shows one tile per liked picture, newest like first; a tile opens the vertical feed
 * with the picture's owner.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PicturesILikedTest {

    /**
     * The rule is empty because each activity here is launched by the test through
     * ActivityScenario, not by the rule.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun gridOfLikedPicturesOpensTheFeed() {
        val scenario = SignedIn.home("ivy_likes")
        val (_, mine) = Others.account("ivy_likes")
        val (rosa, _) = Others.account("rosa_pictures")
        val (tom, _) = Others.account("tom_pictures")
        mine.like(Others.picture(rosa.id, 0xCC3344))
        Thread.sleep(1_100) // the server dates reactions to the second
        mine.like(Others.picture(tom.id, 0x4433CC))

        scenario.onActivity { MediaViewerActivity.startPicturesILikedGrid(it) }
        lateinit var started: android.content.Intent
        // Under Robolectric, startActivity only queues the intent on the shadow, so
        // nextStartedActivity is the grid's intent and nothing has been shown yet.
        scenario.onActivity { started = shadowOf(it).nextStartedActivity }
        assertEquals(MediaViewerActivity::class.java.name, started.component?.className)
        ActivityScenario.launch<MediaViewerActivity>(started).use {
            // A tile is a clickable node inside a container that can scroll to an index, such as a
            // lazy grid, so toolbar buttons are not counted.
            val tile = hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())
            val end = System.currentTimeMillis() + 10_000
            // The tiles appear only after the network load, so the loop polls in 100 ms steps for
            // up to 10 s and stops as soon as two tiles exist.
            while (compose.onAllNodes(tile).fetchSemanticsNodes().size < 2 && System.currentTimeMillis() < end) {
                Cruise.idle(compose, 100)
            }
            assertEquals(2, compose.onAllNodes(tile).fetchSemanticsNodes().size)
            assertTrue(StubBackend.server.requestLog().any { it.startsWith("GET /v4/reactions/me/pictures") })

            // With the newest like first, tile 0 holds the second account's picture, so its
            // owner's name is the one awaited in the feed.
            compose.onAllNodes(tile)[0].performClick()
            val texts = Cruise.waitForText(compose, tom.name)
            val other = texts.indexOf(rosa.name)
            // The earlier owner may be missing from the feed (index -1); if it is present, it must
            // come after the tapped owner.
            assertTrue(texts.toString(), other < 0 || texts.indexOf(tom.name) < other)
        }
    }

    companion object {
        /**
         * Reading StubBackend.server before any test ensures that whatever setup the property
         * performs is done before the first activity signs in.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
