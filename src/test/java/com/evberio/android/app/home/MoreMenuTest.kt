package com.evberio.android.app.home

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.evberio.android.app.R
import com.evberio.android.app.home.HomeTabsTest.Companion.tapTab
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.more_menu.about_us.AboutUsActivity
import com.evberio.android.app.more_menu.settings.ui.SettingsActivity
import com.evberio.android.app.more_menu.support.ui.SupportActivity
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.edit.ui.EditProfileActivity
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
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
class MoreMenuTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun entriesOpenTheirScreens() {
        val scenario = SignedIn.home(user = "mo_menu")
        lateinit var home: HomeActivity
        scenario.onActivity { home = it }
        compose.tapTab(home.getString(R.string.home_tab_more))
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
        val shadow = shadowOf(home)
        while (shadow.nextStartedActivity != null) Unit

        fun tap(text: String, matcher: SemanticsMatcher = hasText(text)): android.content.Intent {
            compose.onNode(matcher).performScrollTo().performClick()
            compose.waitForIdle()
            ShadowLooper.idleMainLooper()
            return shadow.nextStartedActivity
        }

        // the header shows the own profile's name and opens the own profile for editing
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("mo_menu")).fetchSemanticsNodes().isNotEmpty() }
        val own = tap("My profile", hasText("My profile") and hasText("mo_menu"))
        assertEquals(EditProfileActivity::class.java.name, own.component!!.className)
        assertEquals(StubBackend.server.store().findAccount("mo_menu").id,
            (own.extras!!.get("EXTRA_USER") as ProfileDom).id)

        assertEquals(SettingsActivity::class.java.name,
            tap(home.getString(R.string.more_menu_mainMenu_settings_title)).component!!.className)
        assertEquals(SupportActivity::class.java.name,
            tap(home.getString(R.string.userTricks_title)).component!!.className)
        assertEquals(AboutUsActivity::class.java.name,
            tap(home.getString(R.string.more_menu_mainMenu_aboutUs_title)).component!!.className)
        // no custom-tabs browser on this device: the program's own web view opens the page
        shadowOf(home.application).declareActionUnbindable("android.support.customtabs.action.CustomTabsService")
        val privacy = tap(home.getString(R.string.more_menu_mainMenu_privacyStatement_title))
        assertEquals(home.getString(R.string.redirect_url_data_protection), privacy.getStringExtra("EXTRA_URL"))
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
