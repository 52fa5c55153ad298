/*
 * Checks that clicking an own private album's row in the album list starts MediaViewerActivity,
 * and that the viewer, launched from the recorded intent, shows the album's name. The album is
 * seeded with two captionless pictures before the list opens.
 */
package com.evberio.android.app.media

import android.content.Intent
import android.graphics.Color
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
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
class MediaViewerAlbumTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun ownAlbumOpensInTheMediaViewer() {
        val store = StubBackend.server.store()
        SignedIn.home("mia_viewer")
        val me = store.findAccount("mia_viewer")
        val lake = store.addAlbum(me.id, "Lake", null, "PRIVATE")
        listOf(Color.BLUE, Color.GREEN).forEachIndexed { i, c ->
            store.addPicture(me.id, lake.get("id").asString, null, Media.photo("l$i.jpg", c).readBytes())
        }
        // openAlbumList returns only once "Lake" is on screen, so the row lookup below can find
        // it.
        val list = Media.openAlbumList(me.id, expect = "Lake")
        Media.rowOf(list, "Lake").performClick()
        // Robolectric records the started activity instead of running it; the intent is launched
        // by hand next.
        val opened: Intent = shadowOf(list).nextStartedActivity
        assertEquals(MediaViewerActivity::class.java.name, opened.component!!.className)

        ActivityScenario.launch<MediaViewerActivity>(opened)
        // runCatching turns queries made before any Compose hierarchy exists into false, so the
        // wait keeps polling.
        Media.idle(until = { runCatching { compose.onAllNodes(hasText("Lake")).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false) }, millis = 10_000)
        // Screens.texts(compose) feeds both the failure message and the check itself.
        assertTrue(Screens.texts(compose).toString(), "Lake" in Screens.texts(compose))
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
