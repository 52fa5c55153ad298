package com.evberio.android.app.home

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.core.ui.RomeoWebViewActivity
import app.moremenu.openAboutUs
import com.evberio.android.app.R
import com.evberio.android.app.more_menu.about_us.AboutUsActivity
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
class AboutUsTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun aboutUsShowsItsLinksAndOpensThem() {
        val home = SignedIn.home(user = "ab_out")
        var started: Intent? = null
        home.onActivity { openAboutUs(it); started = shadowOf(it).nextStartedActivity }
        assertEquals(AboutUsActivity::class.java.name, started!!.component!!.className)
        val about = ActivityScenario.launch<AboutUsActivity>(started!!)
        ShadowLooper.idleMainLooper()
        lateinit var activity: AboutUsActivity
        about.onActivity { activity = it }
        compose.onNodeWithText(activity.getString(R.string.about_us_navigation_bar_title)).assertExists()
        compose.onNodeWithText(activity.getString(R.string.about_us_robo_title)).assertExists()
        compose.onNodeWithText(activity.getString(R.string.about_us_privacy_statement_title)).assertExists()
        compose.onNodeWithText(activity.getString(R.string.about_us_terms_of_service_title)).performClick()
        compose.waitForIdle()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(RomeoWebViewActivity::class.java.name, web.component!!.className)
        assertEquals(activity.getString(R.string.about_us_terms_of_service_subtitle), web.getStringExtra("EXTRA_URL"))
        compose.onNodeWithContentDescription("back button").performClick()
        compose.waitForIdle()
        assert(activity.isFinishing)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
