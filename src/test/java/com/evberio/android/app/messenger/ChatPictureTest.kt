/*
 * Checks that a picture in a received message opens the media viewer. Eve sends ivy a message with
 * one IMAGE attachment, and the test waits for the messenger sync to list eve. It opens eve's
 * chat, finds the message's image grid and clicks its first cell. The intent that starts
 * MediaViewerActivity must carry the chat picture route, the message id and the picture's url
 * token. The viewer is then launched with that intent and must show the report-picture title.
 */
package com.evberio.android.app.messenger

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.R
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity
import com.evberio.android.app.messenger.Messenger.idle
import com.evberio.android.app.messenger.Messenger.openChat
import com.evberio.android.app.messenger.Messenger.store
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
import com.evberio.android.stubs.server.Store
import com.google.gson.JsonArray
import com.google.gson.JsonObject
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
class ChatPictureTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun aPictureOfAReceivedMessageOpensFullScreen() {
        lateinit var eve: Store.Account
        lateinit var sent: JsonObject
        // eve sent ivy a message with a picture (an IMAGE attachment, as POST v4/messages stores it)
        val (home, _) = Messenger.open(compose, "ivy_pics") { me ->
            eve = store.addAccount("eve_pics", "eve_pics@example.org", "Secret#2026")
            // The attachment has the shape the stub stores: an index, a type and params holding
            // id, url_token and owner_id.
            val image = JsonObject().apply {
                addProperty("index", 0)
                addProperty("type", "IMAGE")
                add("params", JsonObject().apply {
                    addProperty("id", "pic77"); addProperty("url_token", "tok77"); addProperty("owner_id", eve.id)
                })
            }
            sent = store.addMessage(eve.id, me, "Look at this", JsonArray().apply { add(image) }, null)
        }
        // the tab's sync stores the message and its sender
        assertTrue(idle(compose, 15_000) { Screens.texts(compose).contains("eve_pics") })

        // in the chat, the message's picture opens the media viewer on the chat picture screen
        val chat = openChat(home, eve)
        val list = chat.requireView().findViewById<RecyclerView>(R.id.message_list)!!
        // Lays the list out at 1080 by 5000 on each call so its rows are bound, then returns the
        // first message image grid that has children, or null.
        fun grid(): GridLayout? {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 5000)
            return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<GridLayout>(R.id.message_images) }
                .firstOrNull { it.childCount > 0 }
        }
        assertTrue(idle(millis = 10_000) { grid() != null })
        // The first cell of the grid is the picture whose token is tok77.
        grid()!!.getChildAt(0).performClick()
        // Pulls started intents one by one until it reaches the viewer's; first throws if the
        // queue runs out.
        val started = generateSequence { shadowOf(chat.requireActivity()).nextStartedActivity }
            .first { it.component?.className == MediaViewerActivity::class.java.name }
        assertEquals("chatPictureScreenRoute", started.getStringExtra("media_viewer_screen_type_key"))
        assertEquals(sent.get("id").asString, started.getStringExtra("messageIdArg"))
        // The picture is identified by its url_token, tok77, taken from the attachment's params.
        assertEquals("tok77", started.getStringExtra("selectedPictureUrlArg"))

        // the screen loads the message from the device: a received message's pictures, with the report title
        ActivityScenario.launch<MediaViewerActivity>(started)
        val title = chat.getString(R.string.media_viewer_report_picture_title)
        // Waits up to 10 seconds for the report title; on failure the message lists every shown
        // text.
        assertTrue(Screens.texts(compose).toString(), idle(compose, 10_000) { Screens.texts(compose).contains(title) })
        compose.onNodeWithText(title).assertExists()
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
