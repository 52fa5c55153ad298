/*
 * Exercises browsing another account's albums in the Compose media viewer. The owner gets a public
 * Beach album with two captioned pictures and a private Secret album. The album list is opened
 * through the intent that startAlbumList fires from the home activity, and only Beach may appear.
 * The test opens Beach, then its second grid cell, and expects the Sand picture. A second public
 * album of 35 pictures is then opened directly on its 33rd picture with startTheirPicture, and the
 * grid is scrolled until that caption shows. The `shows` and `gridCell` queries are what the
 * Screens.idle waits poll.
 */
package com.evberio.android.app.media

import android.content.Intent
import android.graphics.Color
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.cruise.Others
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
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
class TheirAlbumsTest {

    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Returns false instead of throwing while the Compose hierarchy is not available yet, so the
     * waits can call it repeatedly.
     */
    private fun shows(text: String) = runCatching { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)
    /**
     * A grid cell is any clickable node that sits inside a container that can scroll to an index.
     */
    private val gridCell = hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())

    @Test
    fun theirAlbumListOpensAnAlbumAndAPictureOfIt() {
        val store = StubBackend.server.store()
        val home = SignedIn.home("tia_their")
        val (owner, _) = Others.account("oto_owner")
        val beach = store.addAlbum(owner.id, "Beach", null, "PUBLIC")
        store.addAlbum(owner.id, "Secret", null, "PRIVATE")
        listOf("Waves" to Color.BLUE, "Sand" to Color.YELLOW).forEach { (caption, color) ->
            store.addPicture(owner.id, beach.get("id").asString, caption, Media.photo("$caption.jpg", color).readBytes())
        }

        var opened: Intent? = null
        home.onActivity {
            MediaViewerActivity.startAlbumList(it, owner.id)
            // startAlbumList only starts an activity from the home activity, so the test takes
            // that intent from the shadow's queue and launches it in its own scenario.
            opened = shadowOf(it).nextStartedActivity
        }
        ActivityScenario.launch<MediaViewerActivity>(opened!!)
        Screens.idle(compose, millis = 15_000, until = { shows("Beach (2)") })
        // The private album must not be listed, and "Secret (0)" is the label it would have with
        // no pictures; on failure the message holds every shown text.
        assertTrue(Screens.texts(compose).toString(), shows("Beach (2)") && !shows("Secret (0)"))

        compose.onNode(hasText("Beach (2)")).performClick()
        Screens.idle(compose, millis = 10_000, until = { runCatching { compose.onAllNodes(gridCell).fetchSemanticsNodes().size >= 2 }.getOrDefault(false) })
        // Index 1 is the second cell, which the next assertion expects to open Sand, the second
        // picture added.
        compose.onAllNodes(gridCell)[1].performClick()
        Screens.idle(compose, millis = 10_000, until = { shows("Sand") })
        assertTrue(Screens.texts(compose).toString(), shows("Sand") && shows("Beach"))

        // a picture opened from outside the album and not in its first page: once the next page
        // loads, the list goes to it
        val many = store.addAlbum(owner.id, "Many", null, "PUBLIC")
        // For each i from 1 to 35 the photo gets the caption Pi, so tokens[i - 1] belongs to Pi
        // and tokens[32] is P33.
        val tokens = (1..35).map { i ->
            store.addPicture(owner.id, many.get("id").asString, "P$i", Media.photo("m$i.jpg", Color.GREEN, 64, 48).readBytes())
                .get("url_token").asString
        }
        home.onActivity {
            // The picture is opened from outside the album's list, with an album built from the
            // server album's id, the owner, PUBLIC access and the name.
            MediaViewerActivity.startTheirPicture(it, PRAlbum(many.get("id").asString, owner.id, AccessPolicy.PUBLIC, "Many"), tokens[32])
            opened = shadowOf(it).nextStartedActivity
        }
        ActivityScenario.launch<MediaViewerActivity>(opened!!)
        // Waits until P1 is shown before scrolling.
        Screens.idle(compose, millis = 10_000, until = { shows("P1") })
        // Scrolls the grid that holds P1 to index 29; the wait below then needs P33, the opened
        // picture, to appear.
        compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("P1"))).performScrollToIndex(29)
        Screens.idle(compose, millis = 10_000, until = { shows("P33") })
        assertTrue(Screens.texts(compose).toString(), shows("P33"))
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
