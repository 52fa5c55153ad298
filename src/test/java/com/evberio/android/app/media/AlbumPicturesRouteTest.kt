/*
 * Checks that another account's public album, opened through
 * MediaViewerActivity.startAlbumPictures, shows its name and a grid of its pictures, and that
 * clicking a grid cell opens that picture with its caption. The stub server's store is seeded with
 * the album and three pictures. The intent the start helper fires from the home activity is
 * captured and launched in its own scenario. Compose semantics are then polled until the expected
 * texts and cells appear.
 */
package com.evberio.android.app.media

import android.content.Intent
import android.graphics.Color
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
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
class AlbumPicturesRouteTest {

    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Any failure while the Compose hierarchy is not there yet yields false rather than an
     * exception, so the check can be used as a polling condition.
     */
    private fun shows(text: String) = runCatching { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)
    /**
     * A grid cell is any clickable node that sits somewhere inside a container supporting
     * scroll-to-index.
     */
    private val gridCell = hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())
    /**
     * Counts the matching cells, giving 0 while no hierarchy can be queried.
     */
    private fun cells() = runCatching { compose.onAllNodes(gridCell).fetchSemanticsNodes().size }.getOrDefault(0)

    @Test
    fun aPublicAlbumOfAProfileOpensItsPictures() {
        val store = StubBackend.server.store()
        val home = SignedIn.home("ada_album")
        val (owner, _) = Others.account("opa_owner")
        val city = store.addAlbum(owner.id, "City", null, "PUBLIC")
        listOf("Bridge" to Color.GRAY, "Tower" to Color.RED, "Park" to Color.GREEN).forEach { (caption, color) ->
            store.addPicture(owner.id, city.get("id").asString, caption, Media.photo("$caption.jpg", color).readBytes())
        }

        var opened: Intent? = null
        home.onActivity {
            MediaViewerActivity.startAlbumPictures(it, PRAlbum(city.get("id").asString, owner.id, AccessPolicy.PUBLIC, "City"))
            // Under Robolectric the start call only records the intent; nextStartedActivity takes
            // it back so it can be launched as a real scenario below.
            opened = shadowOf(it).nextStartedActivity
        }
        ActivityScenario.launch<MediaViewerActivity>(opened!!)
        Screens.idle(compose, millis = 15_000, until = { shows("City") && cells() >= 3 })
        // The failure message lists the texts on screen, so a failed wait shows what was actually
        // rendered.
        assertTrue(Screens.texts(compose).toString(), shows("City") && cells() >= 3)
        // Index 2 is the third cell; with the pictures added as Bridge, Tower, Park, the next wait
        // expects that cell to be Park.
        compose.onAllNodes(gridCell)[2].performClick()
        Screens.idle(compose, millis = 10_000, until = { shows("Park") })
        assertTrue(Screens.texts(compose).toString(), shows("Park"))
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
