/*
 * Drives DisplayAlbumActivity over a shared album through three edits in a fixed sequence: a drag
 * reorder, then a delete, then a move to another album. Each step's expected ids depend on what
 * the previous step left, so the steps cannot be reordered or run alone. Results are checked both
 * in the stub store's item_ids and in the grid adapter's count. Touches are synthesized as
 * MotionEvents at cell centres, and action-mode items are found by walking the view tree. The
 * album chooser is launched for a result in its own scenario, and its result is handed back to the
 * display activity.
 */
package com.evberio.android.app.media

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.draggable_grid_view.DraggableGridView
import com.evberio.android.app.media_viewer.picture_management.albums.ui.DisplayAlbumActivity
import com.evberio.android.app.media_viewer.picture_management.ui.AlbumSelectionActivity
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DisplayAlbumMoveTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun reorderDeleteAndMovePicturesOfTheSharedAlbum() {
        val store = StubBackend.server.store()
        SignedIn.home("dora_display")
        val me = store.findAccount("dora_display")
        val shared = store.addAlbum(me.id, "Shared with friends", null, "SHARED")
        val beach = store.addAlbum(me.id, "Beach", null, "PRIVATE")
        val ids = listOf(Color.RED, Color.BLUE, Color.YELLOW).mapIndexed { i, c ->
            store.addPicture(me.id, shared.get("id").asString, "pic$i", Media.photo("p$i.jpg", c).readBytes()).get("id").asString
        }
        // Reads item_ids afresh on each call, and the polls below rely on the album JsonObject
        // reflecting later server changes.
        fun items(album: JsonObject) = album.getAsJsonArray("item_ids").map { it.asString }
        // the album list brings the albums onto the device
        Media.openAlbumList(me.id, expect = "Beach")

        // the shared album, as the chat and the profile open it
        val intent = Intent(ApplicationProvider.getApplicationContext(), DisplayAlbumActivity::class.java)
            .putExtra("EXTRA_FOLDER_ID", "SHARED")
        lateinit var activity: DisplayAlbumActivity
        ActivityScenario.launch<DisplayAlbumActivity>(intent).onActivity { activity = it }
        val grid = activity.findViewById<DraggableGridView<*>>(R.id.grid_view)
        // The adapter holds four entries for three pictures, and the count drops to 3 and then 2
        // as pictures leave. The childCount check ensures the cells are laid out, since touch
        // reads child positions.
        Media.idle(until = { grid.adapter?.count == 4 && grid.childCount >= 4 })
        assertEquals(4, grid.adapter.count)

        // reorder: long-press the first picture and drag it onto the third
        val down = SystemClock.uptimeMillis()
        // The finger goes down on grid child 1, which the test treats as the first picture. All
        // events of this gesture share the same down time.
        touch(grid, MotionEvent.ACTION_DOWN, 1, down)
        // Idling a full second with the finger still down gives the grid time to take the press as
        // a long press before the moves start.
        ShadowLooper.idleMainLooper(1_000, TimeUnit.MILLISECONDS)
        touch(grid, MotionEvent.ACTION_MOVE, 2, down)
        touch(grid, MotionEvent.ACTION_MOVE, 3, down)
        touch(grid, MotionEvent.ACTION_UP, 3, down)
        ShadowLooper.idleMainLooper(1_000, TimeUnit.MILLISECONDS)
        // The server order is polled only after the action mode has been closed.
        closeActionMode(activity)
        // Dragging the first picture onto the third gives the order ids[1], ids[2], ids[0].
        Media.idle(until = { items(shared) == listOf(ids[1], ids[2], ids[0]) }, millis = 15_000)
        assertEquals(listOf(ids[1], ids[2], ids[0]), items(shared))

        // delete: select the (now) first picture, delete, confirm
        shadowOf(activity).clickMenuItem(0)
        Media.idle()
        tap(grid, 1)
        actionItem(activity, 1).performClick()
        Media.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The deletion must both remove ids[1] from the store's pictures and drop the adapter from
        // 4 to 3 entries, leaving ids[2], ids[0].
        Media.idle(until = { ids[1] !in store.pictures && grid.adapter.count == 3 }, millis = 15_000)
        assertFalse(ids[1] in store.pictures)
        assertEquals(listOf(ids[2], ids[0]), items(shared))
        assertEquals(3, grid.adapter.count)

        // move: select the first picture, pick the album "Beach"
        shadowOf(activity).clickMenuItem(0)
        Media.idle()
        tap(grid, 1)
        actionItem(activity, 2).performClick()
        // Action item 2 starts AlbumSelectionActivity for a result. Robolectric only records that
        // start, so the recorded intent is relaunched below with launchActivityForResult.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AlbumSelectionActivity::class.java.name, pick.intent.component!!.className)
        val selection = ActivityScenario.launchActivityForResult<AlbumSelectionActivity>(pick.intent)
        selection.onActivity { chooser ->
            val list = chooser.findViewById<ListView>(R.id.list)
            // Waits until the adapter has at least one non-null item and rows are laid out,
            // because performItemClick needs a child view to pass.
            Media.idle(until = { list.adapter != null && (0 until list.adapter.count).any { list.adapter.getItem(it) != null } && list.childCount > 0 })
            // the picture header at list position 0 is no album: a tap on it picks nothing and the chooser stays open
            assertEquals(1, list.headerViewsCount)
            // Uses child 0 for list position 0, which only line up while the list is scrolled to
            // its top.
            list.performItemClick(list.getChildAt(0), 0, list.adapter.getItemId(0))
            assertFalse(chooser.isFinishing)
            // single fails unless exactly one entry is an album named Beach. The header and any
            // other non-PRAlbum entries drop out through the safe cast.
            val position = (0 until list.adapter.count).single {
                (list.adapter.getItem(it) as? com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum)?.name == "Beach"
            }
            list.performItemClick(list.getChildAt(position), position, list.adapter.getItemId(position))
        }
        assertEquals(Activity.RESULT_OK, selection.result.resultCode)
        // The chooser's result data is delivered to the display activity through receiveResult,
        // matched to the recorded request intent.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, selection.result.resultData)
        // After the move, Beach holds only ids[2], the shared album holds only ids[0], and the
        // grid shows 2 entries.
        Media.idle(until = { items(beach) == listOf(ids[2]) && grid.adapter.count == 2 }, millis = 15_000)
        assertEquals(listOf(ids[2]), items(beach))
        assertEquals(listOf(ids[0]), items(shared))
        assertEquals(2, grid.adapter.count)
    }

    /** A touch of the grid at the centre of the cell at this position. */
    private fun touch(grid: ViewGroup, action: Int, position: Int, downTime: Long) {
        // getChildAt takes a visible child index, not an adapter position; the two are equal only
        // while the grid shows from its first entry.
        val cell = grid.getChildAt(position)
        val x = cell.left + cell.width / 2f
        val y = cell.top + cell.height / 2f
        // A meta state of 0 means no modifier keys. The shared downTime ties every event of one
        // gesture together.
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
        grid.dispatchTouchEvent(event)
        // Returns the event to MotionEvent's pool once the grid has handled it.
        event.recycle()
        // Runs whatever the touch posted to the main looper before the next event is sent.
        ShadowLooper.idleMainLooper()
    }

    /**
     * DOWN and UP share one down time with no wait between them, so the grid sees a short tap
     * rather than a long press.
     */
    private fun tap(grid: ViewGroup, position: Int) {
        val down = SystemClock.uptimeMillis()
        touch(grid, MotionEvent.ACTION_DOWN, position, down)
        touch(grid, MotionEvent.ACTION_UP, position, down)
        Media.idle()
    }

    /** The shown item of the action mode bar with this menu item id. */
    private fun actionItem(activity: Activity, itemId: Int): View {
        // Depth-first search that returns the first ActionMenuItemView with this item id that is
        // shown. Items that are not shown are skipped.
        fun find(v: View): View? {
            if (v is ActionMenuItemView && v.itemData.itemId == itemId && v.isShown) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        // Fails the test with the missing id when no shown item matches.
        return find(activity.window.decorView) ?: throw AssertionError("no action item $itemId")
    }

    private fun closeActionMode(activity: Activity) {
        // Closes the action mode through appcompat's own close-button id.
        activity.findViewById<View>(androidx.appcompat.R.id.action_mode_close_button).performClick()
        Media.idle()
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
