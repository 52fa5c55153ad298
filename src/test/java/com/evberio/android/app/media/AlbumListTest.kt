/*
 * End-to-end test of managing an account's own albums. In the album list it opens an album in the
 * media viewer and creates, renames and deletes albums through dialogs; in the media viewer it
 * deletes one picture in edit mode. Albums and pictures are seeded straight into the stub server's
 * store, and each step waits until the store and the on-screen texts agree. The album list is
 * driven through views, menu items and AlertDialogs, the media viewer through Compose semantics
 * matchers. Media and Screens supply the helpers for opening, idling and reading texts.
 */
package com.evberio.android.app.media

import android.content.DialogInterface
import android.graphics.Color
import android.widget.EditText
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.R
import com.evberio.android.app.media_viewer.picture_management.albums.ui.AlbumListActivity
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class AlbumListTest {

    /** Drives Compose's frame clock (home's screens are Compose) so that the main looper goes idle. */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun ownAlbumsCreateRenameDeleteOpen() {
        val store = StubBackend.server.store()
        SignedIn.home("alba_albums")
        val me = store.findAccount("alba_albums")
        val seaside = store.addAlbum(me.id, "Seaside", null, "PRIVATE")
        // Two pictures are added to the album, and their ids are kept so later checks can count
        // how many remain in the store.
        val ids = listOf(Color.BLUE, Color.GREEN).mapIndexed { i, c ->
            store.addPicture(me.id, seaside.get("id").asString, null, Media.photo("s$i.jpg", c).readBytes()).get("id").asString
        }
        val activity = Media.openAlbumList(me.id, expect = "Seaside")
        assertTrue(Screens.texts().toString(), "Seaside" in Screens.texts())

        // open: the album's pictures in the media viewer
        Media.rowOf(activity, "Seaside").performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(MediaViewerActivity::class.java.name, opened.component!!.className)
        // The album id may be under any extra key, so any extra value equal to it passes.
        assertTrue(opened.extras!!.keySet().any { opened.extras!!.get(it) == seaside.get("id").asString })

        // create (edit mode, add button, dialog)
        shadowOf(activity).clickMenuItem(R.id.action_edit)
        Media.idle()
        activity.findViewById<android.view.View>(R.id.add_button).performClick()
        fillAlbumDialog(activity, "Holidays")
        // Waits until both the server and the list show the new album; the assertions that follow
        // repeat these checks with readable failure messages.
        Media.idle(until = { store.albumsOf(me.id).any { it.get("name").asString == "Holidays" } && "Holidays" in Screens.texts() })
        assertTrue(store.albumsOf(me.id).map { it.get("name").asString }.toString(), store.albumsOf(me.id).any { it.get("name").asString == "Holidays" })
        assertTrue(Screens.texts().toString(), "Holidays" in Screens.texts())

        // rename
        Media.rowOf(activity, "Holidays").findViewById<android.view.View>(R.id.album_edit).performClick()
        fillAlbumDialog(activity, "Summer trip")
        Media.idle(until = { "Summer trip" in Screens.texts() })
        val names = store.albumsOf(me.id).map { it.get("name").asString }
        // A rename, not a copy: the new name is present and the old one is gone.
        assertTrue(names.toString(), "Summer trip" in names && "Holidays" !in names)
        assertTrue(Screens.texts().toString(), "Summer trip" in Screens.texts())

        // delete
        Media.rowOf(activity, "Summer trip").findViewById<android.view.View>(R.id.album_delete).performClick()
        Media.idle()
        // The confirmation is the most recent dialog; the cast fails if it is not an AppCompat
        // AlertDialog.
        val confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog() as AppCompatAlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A size of 1 means only the seeded Seaside album is left.
        Media.idle(until = { "Summer trip" !in Screens.texts() && store.albumsOf(me.id).size == 1 })
        assertEquals(listOf("Seaside"), store.albumsOf(me.id).map { it.get("name").asString })
        assertFalse(Screens.texts().toString(), "Summer trip" in Screens.texts())
        assertTrue("Seaside" in Screens.texts())

        // the opened album: select one picture and delete it; edit mode opened again starts with nothing selected
        ActivityScenario.launch<MediaViewerActivity>(opened)
        // runCatching counts a failed lookup as not shown while the node tree is changing.
        fun shows(text: String) = runCatching { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)
        // Clickable nodes inside a container that supports scrolling to an index.
        val cells = hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())
        fun editMode() {
            compose.onNode(hasContentDescription("More menu")).performClick()
            Screens.idle(compose)
            // Taps the second clickable item of the open popup.
            compose.onAllNodes(hasClickAction() and hasAnyAncestor(isPopup()))[1].performClick()
            Screens.idle(compose, until = { shows("Delete album") || shows("Delete picture") })
        }
        // Waits up to 10 s for at least three such nodes before edit mode is entered.
        Screens.idle(compose, millis = 10_000, until = { runCatching { compose.onAllNodes(cells).fetchSemanticsNodes().size >= 3 }.getOrDefault(false) })
        editMode()
        compose.onAllNodes(cells)[1].performClick()
        Screens.idle(compose, until = { shows("Delete picture") })
        compose.onNode(hasContentDescription("Delete pictures icon")).performClick()
        Screens.idle(compose, until = { shows("Delete pictures positive") })
        compose.onNode(hasText("Delete pictures positive")).performClick()
        // Exactly one of the two seeded pictures must remain, and the delete-picture text must be
        // gone.
        Screens.idle(compose, millis = 10_000, until = { ids.count { it in store.pictures } == 1 && !shows("Delete picture") })
        assertEquals(1, ids.count { it in store.pictures })
        editMode()
        // Opened again, edit mode offers album deletion and no picture deletion, so nothing is
        // still selected.
        assertTrue(Screens.texts(compose).toString(), shows("Delete album") && !shows("Delete picture"))
    }

    /**
     * Waits for a DialogFragment, takes the last one in the manager, types the name into its input
     * and confirms; used for both create and rename. The cast fails if that fragment's dialog is
     * not an AppCompat AlertDialog.
     */
    private fun fillAlbumDialog(activity: AlbumListActivity, name: String) {
        Media.idle(until = { activity.supportFragmentManager.fragments.any { it is DialogFragment } })
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        val dialog = fragment.requireDialog() as AppCompatAlertDialog
        dialog.findViewById<EditText>(R.id.album_name_input)!!.setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Media.idle()
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
