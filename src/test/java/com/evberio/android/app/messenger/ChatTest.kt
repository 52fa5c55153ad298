/*
 * Runs a full chat round trip between two stub-server accounts under Robolectric. The first
 * account types and sends a message from the chat screen. The test then checks the stub store, the
 * rendered rows, the swap of the local id for the server's id, and the double tick on the sender's
 * row. It then opens the recipient's chat on the same device, refreshes it, and expects the
 * message to arrive through a GET of v4/messages. Every wait goes through Messenger.idle with a
 * condition and a time limit, and the assertions check its Boolean result.
 */
package com.evberio.android.app.messenger

import adapter.MessageAttachmentViewHolder
import android.text.style.ClickableSpan
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.messages.data.model.MessageAttachmentDom
import com.evberio.android.app.messages.data.model.createSpannable
import com.evberio.android.app.messages.ui.chat.ui.ChatFragment
import com.evberio.android.app.messages.ui.chat.ui.ChatMessagesAdapter
import com.evberio.android.app.messages.ui.chat.ui.MessageListItem
import com.evberio.android.app.messenger.Messenger.idle
import com.evberio.android.app.messenger.Messenger.openChat
import com.evberio.android.app.messenger.Messenger.store
import com.evberio.android.app.profile.ProfileScreens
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun twoAccountsExchangeAMessage() {
        // The recipient exists only in the stub server's store at this point; only the sender is
        // signed in, and the returned account supplies the id that the sent message must carry.
        val ben = store.addAccount("ben_chat", "ben_chat@example.org", "Secret#2026")
        // ana writes to ben from the chat that ben's conversation opens
        val anaHome = SignedIn.home("ana_chat")
        // The sender's account is looked up only after SignedIn.home has run for that user name.
        val ana = store.findAccount("ana_chat")
        // Goes through Navigator2.openViewProfile and launches ViewProfileActivity, returning the
        // ChatFragment hosted in its tab host.
        val anaChat = openChat(anaHome, ben)
        anaChat.requireView().findViewById<EditText>(R.id.userInputEditText).setText("Hello Ben, coffee at five?")
        anaChat.requireView().findViewById<android.view.View>(R.id.send_button).performClick()
        // Sending completes in the background, so the test waits until the store holds a message
        // from the sender instead of reading it at once.
        assertTrue(idle(millis = 10_000) { store.messages.values.any { it.get("from_id").asString == ana.id } })
        // single fails if the click produced more than one stored message, so a duplicate send
        // breaks the test here.
        val sent = store.messages.values.single { it.get("from_id").asString == ana.id }
        assertEquals(ben.id, sent.get("to_id").asString)
        assertEquals("Hello Ben, coffee at five?", sent.get("text").asString)
        assertTrue(idle(millis = 10_000) { rows(anaChat).any { it.contains("Hello Ben, coffee at five?") } })
        // the local message now goes by the server's id
        fun shownIds() = (anaChat.requireView().findViewById<RecyclerView>(R.id.message_list)!!.adapter as ChatMessagesAdapter)
            .snapshot().items.filterIsInstance<MessageListItem.MessageListItemPayload>().map { it.message.id }
        // The list must equal exactly the server id, so a leftover local entry next to the
        // confirmed one also fails; the ids are put in the failure message.
        assertTrue(shownIds().toString(), idle(millis = 10_000) { shownIds() == listOf(sent.get("id").asString) })
        // the server reports ana's message as read (unread false to its sender): its time shows the double tick
        fun tick(): Int? {
            // The texts from rows are dropped; the call is made only for what it does to the list
            // before its children are read.
            val list = anaChat.requireView().findViewById<RecyclerView>(R.id.message_list)!!.also { rows(anaChat) }
            // Only attached children are searched, and singleOrNull yields null when the row is
            // missing or appears twice. Index 2 of compoundDrawables is the end-side drawable, and
            // createdFromResId gives the resource it was loaded from.
            return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
                .filterIsInstance<MessageAttachmentViewHolder>().singleOrNull { it.message.id == sent.get("id").asString }
                ?.itemView?.findViewById<TextView>(R.id.message_time_text)?.compoundDrawables?.get(2)?.let { shadowOf(it).createdFromResId }
        }
        // The failure message prints the actual resource id next to the single-tick id, so a row
        // stuck at single tick is easy to tell apart from a missing row.
        assertTrue("${tick()}, ic_done_24dp is ${R.drawable.ic_done_24dp}", idle(millis = 10_000) { tick() == R.drawable.ic_done_all_24dp })

        // ben logs in on the device: the sync of ben's chat with ana (pull to refresh) brings ana's message;
        // what ana's screens started (the notification permission request) is not ben's login
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        // Each nextStartedActivity call removes one intent, so the loop ends with the
        // application's queue empty.
        while (shadowOf(app).nextStartedActivity != null) Unit
        val benChat = openChat(SignedIn.home("ben_chat"), ana)
        // Calls the refresh callback directly, with no swipe gesture.
        benChat.onRefresh()
        assertTrue(idle(millis = 10_000) { rows(benChat).any { it.contains("Hello Ben, coffee at five?") } })
        // Confirms the message reached the recipient's chat over the network, not only from local
        // data.
        assertTrue(StubBackend.server.requestLog().any { it.startsWith("GET /v4/messages") })

        // a link command that came without a URL shows the fallback dialog instead of crashing
        val link = MessageAttachmentDom.Command(0, "open_weblink", text = "Open").createSpannable(benChat.requireActivity())
        // single asserts the spannable carries exactly one clickable span.
        link.getSpans(0, link.length, ClickableSpan::class.java).single().onClick(benChat.requireView())
        // Runs the main looper's pending work so the dialog exists before it is read.
        ShadowLooper.idleMainLooper()
        // If no dialog was shown, the safe calls give null and the comparison with the string
        // resource fails.
        assertEquals(benChat.getString(R.string.dev_called_message),
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString())
    }

    /**
     * Texts of the message list as ProfileScreens.listTexts reads them; used both for waiting and
     * for the check on the recipient's side.
     */
    private fun rows(chat: ChatFragment): List<String> =
        ProfileScreens.listTexts(chat.requireView().findViewById<RecyclerView>(R.id.message_list)!!)

    companion object {
        // Reads StubBackend.server once before any test of the class, so it exists before
        // SignedIn.home and the store are first used.
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
