/*
 * A signed-in user starts online on the stub server, opens the More tab, taps the online-status
 * entry and picks the "online on a date" option in the dialog. The test expects the stub account's
 * status to become DATE after a PUT to /v4/online-status/DATE, and the dialog to close with the
 * menu showing the chosen option's text.
 */
package com.evberio.android.app.auth

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.R
import com.evberio.android.app.home.HomeTabsTest.Companion.tapTab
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

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnlineStatusTest {

    @get:Rule val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun pickingOwnStatusInTheDialogPutsItOnTheServer() {
        SignedIn.home("status_sue")
        val me = StubBackend.server.store().findAccount("status_sue")
        // Precondition: the stub account starts as ONLINE, so a later DATE can only come from this
        // dialog.
        assertEquals("ONLINE", me.onlineStatus)
        compose.tapTab(context.getString(R.string.home_tab_more))
        compose.onNodeWithText(context.getString(R.string.more_menu_status_details_MD_deviceOnline_labelText)).performClick()
        val title = context.getString(R.string.profile__set_online_status_pop_title)
        // The entry opens the dialog, which is taken as shown once its title text appears among
        // the screen's texts.
        Screens.stepUntil(compose) { Screens.texts(compose).contains(title) }
        val date = context.getString(R.string.ttl_now_online_on_a_date)
        compose.onNodeWithText(date).performClick()
        // The choice reaches the stub server after the click, so the test polls the account's
        // status rather than checking it at once.
        Screens.stepUntil(compose) { me.onlineStatus == "DATE" }
        assertTrue(StubBackend.server.requestLog().contains("PUT /v4/online-status/DATE"))
        // The dialog closes and the menu shows the new status.
        Screens.stepUntil(compose) { Screens.texts(compose).let { date in it && title !in it } }
    }


    companion object {
        /**
         * Any work done on the stub server's first access happens here, before the class's first
         * test.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
