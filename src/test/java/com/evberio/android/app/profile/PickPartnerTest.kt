/*
 * Searches for a member by name in PickProfileActivity and links the chosen member as partner. It
 * seeds carl and dora and types "carl" into the search view. It waits for the results, expects
 * exactly one row, taps it and confirms the dialog. It then checks the stored partner_id and the
 * activity's OK result with the chosen ProfileDom. A second picker searches "dora", declines the
 * new dialog and presses back, which must give a canceled result and leave carl as partner.
 */
package com.evberio.android.app.profile

import android.app.Activity
import android.content.Intent
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.R
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.pick_profile.ui.PickProfileActivity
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
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PickPartnerTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun searchAProfileByNameAndLinkItAsPartner() {
        val store = ProfileScreens.store
        SignedIn.home("pia_picker")
        val me = store.findAccount("pia_picker")
        val carl = store.addAccount("carl_partner", "carl@example.org", "Secret#2026", "1990-05-01", null, "ROMEO", null)
        // dora gives the search a second candidate, so the one-row check shows that the name
        // filter works.
        store.addAccount("dora_other", "dora@example.org", "Secret#2026", "1991-06-01", null, "ROMEO", null)

        // the edit-profile screen starts the picker with this intent
        val intent = Intent(ApplicationProvider.getApplicationContext(), PickProfileActivity::class.java)
        val picker = ActivityScenario.launchActivityForResult<PickProfileActivity>(intent)
        // false sets the query without submitting it.
        picker.onActivity { it.findViewById<SearchView>(R.id.search_view).setQuery("carl", false) }
        // Counts adapter items instead of child views, because the list may not be laid out yet.
        fun shown(): Int {
            var n = 0
            picker.onActivity { n = it.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount ?: 0 }
            return n
        }
        ProfileScreens.idle(10_000) { shown() > 0 }
        // The search must go to the profiles endpoint and not to the signed-in user's /me path.
        assertTrue(StubBackend.server.requestLog().toString(), StubBackend.server.requestLog().any { it.startsWith("GET /v4/profiles") && !it.contains("/me") })
        // Exactly one result, so only carl matched "carl".
        assertEquals(StubBackend.server.requestUrls().toString() + Screens.texts(), 1, shown())
        picker.onActivity { a ->
            val list = a.findViewById<RecyclerView>(R.id.recycler_view)
            // Lays the list out at 1080×1920 so that getChildAt(0) returns a row to click.
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            list.getChildAt(0).performClick()
        }
        ProfileScreens.idle(2_000) { ShadowDialog.getLatestDialog() != null }
        // The cast fails if the tap showed some other kind of dialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button confirms the choice and triggers the partner save.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ProfileScreens.idle(10_000) { store.profile(me.id).has("partner_id") }
        assertEquals(carl.id, store.profile(me.id).get("partner_id").asString)
        assertEquals(Activity.RESULT_OK, picker.result.resultCode)
        // The non-typed getParcelableExtra is deprecated, hence the suppression.
        @Suppress("DEPRECATION")
        assertEquals(carl.id, picker.result.resultData.getParcelableExtra<ProfileDom>("EXTRA_USER")!!.id)

        // a profile clicked and then declined is not chosen: back leaves the picker with no result
        val again = ActivityScenario.launchActivityForResult<PickProfileActivity>(intent)
        again.onActivity { it.findViewById<SearchView>(R.id.search_view).setQuery("dora", false) }
        fun shownAgain(): Int {
            var n = 0
            again.onActivity { n = it.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount ?: 0 }
            return n
        }
        ProfileScreens.idle(10_000) { shownAgain() > 0 }
        again.onActivity { a ->
            val list = a.findViewById<RecyclerView>(R.id.recycler_view)
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            list.getChildAt(0).performClick()
        }
        // Compared by identity, so the poll waits for a new dialog rather than the one already
        // confirmed.
        ProfileScreens.idle(2_000) { ShadowDialog.getLatestDialog() !== dialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ProfileScreens.idle(1_000)
        // With no choice confirmed, back must finish the picker without a result.
        again.onActivity { it.onBackPressed() }
        ProfileScreens.idle(1_000)
        assertEquals(Activity.RESULT_CANCELED, again.result.resultCode)
        // Declining must not touch the stored partner, so it is still carl.
        assertEquals(carl.id, store.profile(me.id).get("partner_id").asString)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
