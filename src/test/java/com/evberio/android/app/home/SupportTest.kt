/*
 * Opens support from home with the rate-the-app remote configuration flag on, launches the started
 * SupportActivity and checks its two entries. Rate us must start an ACTION_VIEW intent for the
 * store's details page of this package. Get support opens a page of options and sets the support
 * identity to the signed-in account's name. Its help-centre option then starts HelpCenterActivity
 * with contact-us hidden. Each started activity is read from the Robolectric shadow right after
 * its tap.
 */
package com.evberio.android.app.home

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.moremenu.openSupport
import com.evberio.android.app.R
import com.evberio.android.app.more_menu.support.ui.SupportActivity
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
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
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk
import zendesk.support.guide.HelpCenterActivity

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SupportTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun rateUsOpensTheStorePageAndGetSupportTheHelpCentre() {
        val home = SignedIn.home(user = "sup_port")
        // the remote configuration switches "rate the app" on
        FirebaseRemoteConfig.getInstance().setFetchedValues(mapOf("rate_the_app" to true))
        FirebaseRemoteConfig.getInstance().activate()
        var started: Intent? = null
        // openSupport only starts an activity; the intent is taken from the shadow and launched as
        // its own scenario.
        home.onActivity { openSupport(it); started = shadowOf(it).nextStartedActivity }
        val support = ActivityScenario.launch<SupportActivity>(started!!)
        ShadowLooper.idleMainLooper()
        lateinit var activity: SupportActivity
        support.onActivity { activity = it }
        compose.onNodeWithText(activity.getString(R.string.title_support)).assertExists()

        compose.onNodeWithText(activity.getString(R.string.item_rate_us)).performClick()
        compose.waitForIdle()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The URI is built from the app's package name.
        assertEquals("market://details?id=${activity.packageName}", store.dataString)

        compose.onNodeWithText(activity.getString(R.string.item_get_support_)).performClick()
        compose.waitForIdle()
        ShadowLooper.idleMainLooper()
        compose.onNodeWithText(activity.getString(R.string.support_title_title)).assertExists()
        // the help centre is opened for the signed-in user
        assertEquals("sup_port", (Zendesk.INSTANCE.identity as AnonymousIdentity).name)
        compose.onNodeWithText(activity.getString(R.string.support_option_help_center)).performClick()
        compose.waitForIdle()
        val help = shadowOf(activity).nextStartedActivity
        assertEquals(HelpCenterActivity::class.java.name, help.component!!.className)
        // With a default of true, this passes only if the extra was set to false.
        assertEquals(false, help.getBooleanExtra(HelpCenterActivity.EXTRA_CONTACT_US_VISIBLE, true))
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
