/*
 * Checks two chat features in one run: a kept draft and a sent location. Ana types into ben's
 * chat, closes it and reopens it, and the text must come back. Then the attach popup's location
 * item starts PickLocationActivity, which the test launches itself from the captured intent. Once
 * the picker shows an address, its result is handed back to the chat's activity. The one message
 * ana sent on the server must go to ben, with coordinates that match the picker's result. The
 * Messenger helpers supply the store, openChat and the idle waits used throughout.
 */
package com.evberio.android.app.messenger

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.R
import com.evberio.android.app.location.pick_location.ui.PickLocationActivity
import com.evberio.android.app.messenger.Messenger.idle
import com.evberio.android.app.messenger.Messenger.openChat
import com.evberio.android.app.messenger.Messenger.store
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
class ChatDraftLocationTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun draftIsKeptAndAPickedLocationIsSent() {
        val ben = store.addAccount("ben_draft", "ben_draft@example.org", "Secret#2026")
        val home = SignedIn.home("ana_draft")
        val ana = store.findAccount("ana_draft")

        // a half-written message stays when the chat is left and comes back when it opens again
        openChat(home, ben).requireView().findViewById<EditText>(R.id.userInputEditText).setText("Half-written answer")
        Messenger.chatScreen.close()
        // Gives the chat time to settle after closing before it is opened again.
        idle(millis = 2_000)
        val chat = openChat(home, ben)
        val input = chat.requireView().findViewById<EditText>(R.id.userInputEditText)
        // Waits up to 10 seconds for the draft to be restored; the assertion message shows what
        // the field holds.
        assertTrue(input.text.toString(), idle(millis = 10_000) { input.text.toString() == "Half-written answer" })
        input.setText("")

        // attach → location opens the picker; the point it returns is sent to ben
        chat.requireView().findViewById<View>(R.id.attach_image_view).performClick()
        idle(millis = 300)
        // The popup has its own window, so the windows are searched newest first and the first
        // ListView found is taken as the attach menu.
        val popup = Screens.windows().reversed().firstNotNullOf { findList(it) }
        // Position 3 is the item that starts the location picker, as the component check below
        // confirms.
        popup.performItemClick(null, 3, 3)
        idle(millis = 300)
        val screen = chat.requireActivity()
        // The chat's activity started the pick for a result; the same intent both launches the
        // picker and routes its result back.
        val pickIntent = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(PickLocationActivity::class.java.name, pickIntent.component!!.className)
        val picker = ActivityScenario.launchActivityForResult<PickLocationActivity>(pickIntent)
        lateinit var pick: PickLocationActivity
        picker.onActivity { pick = it }
        val address = pick.findViewById<TextView>(R.id.title_text_2)
        // Waits until the picker has filled in an address before using its location.
        idle(millis = 8_000) { address.text.isNotBlank() }
        pick.findViewById<View>(R.id.use_location_button).performClick()
        idle(millis = 300)
        val result = picker.result
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // Delivers the picker's result to the chat's activity, which is what makes the chat send
        // the location.
        shadowOf(screen).receiveResult(pickIntent, result.resultCode, result.resultData)
        assertTrue(idle(millis = 10_000) { store.messages.values.any { it.get("from_id").asString == ana.id } })
        // single requires exactly one message from ana on the server.
        val sent = store.messages.values.single { it.get("from_id").asString == ana.id }
        assertEquals(ben.id, sent.get("to_id").asString)
        val params = sent.getAsJsonArray("attachments")[0].asJsonObject.getAsJsonObject("params")
        // Each coordinate must match the picker's extra to within 0.001; -1.0 is only the default
        // for a missing extra.
        assertEquals(result.resultData.getDoubleExtra("LATITUDE", -1.0), params.get("lat").asDouble, 0.001)
        assertEquals(result.resultData.getDoubleExtra("LONGITUDE", -1.0), params.get("long").asDouble, 0.001)
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null if there is none.
     */
    private fun findList(v: View): ListView? = when (v) {
        is ListView -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findList(v.getChildAt(it)) }
        else -> null
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
