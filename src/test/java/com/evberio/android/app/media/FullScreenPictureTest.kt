/*
 * Checks that tapping a picture in another account's album feed switches the media viewer to a
 * full-screen view. Before the tap the caption shows and the formatted upload date does not; after
 * the tap the date shows and the caption does not. The expected date is formatted with
 * DateUtils2.formatDisplayDate from the server's uploaded_at value, so it is the same text the app
 * formats from that value.
 */
package com.evberio.android.app.media

import android.graphics.Color
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTouchInput
import app.imageformat.DateUtils2
import com.evberio.android.app.cruise.Others
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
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
class FullScreenPictureTest {

    @get:Rule val compose = createEmptyComposeRule()

    private fun shows(text: String) = runCatching { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)

    @Test
    fun tappingAPictureOfTheFeedOpensItFullScreen() {
        val store = StubBackend.server.store()
        val home = SignedIn.home("fay_full")
        val (owner, _) = Others.account("ofe_owner")
        val album = store.addAlbum(owner.id, "Lake", null, "PUBLIC")
        val picture = store.addPicture(owner.id, album.get("id").asString, "Pier", Media.photo("p.jpg", Color.GREEN).readBytes())
        // Formats the raw upload time the stub store recorded for this picture.
        val date = DateUtils2.formatDisplayDate(picture.get("uploaded_at").asString)

        Media.openTheirAlbum(home, owner.id, album.get("id").asString, "Lake")
        Screens.idle(compose, millis = 15_000, until = { shows("Pier") })
        // Besides checking the caption, this asserts that the feed does not yet show the date, so
        // the later appearance of the date proves the view changed.
        assertTrue(Screens.texts(compose).toString(), shows("Pier") && date.isNotEmpty() && !shows(date))
        // The click lands at the centre of the scrollable container that holds the caption.
        compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("Pier"))).performTouchInput { click(center) }
        compose.mainClock.advanceTimeBy(1_000) // past the double-tap wait
        Screens.idle(compose, millis = 10_000, until = { shows(date) })
        // The full-screen state is confirmed by the date being present and the caption being gone.
        assertTrue(Screens.texts(compose).toString(), shows(date) && !shows("Pier"))
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
