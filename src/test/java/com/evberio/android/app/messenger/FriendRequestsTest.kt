/*
 * Seeds two pending link requests aimed at the signed-in user and opens FriendRequestsActivity.
 * One request is declined through its row button. The other is accepted through a long press, a
 * flip animation and a tap on the flipped row. The checks cover the list count and names, the
 * store's link_status, linked flags and pendingLinks, the PUT in the request log and the empty
 * view. rowOf forces a fixed measure and layout before each row is read, and flipAnimation steps
 * the row's animation by hand.
 */
package com.evberio.android.app.messenger

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.evberio.android.app.R
import com.evberio.android.app.contacts.ui.friend_requests.FriendRequestsActivity
import com.evberio.android.app.messenger.Messenger.addContact
import com.evberio.android.app.messenger.Messenger.idle
import com.evberio.android.app.messenger.Messenger.store
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FriendRequestsTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun pendingLinkRequestsAreDeclinedAndAccepted() {
        val omar = store.addAccount("omar_link", "omar_link@example.org", "Secret#2026")
        val pia = store.addAccount("pia_link", "pia_link@example.org", "Secret#2026")
        val scenario = SignedIn.home("nia_requests")
        val me = store.findAccount("nia_requests").id
        // omar and pia saved nia as a contact and asked to link, as PUT v4/contacts/{id} with linked does
        for (from in listOf(omar.id, pia.id)) {
            // Each requester stores the signed-in user as its contact, with no note.
            addContact(from, me, null)
            // The pending state lives on the requester's contact of the signed-in user, which is
            // where the decline is checked later.
            store.contactsOf(from)[me]!!.addProperty("link_status", "PENDING")
            // Keyed by the recipient; LinkedHashSet keeps insertion order, so the names are
            // expected in the order they were added.
            store.pendingLinks.computeIfAbsent(me) { LinkedHashSet() }.add(from)
        }

        // a "link_request" message command opens the screen with this intent
        lateinit var intent: Intent
        // The intent is built with the home activity as its context.
        scenario.onActivity { intent = Intent(it, FriendRequestsActivity::class.java) }
        // visible() attaches the window, so the list can be measured and laid out by rowOf.
        val screen = Robolectric.buildActivity(FriendRequestsActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<ListView>(android.R.id.list)
        // getView with a null convertView inflates a new row for each position, so names come from
        // the adapter, not from the children on screen.
        fun names() = (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.row_display_name).text.toString() }
        assertTrue(idle { list.adapter.count == 2 })
        assertEquals(listOf("omar_link", "pia_link"), names())

        // the row button declines
        rowOf(list, 1).findViewById<View>(R.id.row_button).performClick()
        assertTrue(idle { list.adapter.count == 1 })
        assertEquals(listOf("omar_link"), names())
        // Declining marks the requester's contact of the signed-in user as DECLINED.
        assertEquals("DECLINED", store.contactsOf(pia.id)[me]!!.get("link_status").asString)

        // a long press flips the row; a tap on the flipped row accepts
        val row = rowOf(list, 0)
        // The listener is called directly with position 0 and id 0, in place of a real long press.
        list.onItemLongClickListener.onItemLongClick(list, row, 0, 0)
        flipAnimation(list)
        // A freshly laid-out row is passed, since the flip may have changed the row at position 0.
        list.performItemClick(rowOf(list, 0), 0, 0)
        assertTrue(idle { list.adapter.count == 0 })
        // Accepting links both sides: each party's contact of the other is marked linked.
        assertTrue(store.contactsOf(omar.id)[me]!!.get("linked").asBoolean)
        assertTrue(store.contactsOf(me)[omar.id]!!.get("linked").asBoolean)
        // The pending set for the signed-in user must still exist but no longer hold the accepted
        // requester.
        assertFalse(store.pendingLinks[me]!!.contains(omar.id))
        assertTrue(StubBackend.server.requestLog().contains("PUT /v4/contacts/links/pending/${omar.id}"))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.empty_list_view).visibility)
    }

    /**
     * Runs pending main-looper work, then measures the list exactly at 1080 by 1920 and lays it
     * out. Child indices count from the first visible position, so the offset turns an adapter
     * position into a child index.
     */
    private fun rowOf(list: ListView, position: Int): View {
        ShadowLooper.idleMainLooper()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.getChildAt(position - list.firstVisiblePosition)
    }

    /** Runs the row's flip animation frame by frame, as drawing the row on the display does. */
    private fun flipAnimation(list: ListView) {
        val row = rowOf(list, 0)
        // If the row has no animation, nothing is stepped and the test goes on to the tap.
        val anim = row.animation ?: return
        anim.initialize(row.width, row.height, list.width, list.height)
        // Robolectric drives SystemClock, so frame times are taken relative to its current uptime.
        val start = android.os.SystemClock.uptimeMillis()
        anim.startTime = start
        // Steps from 0 to 500 ms in 20 ms frames, 26 calls in all; each Transformation is thrown
        // away, so the frames matter only for advancing the animation.
        for (ms in 0L..500L step 20L) anim.getTransformation(start + ms, android.view.animation.Transformation())
        // Runs main-looper work queued while the animation ran.
        ShadowLooper.idleMainLooper()
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
