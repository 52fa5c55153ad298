/*
 * Checks that an account without Plus cannot go invisible from the More tab's status picker:
 * picking invisible shows a ValdaZoDialogFragment upsell instead. Dismissing it with the
 * maybe-later button closes the dialog and leaves the stored status ONLINE. Picking again and
 * choosing upgrade closes the dialog and starts BillingActivity, flagged as coming from that
 * dialog. The local helpers read the dialog from the fragment manager and started activities from
 * the Robolectric shadow.
 */
package com.evberio.android.app.home

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.valdazo.dialog.ValdaZoDialogFragment
import com.evberio.android.app.R
import com.evberio.android.app.billing.ui.BillingActivity
import com.evberio.android.app.home.HomeTabsTest.Companion.tapTab
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlusDialogTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun goingInvisibleWithoutPlusOffersPlus() {
        val scenario = SignedIn.home(user = "plus_less")
        lateinit var home: HomeActivity
        scenario.onActivity { home = it }
        compose.tapTab(home.getString(R.string.home_tab_more))
        ShadowLooper.idleMainLooper()
        val shadow = shadowOf(home)
        // Empties the intents started while home and the tab opened, so the billing intent can be
        // read later.
        while (shadow.nextStartedActivity != null) Unit
        // Null once the dialog fragment has been removed; firstOrNull keeps this from failing when
        // none is shown.
        fun plusDialog() = home.supportFragmentManager.fragments.filterIsInstance<ValdaZoDialogFragment>().firstOrNull()

        // Opens the status row, scrolling to it if needed, then taps the invisible option. Each
        // step waits for Compose and the looper, so the dialog fragment is added before the caller
        // checks for it.
        fun pickInvisible() {
            compose.onNodeWithText(home.getString(R.string.more_menu_status_details_MD_deviceOnline_labelText))
                .performScrollTo().performClick()
            compose.waitForIdle()
            compose.onNodeWithText(home.getString(R.string.ttl_invisible)).performClick()
            compose.waitForIdle()
            ShadowLooper.idleMainLooper()
        }

        // without Plus, "invisible" opens the Plus upsell instead of changing the status
        pickInvisible()
        assertNotNull(plusDialog())
        compose.onNodeWithText(home.getString(R.string.promo_plus_membership_invisible_title)).assertExists()
        compose.onNodeWithText(home.getString(R.string.promo_plus_offline_title)).assertExists()
        compose.onNodeWithText(home.getString(R.string.feature_pse_maybe_later_button)).performClick()
        compose.waitForIdle()
        ShadowLooper.idleMainLooper()
        assertNull(plusDialog())
        // The server still holds ONLINE for the account, so declining changed nothing.
        assertEquals("ONLINE", StubBackend.server.store().findAccount("plus_less").onlineStatus)

        // upgrading opens the billing screen
        pickInvisible()
        compose.onNodeWithText(home.getString(R.string.feature_pse_upgrade_button)).performClick()
        compose.waitForIdle()
        ShadowLooper.idleMainLooper()
        // The queue was emptied after the tab opened, so this is the first activity started since
        // then; an activity started in the first round would be read here instead.
        val billing = shadow.nextStartedActivity
        assertEquals(BillingActivity::class.java.name, billing.component!!.className)
        // The false default means this passes only if the flag was actually set to true.
        assertEquals(true, billing.getBooleanExtra("isFromValdaZoDialog", false))
        assertNull(plusDialog())
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
