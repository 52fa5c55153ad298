/*
 * Walks from the home screen's More tab to the edit-profile screen and changes the headline
 * inline. It seeds "Old headline", taps the "My profile" entry, and takes the intent Robolectric
 * records for the started activity. It launches EditProfileActivity from that intent by hand. In
 * the list, the headline row is either a plain EditableItemViewHolder or, while editing, an
 * EditableTextViewHolder. The local holder helper finds either kind, so the test can switch the
 * row to editing, save, and then poll the stored profile, the PUT request and the row's return to
 * plain.
 */
package com.evberio.android.app.profile

import android.widget.EditText
import android.widget.ImageView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.R
import com.evberio.android.app.home.HomeTabsTest.Companion.tapTab
import com.evberio.android.app.profile.edit.ui.EditProfileActivity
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
class EditProfileTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun editTheHeadlineFromTheMoreMenu() {
        val home = SignedIn.home("eddie_edit")
        val me = ProfileScreens.store.findAccount("eddie_edit")
        ProfileScreens.store.profile(me.id).addProperty("headline", "Old headline")
        // lateinit is safe to read after onActivity because onActivity runs its block before
        // returning.
        lateinit var activity: com.evberio.android.app.home.ui.HomeActivity
        home.onActivity { activity = it }
        compose.tapTab(activity.getString(R.string.home_tab_more))
        // Waits until the More tab shows the account name, meaning the profile entry has been
        // composed.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("eddie_edit")).fetchSemanticsNodes().isNotEmpty() }
        // Drains intents recorded earlier, so the nextStartedActivity read below is the one the
        // tap started.
        while (shadowOf(activity).nextStartedActivity != null) Unit
        compose.onNode(hasText("My profile") and hasText("eddie_edit")).performScrollTo().performClick()
        Screens.idle(compose)
        // The !! fails if the tap started no activity.
        val intent = shadowOf(activity).nextStartedActivity!!
        assertEquals(EditProfileActivity::class.java.name, intent.component!!.className)

        val edit = ActivityScenario.launch<EditProfileActivity>(intent)
        fun list(a: EditProfileActivity) = a.findViewById<RecyclerView>(R.id.recycler_view_3)
        // Views are read inside onActivity; the captured var carries the texts out of the block.
        fun rows(): List<String> {
            var texts = emptyList<String>()
            edit.onActivity { texts = ProfileScreens.listTexts(list(it)) }
            return texts
        }
        ProfileScreens.idle(10_000) { rows().contains("Old headline") }
        // On failure the message also carries the server's request log.
        assertTrue(rows().toString() + StubBackend.server.requestLog(), rows().contains("Old headline"))

        // the headline row's pencil opens the headline for editing; its tick saves it
        fun holder(a: EditProfileActivity, editing: Boolean) = (0 until list(a).childCount)
            .map { list(a).getChildViewHolder(list(a).getChildAt(it)) }
            .filterIsInstance<app.profile.holders.EditableItemViewHolder>()
            .firstOrNull { (it is app.profile.holders.EditableTextViewHolder) == editing && it.itemView.findViewById<android.widget.TextView>(R.id.value).text.contains("headline") }
        // holder(a, false) returns the first plain row whose value text contains "headline", such
        // as "Old headline", or null. Tapping its value_icon switches the row to an
        // EditableTextViewHolder.
        edit.onActivity { a -> holder(a, false)!!.itemView.findViewById<ImageView>(R.id.value_icon).performClick() }
        var editing: app.profile.holders.EditableItemViewHolder? = null
        // Polls because the switch happens on rebind. editing stays null until the holder of the
        // edited row is found.
        ProfileScreens.idle(5_000) {
            edit.onActivity { a -> ProfileScreens.listTexts(list(a)); editing = holder(a, true) }
            editing != null
        }
        assertTrue(rows().toString(), editing != null)
        // The same value_icon acts as the save tick in editing mode. "Fresh headline" still
        // contains "headline", so holder() keeps matching the row after the save.
        edit.onActivity {
            editing!!.itemView.findViewById<EditText>(R.id.value).setText("Fresh headline")
            editing!!.itemView.findViewById<ImageView>(R.id.value_icon).performClick()
        }
        // This is the server store's profile object, so polling its headline waits for the app's
        // save request to be applied.
        val profile = ProfileScreens.store.profile(me.id)
        ProfileScreens.idle(10_000) { profile.get("headline").asString == "Fresh headline" }
        assertEquals(StubBackend.server.requestLog().toString(), "Fresh headline", profile.get("headline").asString)
        assertTrue(StubBackend.server.requestLog().any { it.startsWith("PUT /v4/profiles/me") })
        // the list shows the stored headline again as a plain row
        ProfileScreens.idle(10_000) { rows().contains("Fresh headline") && edit.let { s -> var plain = false; s.onActivity { a -> plain = holder(a, false) != null }; plain } }
        // The poll before this also required holder(a, false) to be non-null, meaning the row had
        // gone back to plain.
        assertTrue(rows().toString(), rows().contains("Fresh headline"))
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
