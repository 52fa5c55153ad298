/*
 * Drives the chat's saved-phrase panel end to end against the stub backend. It seeds a Plus
 * account with one phrase in the store's template map and opens a chat with a second account. It
 * then adds a phrase through the dialog, checks that both phrases are listed, taps one into the
 * input and sends it, and finally deletes the seeded phrase in edit mode. Each UI step is followed
 * by idle, and each assertion polls the shared store, the request log or the list, because saves,
 * sends and list refreshes finish asynchronously.
 */
package com.evberio.android.app.messenger

import android.view.View
import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.messenger.Messenger.idle
import com.evberio.android.app.messenger.Messenger.openChat
import com.evberio.android.app.messenger.Messenger.store
import com.evberio.android.app.profile.ProfileScreens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.evberio.android.stubs.server.Store
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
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
class TemplatesTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun phraseIsAddedListedAndUsedInTheChat() {
        // tia has Plus (set by this test, as a purchase would) and one phrase saved earlier
        val tia = store.addAccount("tia_phrases", "tia_phrases@example.org", "Secret#2026").apply { plus = true }
        // rob is only the chat partner; unlike tia he gets no Plus flag.
        val rob = store.addAccount("rob_phrases", "rob_phrases@example.org", "Secret#2026")
        // The seed goes straight into the store's per-owner map, keyed by template id.
        // computeIfAbsent reuses tia's map if one already exists. The test keeps this same map
        // reference and polls it later to see the server-side save and delete.
        val templates = store.messageTemplates.computeIfAbsent(tia.id) { LinkedHashMap() }
        val earlier = store.newId()
        templates[earlier] = JsonObject().apply {
            addProperty("id", earlier)
            addProperty("owner_id", tia.id)
            addProperty("headline", "Good morning!")
            addProperty("content", "Good morning!")
            addProperty("sort_index", 0)
        }
        // openChat signs tia in and opens her chat with rob; requireView fails if the chat has no
        // view yet.
        val chat = openChat(SignedIn.home("tia_phrases"), rob)
        val view = chat.requireView()

        // the phrase panel's close button opens "add a phrase"; saving stores it on the server
        view.findViewById<View>(R.id.close_phrases_button).performClick()
        // Lets the click's work run before the dialog's visibility is read.
        idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.add_phrase_dialog).visibility)
        view.findViewById<EditText>(R.id.save_template_edit_text).setText("See you at the station")
        view.findViewById<View>(R.id.template_save_button).performClick()
        // The predicate form of idle returns a Boolean, which is asserted here. It becomes true
        // only once the new phrase's content is in tia's server-side map.
        assertTrue(idle { templates.values.any { Store.str(it, "content") == "See you at the station" } })

        // the list shows the account's phrases from the server
        val list = view.findViewById<View>(R.id.bottom_bar).findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(idle { ProfileScreens.listTexts(list).containsAll(listOf("Good morning!", "See you at the station")) })

        // a tap on a phrase puts it (once) into the message, which is then sent
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<android.widget.TextView>(R.id.title).text == "See you at the station" }
        // The single() above fails if the phrase shows in no row or in more than one row. Tapping
        // the row's header_container is what inserts the phrase into the input.
        row.findViewById<View>(R.id.header_container).performClick()
        idle()
        // An exact match on the whole input proves the phrase went in once, not appended twice.
        assertEquals("See you at the station", view.findViewById<EditText>(R.id.userInputEditText).text.toString())
        view.findViewById<View>(R.id.send_button).performClick()
        // The send gets a longer 10 s wait. The check matches a stored message from tia whose text
        // is the phrase.
        assertTrue(idle(millis = 10_000) {
            store.messages.values.any { Store.str(it, "from_id") == tia.id && Store.str(it, "text") == "See you at the station" }
        })
        // Shows that the add went out as a POST to the templates endpoint, not only into the local
        // list.
        assertTrue(StubBackend.server.requestLog().contains("POST /v4/messages/templates"))

        // in edit mode a phrase's delete icon takes it off the server and out of the list
        view.findViewById<View>(R.id.edit_phrases_toggle).performClick()
        // The toggle rebinds the rows, so the new rows must be read only after idle.
        idle()
        ProfileScreens.listTexts(list)
        val earlierRow = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<android.widget.TextView>(R.id.title).text == "Good morning!" }
        // The delete icon is checked as visible before it is clicked, so a hidden icon fails here
        // rather than at the click.
        assertEquals(View.VISIBLE, earlierRow.findViewById<View>(R.id.icon).visibility)
        earlierRow.findViewById<View>(R.id.icon).performClick()
        // Deletion is checked by the seeded id on the server map, independent of what the list
        // shows.
        assertTrue(idle { !templates.containsKey(earlier) })
        // Both parts are required: the deleted phrase is gone and the other one is still listed,
        // so the delete removed only one row.
        assertTrue(idle { ProfileScreens.listTexts(list).let { "Good morning!" !in it && "See you at the station" in it } })
    }

    companion object {
        /**
         * Reads StubBackend.server once before the class's tests, so the stub backend exists
         * before any screen opens; the value itself is not used.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
