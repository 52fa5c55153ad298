/*
 * Checks the signed-in account's own picture in the media viewer. Another account likes it, and
 * the viewer opened with startMyPicture must show the caption and "1 like". The caption is then
 * replaced through the menu and confirmed. The stub store's comment field for the picture must
 * change to the new text.
 */
package com.evberio.android.app.media

import android.content.Intent
import android.graphics.Color
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.cruise.Others
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity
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
class OwnPictureFeedTest {

    @get:Rule val compose = createEmptyComposeRule()

    private fun shows(text: String) = runCatching { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)

    @Test
    fun ownPictureShowsItsLikesAndItsCaptionIsEdited() {
        val store = StubBackend.server.store()
        val home = SignedIn.home("mo_mine")
        val me = store.findAccount("mo_mine")
        val trip = store.addAlbum(me.id, "Trip", null, "PUBLIC")
        val picture = store.addPicture(me.id, trip.get("id").asString, "Old caption", Media.photo("t.jpg", Color.MAGENTA).readBytes())
        // A single like from another account gives the expected "1 like".
        Others.account("fan_of_mo").second.like(picture.get("id").asString)

        Media.openAlbumList(me.id, expect = "Trip") // brings the own albums onto the device
        var opened: Intent? = null
        home.onActivity {
            // The picture's url_token is passed together with the album.
            MediaViewerActivity.startMyPicture(it, PRAlbum(trip.get("id").asString, me.id, AccessPolicy.PUBLIC, "Trip"), picture.get("url_token").asString)
            opened = shadowOf(it).nextStartedActivity
        }
        ActivityScenario.launch<MediaViewerActivity>(opened!!)
        Screens.idle(compose, millis = 15_000, until = { shows("Old caption") && shows("1 like") })
        assertTrue(Screens.texts(compose).toString(), shows("Old caption") && shows("1 like"))

        compose.onNode(hasContentDescription("menu")).performClick()
        // Waits until the menu's rows are on screen before clicking one.
        Screens.idle(compose, until = { shows("Detail picture report image") })
        compose.onAllNodes(hasText("Detail picture report image")).onFirst().performClick() // the caption row; the report row below has the same text
        // Requiring a set-text action picks the editable field that holds the old caption rather
        // than the caption label showing the same text.
        val field = hasSetTextAction() and hasText("Old caption")
        Screens.idle(compose, until = { runCatching { compose.onAllNodes(field).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false) })
        // performTextReplacement replaces the field's whole text, not just appends to it.
        compose.onNode(field).performTextReplacement("New caption")
        compose.onNode(hasText("Confirm")).performClick()
        // The edit counts as saved only when the store's comment field changes. The !! fails the
        // test if the picture has left the store.
        Screens.idle(compose, millis = 10_000, until = { store.pictures[picture.get("id").asString]!!.get("comment").asString == "New caption" })
        assertEquals("New caption", store.pictures[picture.get("id").asString]!!.get("comment").asString)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
