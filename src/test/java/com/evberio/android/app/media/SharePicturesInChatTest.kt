/*
 * Checks that the album picker, opened for a result the way a chat opens it, returns exactly the
 * pictures tapped in it. The test seeds the stub server with an account that has an album of three
 * coloured photos and syncs the albums onto the device through the album list. It then launches
 * SelectRalroTecActivity and waits until each picture's row is bound. It taps the first and third
 * rows with synthetic touches, leaves through the up button and compares the ids in the result's
 * parcelable list. The `tap` helper and `Media.idle` run the main looper between steps, so each
 * wait has to finish before the next action.
 */
package com.evberio.android.app.media

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ralrotec.RalroTecAdapter
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.ui.SelectRalroTecActivity
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SharePicturesInChatTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun picturesPickedFromTheAlbumsGoBackToTheChat() {
        val store = StubBackend.server.store()
        SignedIn.home("sina_share")
        val me = store.findAccount("sina_share")
        val friend = store.addAccount("toni_chat", "toni_chat@example.org", "Secret#2026")
        val party = store.addAlbum(me.id, "Party", null, "PRIVATE")
        // Each photo gets its own colour and the file name s0, s1 or s2, and the ids keep that
        // order, so ids[0] and ids[2] are the first and third pictures.
        val ids = listOf(Color.MAGENTA, Color.CYAN, Color.GRAY).mapIndexed { i, c ->
            store.addPicture(me.id, party.get("id").asString, null, Media.photo("s$i.jpg", c).readBytes()).get("id").asString
        }
        // the album list brings the albums onto the device
        Media.openAlbumList(me.id, expect = "Party")

        // the album picker as the chat opens it (several pictures may be picked)
        val intent = Intent(ApplicationProvider.getApplicationContext(), SelectRalroTecActivity::class.java)
            .putExtra("EXTRA_USER_ID", friend.id)
            .putExtra("EXTRA_SELECTION_MODE", 2)
        // The activity is started for a result so that scenario.result can be read once the picker
        // finishes.
        val scenario = ActivityScenario.launchActivityForResult<SelectRalroTecActivity>(intent)
        lateinit var picker: SelectRalroTecActivity
        scenario.onActivity { picker = it }
        val list = picker.binding.list
        // Searches only the children the RecyclerView currently has attached, so it returns null
        // for a picture whose row is not yet bound; a row counts only if its adapter key is a
        // PictureDom with that id.
        fun rowOf(id: String) = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull {
            val key = (list.adapter as RalroTecAdapter).getKeyAt(list.getChildAdapterPosition(it))
            key is PictureDom && key.id == id
        }
        // Polls for up to 10 seconds until all three pictures have rows, because the taps below
        // need their views.
        Media.idle(until = { ids.all { rowOf(it) != null } }, millis = 10_000)

        // tap the first and the third picture, then leave through the toolbar's up button
        tap(list, rowOf(ids[0])!!)
        tap(list, rowOf(ids[2])!!)
        // Two taps on different pictures must leave exactly two keys in the adapter tracker's
        // selection.
        assertEquals(2, (list.adapter as RalroTecAdapter).tracker.selection.size())
        shadowOf(picker).clickMenuItem(android.R.id.home)
        Media.idle()

        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        val picked = scenario.result.resultData.getParcelableArrayListExtra<PictureDom>("EXTRA_SELECTED_PICTURES")!!
        assertEquals(setOf(ids[0], ids[2]), picked.map { it.id }.toSet())
    }

    /**
     * Sends DOWN and then UP at the row's centre with the same down time, which the list reads as
     * a tap; the coordinates are relative to the list because the event is dispatched to the list.
     */
    private fun tap(list: RecyclerView, row: android.view.View) {
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
            // The looper runs after each event, so work the touch posts is done before the next
            // event arrives.
            ShadowLooper.idleMainLooper()
        }
        Media.idle(millis = 300)
    }

    companion object {
        /**
         * Touching StubBackend.server once before any test in the class starts the server.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
