/*
 * Walks a saved contact from the contacts list into EditContactActivity, edits its note, favourite
 * flag and folder, saves, then reopens the same intent and deletes the contact. Seeding runs
 * inside Messenger.open after login but before the messenger tab opens, so the contact and folder
 * are in the store when the list loads. The edit screen's views are reached through
 * SettingsBinding bound to the content's first child. Each visit waits for labelSecond to become
 * enabled before touching the form. Results are checked in the stub store and the request log.
 */
package com.evberio.android.app.messenger

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.evberio.android.app.R
import com.evberio.android.app.contacts.ui.edit_contact.ui.EditContactActivity
import com.evberio.android.app.messenger.Messenger.addContact
import com.evberio.android.app.messenger.Messenger.addFolder
import com.evberio.android.app.messenger.Messenger.idle
import com.evberio.android.app.messenger.Messenger.store
import com.evberio.android.app.messenger.Messenger.tapMenu
import com.evberio.android.app.start.StubBackend
import app.databinding.SettingsBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditContactTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun savedContactIsEditedIntoAFolderAndDeleted() {
        val kai = store.addAccount("kai_contact", "kai_contact@example.org", "Secret#2026")
        var me = ""
        var folder = ""
        // The seed lambda receives the signed-in user's id and fills me and folder, which the
        // assertions use later.
        val (home, messenger) = Messenger.open(compose, "eli_edit") { id ->
            me = id
            addContact(id, kai.id, "met at the lake")
            folder = addFolder(id, "Sailing")
        }
        messenger.tapMenu(R.id.prmenu_action_contacts)
        // The contacts list shows the seeded note, so its appearance means the list has loaded the
        // contact.
        assertTrue(idle(compose) { compose.onAllNodesWithText("met at the lake").fetchSemanticsNodes().isNotEmpty() })

        // a long press shows the row's actions: chat, footprints, edit
        compose.onNodeWithText("met at the lake").performTouchInput { longClick() }
        compose.waitForIdle()
        // Matches clickable nodes nested in a clickable node, the actions of the long-pressed row;
        // index 2 relies on their order, so reordering the actions changes what is clicked.
        val actions = compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasClickAction()))
        actions[2].performClick()
        // A short idle lets the click start the activity before the shadow's queue is read.
        idle(compose, millis = 500)
        // The edit screen is started for a result from home, so it is read from the for-result
        // queue.
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(EditContactActivity::class.java.name, started.intent.component?.className)

        // Built from the captured intent, with setup driving it through create, start and resume.
        val edit = Robolectric.buildActivity(EditContactActivity::class.java, started.intent).setup().get()
        val form = SettingsBinding.bind(edit.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        // The failure message adds the request log and the on-screen texts to help when the form
        // never loads.
        assertTrue(StubBackend.server.requestLog().toString() + com.evberio.android.app.start.Screens.texts(), idle { form.labelSecond.isEnabled })
        // The form is filled from the stored contact, so the seeded note must appear unchanged.
        assertEquals("met at the lake", form.inputText.text.toString())
        form.inputText.setText("met at the lake, sails on Sundays")
        // This switch is what ends up as the saved favourite flag checked below.
        form.switchFirst.isChecked = true
        form.labelSecond.performClick()
        val folders = ShadowDialog.getLatestDialog() as AlertDialog
        // Only one folder was seeded, so position 0 is that folder.
        shadowOf(folders.listView).performItemClick(0)
        // The choice is kept even though the dialog is cancelled, as the tags assertion shows.
        folders.cancel()
        idle(millis = 200)
        // This view saves the form; the screen then finishes with RESULT_OK.
        form.subtitleText.performClick()
        assertTrue(idle { edit.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val saved = store.contactsOf(me)[kai.id]!!
        assertEquals("met at the lake, sails on Sundays", saved.get("note").asString)
        assertTrue(saved.get("favourite").asBoolean)
        // The saved contact's first tag is the id of the seeded folder, not its name.
        assertEquals(folder, saved.getAsJsonArray("tags")[0].asString)

        // the same screen deletes the contact after asking
        val again = Robolectric.buildActivity(EditContactActivity::class.java, started.intent).setup().get()
        val form2 = SettingsBinding.bind(again.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        idle { form2.labelSecond.isEnabled }
        // This view asks before deleting; the positive button of the dialog confirms.
        form2.titleText.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(idle { again.isFinishing })
        // The contact must be gone from the store, and a DELETE for it must appear in the request
        // log.
        assertNull(store.contactsOf(me)[kai.id])
        assertTrue(Messenger.requests("DELETE /v4/contacts/${kai.id}").isNotEmpty())
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
