/*
 * Tests three actions from a message's long-press menu: lock, report as spam and delete. Three
 * accounts each send ana one message, seeded before the messenger tab syncs. For each message the
 * test opens the chat, waits for the row, long-presses it and clicks the menu item whose title
 * matches a string resource. Success is read from the server's message objects kept in keep, spam
 * and gone; the test polls those same objects, so the server's changes must show up on them. Spam
 * and delete also require the row to disappear from the chat.
 */
package com.evberio.android.app.messenger

import android.content.DialogInterface
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.messages.ui.chat.ui.ChatFragment
import com.evberio.android.app.messenger.Messenger.idle
import com.evberio.android.app.messenger.Messenger.openChat
import com.evberio.android.app.messenger.Messenger.store
import com.evberio.android.app.profile.ProfileScreens
import com.evberio.android.app.start.Screens
import com.google.gson.JsonObject
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatMessageMenuTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun lockReportAsSpamAndDeleteFromAMessagesMenu() {
        val ben = store.addAccount("ben_menu", "ben_menu@example.org", "Secret#2026")
        val cal = store.addAccount("cal_menu", "cal_menu@example.org", "Secret#2026")
        val dan = store.addAccount("dan_menu", "dan_menu@example.org", "Secret#2026")
        // These are lateinit because they are assigned inside the setup lambda that Messenger.open
        // runs.
        lateinit var keep: JsonObject
        lateinit var spam: JsonObject
        lateinit var gone: JsonObject
        // three partners wrote one message each; the messenger tab's sync stores them
        val (home, _) = Messenger.open(compose, "ana_menu") { me ->
            keep = store.addMessage(ben.id, me, "Keep my address", null, null)
            spam = store.addMessage(cal.id, me, "Cheap pills here", null, null)
            gone = store.addMessage(dan.id, me, "Forget this one", null, null)
        }
        val ana = store.findAccount("ana_menu")
        // Waits up to 15 seconds for the tab's sync to list all three senders.
        assertTrue(idle(compose, 15_000) { Screens.texts(compose).containsAll(listOf("ben_menu", "cal_menu", "dan_menu")) })

        // a long press on a message opens its menu (the chat registers the list for a context menu)
        val benChat = openChat(home, ben)
        assertTrue(idle(millis = 10_000) { shows(benChat, "Keep my address") })
        // Each action runs in its own chat, one partner at a time, and waits until its result
        // shows before the next chat opens.
        choose(benChat, "Keep my address", R.string.message_context_menu_lock)
        assertTrue(idle(millis = 10_000) { keep.get("locked").asBoolean })
        val calChat = openChat(home, cal)
        assertTrue(idle(millis = 10_000) { shows(calChat, "Cheap pills here") })
        choose(calChat, "Cheap pills here", R.string.message_context_menu_report_spam)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(idle(millis = 10_000) { spam.get("spam").asBoolean && !shows(calChat, "Cheap pills here") })
        val danChat = openChat(home, dan)
        assertTrue(idle(millis = 10_000) { shows(danChat, "Forget this one") })
        choose(danChat, "Forget this one", R.string.message_context_menu_delete)
        // Deleting must add ana's id to the message's deleted_for array on the server and take the
        // row out of the chat.
        assertTrue(idle(millis = 10_000) { gone.getAsJsonArray("deleted_for").any { it.asString == ana.id } && !shows(danChat, "Forget this one") })
    }

    private fun rows(chat: ChatFragment) = ProfileScreens.listTexts(list(chat))

    private fun shows(chat: ChatFragment, text: String) = rows(chat).any { it.contains(text) }

    private fun list(chat: ChatFragment) = chat.requireView().findViewById<RecyclerView>(R.id.message_list)!!

    /** Long-presses the row showing [text] and returns the titles of the menu that opens. */
    private fun menu(chat: ChatFragment, text: String): List<String> {
        val list = list(chat)
        // rows is called first and its result is dropped, so the children searched below are the
        // ones present after that call.
        rows(chat)
        // first throws if no attached row holds the text.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).any { t -> t.contains(text) } }
        row.performLongClick()
        idle(millis = 300)
        // The menu appears as the latest platform AlertDialog, which has a list.
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // Titles are read in adapter order, so a title's index is its list position.
        return (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
    }

    private fun choose(chat: ChatFragment, text: String, item: Int) {
        val titles = menu(chat, text)
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The item title comes from the chat fragment's resources; indexOf gives -1 if the menu
        // lacks it.
        dialog.listView.performItemClick(null, titles.indexOf(chat.getString(item)), 0)
        idle(millis = 300)
    }

    /**
     * Collects the text of every TextView in the subtree depth first, including hidden ones.
     */
    private fun texts(v: android.view.View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
