/*
 * Checks that the authenticity badge on a viewed profile's toolbar follows the member's known_by
 * counts, compared against the thresholds the stub config endpoint serves. It resets the store's
 * thresholds to 3 and 10, and seeds ben with 5 first-degree and 12 second-degree contacts. With
 * those values the badge's content description must be the "verified" title. A tap on the badge
 * must then show a dialog. It also confirms that the thresholds were fetched through the config
 * request.
 */
package com.evberio.android.app.profile

import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.evberio.android.app.R
import com.evberio.android.app.profile.ui.ViewProfileActivity
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AuthenticityViewTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun profileToolbarShowsTheAuthenticityBadgeFromKnownByAndThresholds() {
        val store = ProfileScreens.store
        // thresholds of v4/config/authenticity (read at the start), and who knows the viewed member
        while (store.authenticityLevels.size() > 0) store.authenticityLevels.remove(0)
        store.authenticityLevels.add(3)
        store.authenticityLevels.add(10)
        val home = SignedIn.home("ada_auth")
        // member creates ben's account and profile; known_by is then added directly to his stored
        // profile JSON.
        val ben = ProfileScreens.member("ben_known", "Known by many", 180, "Ask my friends")
        store.profile(ben.id).add("known_by", JsonObject().apply {
            addProperty("first_degree", 5)
            addProperty("second_degree", 12)
        })
        val (_, profile) = ProfileScreens.open(home, ben)
        // badgeText stays null while the badge is hidden, which keeps the poll below running.
        var badgeText: CharSequence? = null
        ProfileScreens.idle(10_000) {
            profile.onActivity { a ->
                val badge = (a as ViewProfileActivity).binding.authenticityView
                badgeText = if (badge.visibility == View.VISIBLE) badge.contentDescription else null
            }
            badgeText != null
        }
        // onActivity runs on the activity's thread, so both the string lookup and the click happen
        // there.
        profile.onActivity { a ->
            assertEquals(a.getString(R.string.profile_authentication_title_verified), badgeText)
            (a as ViewProfileActivity).binding.authenticityView.performClick()
        }
        // Waits up to 2 s for ShadowDialog to report a showing dialog. The assert after it fails
        // if none appeared in time.
        ProfileScreens.idle(2_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // startsWith tolerates a query string after the config path.
        assertTrue(StubBackend.server.requestLog().any { it.startsWith("GET /v4/config/authenticity") })
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
