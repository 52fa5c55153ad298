/*
 * Checks liking another account's picture in the media viewer. A second account likes the picture
 * first, so the viewer starts at "1 like". Clicking the Like button must store a reaction owned by
 * the signed-in account whose element_id is the picture. The count text must then become "2
 * likes", and clicking that text must list both likers' names.
 */
package com.evberio.android.app.media

import android.graphics.Color
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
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
class LikePictureTest {

    @get:Rule val compose = createEmptyComposeRule()

    private fun shows(text: String) = runCatching { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)

    @Test
    fun likeTheirPictureAndSeeWhoLiked() {
        val store = StubBackend.server.store()
        val home = SignedIn.home("lia_liker")
        val me = store.findAccount("lia_liker")
        val (owner, _) = Others.account("oda_owner")
        val beach = store.addAlbum(owner.id, "Beach", null, "PUBLIC")
        val picture = store.addPicture(owner.id, beach.get("id").asString, "Sunset", Media.photo("b.jpg", Color.RED).readBytes())
        val pictureId = picture.get("id").asString
        val (ben, benSession) = Others.account("ben_before")
        // This earlier like sets the baseline of one, so the signed-in like must raise the count
        // to two.
        benSession.like(pictureId)

        Media.openTheirAlbum(home, owner.id, beach.get("id").asString, "Beach")
        Media.idle(until = { shows("1 like") }, millis = 15_000)
        assertTrue(Screens.texts(compose).toString(), shows("Sunset") && shows("1 like"))

        compose.onNode(hasContentDescription("Like button")).performClick()
        // Waits on the store rather than the screen, so a reaction that was never sent fails here,
        // separately from any screen update.
        Media.idle(until = { store.pictureReactions.values.any { it.get("owner_id").asString == me.id } }, millis = 10_000)
        // Checks both the owner and the element id, so a reaction on some other element would not
        // pass.
        assertTrue(store.pictureReactions.values.any { it.get("owner_id").asString == me.id && it.get("element_id").asString == pictureId })
        Media.idle(until = { shows("2 likes") })
        assertTrue(Screens.texts(compose).toString(), shows("2 likes"))

        // The likes count text is clickable and opens the list of accounts that liked the picture.
        compose.onNode(hasText("2 likes")).performClick()
        Media.idle(until = { shows(ben.name) && shows(me.name) }, millis = 10_000)
        assertTrue(Screens.texts(compose).toString(), shows(ben.name) && shows(me.name))
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
