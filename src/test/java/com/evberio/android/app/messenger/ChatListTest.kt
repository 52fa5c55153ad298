package com.evberio.android.app.messenger

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import app.databinding.OnlineStatusCardBinding
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.messages.ui.chatlist.ChatListFragment
import com.evberio.android.app.messenger.Messenger.idle
import com.evberio.android.app.messenger.Messenger.store
import com.evberio.android.app.messenger.Messenger.tapMenu
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.ui.ViewProfileActivity
import com.evberio.android.app.start.StubBackend
import com.evberio.android.stubs.server.Store
import java.time.OffsetDateTime
import java.time.ZoneOffset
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatListTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun conversationsNewestFirstWithUnreadCountsSearchAndUnreadFilter() {
        lateinit var cleo: Store.Account
        lateinit var eva: Store.Account
        // eva wrote long ago (read) and lia answered; dan wrote an hour ago; cleo twice just now
        val (home, messenger) = Messenger.open(compose, "lia_inbox") { me ->
            eva = store.addAccount("eva_inbox", "eva_inbox@example.org", "Secret#2026")
            val dan = store.addAccount("dan_inbox", "dan_inbox@example.org", "Secret#2026")
            cleo = store.addAccount("cleo_inbox", "cleo_inbox@example.org", "Secret#2026")
            message(eva.id, me, "Old news from Eva", 180).addProperty("unread", false)
            message(me, eva.id, "Thanks Eva", 120)
            message(dan.id, me, "Dinner on Friday?", 60)
            message(cleo.id, me, "Are you coming tonight?", 10)
            message(cleo.id, me, "Bring the map", 5)
        }
        val chatList = messenger.childFragmentManager.fragments.filterIsInstance<ChatListFragment>().single()
        val list = chatList.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        // the tab's sync (GET v4/messages) fills the local database, the list shows it newest first
        val all = listOf("cleo_inbox", "dan_inbox", "eva_inbox")
        assertTrue(rows(list).toString(), idle(compose, 15_000) { names(list) == all })
        val rows = rows(list)
        assertTrue(rows[0].toString(), rows[0].containsAll(listOf("Bring the map", "2")))
        assertTrue(rows[1].toString(), rows[1].containsAll(listOf("Dinner on Friday?", "1")))
        assertTrue(rows[2].toString(), rows[2].contains("Thanks Eva") && "1" !in rows[2] && "2" !in rows[2])
        // a shown row's status icon that takes a new status merges it, not the old one, into its drawable state
        OnlineStatusCardBinding.bind(list.getChildAt(0)).onlineStatus.let {
            assertEquals(OnlineStatus.ONLINE, it.onlineStatus)
            it.onlineStatus = OnlineStatus.DATE
            assertTrue(it.drawableState.toList().toString(), OnlineStatus.DATE.stateId in it.drawableState && OnlineStatus.ONLINE.stateId !in it.drawableState)
        }

        // lia leaves a half-written "Dinner" answer in eva's chat: a draft, no message of that chat
        Messenger.openChat(home, eva).requireView().findViewById<EditText>(R.id.userInputEditText).setText("Dinner at mine on Saturday?")
        Messenger.chatScreen.close()
        idle(compose, 2_000)

        // search: the menu bar's search field
        val search = messenger.requireView().findViewById<EditText>(2131363037)!!
        search.setText("Dinner")
        assertTrue(rows(list).toString(), idle(compose) { names(list) == listOf("dan_inbox") })
        search.setText("")
        assertTrue(idle(compose) { names(list) == all })

        // the unread filter (the list's menu item) leaves eva's read conversation out
        messenger.tapMenu(R.id.action_search)
        assertTrue(rows(list).toString(), idle(compose) { names(list) == listOf("cleo_inbox", "dan_inbox") })

        // a conversation opens the chat with its partner
        list.getChildAt(0).performClick()
        val started = generateSequence { shadowOf(home).nextStartedActivity }
            .first { it.component?.className == ViewProfileActivity::class.java.name }
        assertEquals(0, started.getIntExtra("EXTRA_TAB_ID", -1))
        assertEquals(cleo.id, started.getParcelableExtra<ProfileDom>("EXTRA_USER")!!.id)
        assertTrue(StubBackend.server.requestLog().any { it.startsWith("GET /v4/messages") })

        // the "more" action of a long-pressed conversation asks before deleting it, also for dan's
        // one-message thread (row 1: cleo's two-message thread on row 0 asks either way)
        val danRow = OnlineStatusCardBinding.bind(list.getChildAt(names(list).indexOf("dan_inbox")))
        assertTrue(danRow.root.performLongClick())
        danRow.tagContainer.getChildAt(danRow.tagContainer.childCount - 1).performClick()
        idle(compose, 2_000)
        val confirm = ShadowDialog.getLatestDialog() as? AlertDialog
        assertTrue("no confirmation shown", confirm?.isShowing == true &&
            confirm.findViewById<TextView>(android.R.id.message)?.text?.toString() == home.getString(R.string.text_add_contact_delete_chat))
        assertEquals(listOf("cleo_inbox", "dan_inbox"), names(list))
    }

    /** A message stored on the server as POST v4/messages stores it, dated [minutesAgo] minutes back. */
    private fun message(from: String, to: String, text: String, minutesAgo: Long) =
        store.addMessage(from, to, text, null, null).apply {
            addProperty("date", OffsetDateTime.now(ZoneOffset.UTC).minusMinutes(minutesAgo).withNano(0).format(Store.API_DATE))
        }

    /** The texts of each row, laid out on a tall page. */
    private fun rows(list: RecyclerView): List<List<String>> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        fun texts(v: View): List<String> = when {
            v.visibility != View.VISIBLE -> emptyList()
            v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
            v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    private fun names(list: RecyclerView) = rows(list).map { row -> row.firstOrNull { it.endsWith("_inbox") } }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
