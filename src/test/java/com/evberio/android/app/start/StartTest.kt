/*
 * Checks the first-launch path under Robolectric. The manifest's launcher intent must name
 * SplashActivity. The consent agree button, a Compose node, is tapped once it appears. The
 * activity must then hold a LoginOrSignupFragment in its fragment container, and that fragment's
 * view must show the join-now title, a visible content layout and the log-in text. The server that
 * the companion's @BeforeClass starts answers the app's requests, and TestDevice.prepare fills in
 * the device values the app needs before launch.
 */
package com.evberio.android.app.start

import android.app.Activity
import android.content.Context
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.R
import com.evberio.android.app.splash.ui.SplashActivity
import loginsignup.LoginOrSignupFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun newUserAnswersConsentThenGetsLoginOrSignup() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Must run before the launch: it writes the ANDROID_ID and puts the PBEWithMD5AndDES
        // provider first in the security provider list.
        TestDevice.prepare(context)
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        ActivityScenario.launch<Activity>(launch).use { scenario ->
            val agree = context.getString(R.string.cookieconsent_agree)
            // Waits up to 15 s. With atLeastOneRootRequired = false, fetchSemanticsNodes returns
            // an empty list instead of failing while no Compose root exists yet, as on a screen
            // built from views.
            compose.waitUntil(15_000) {
                compose.onAllNodesWithText(agree).fetchSemanticsNodes(atLeastOneRootRequired = false).isNotEmpty()
            }
            compose.onNodeWithText(agree).performClick()
            var fragment: LoginOrSignupFragment? = null
            compose.waitUntil(15_000) {
                // The fragment is read on the activity's thread through onActivity and copied into
                // the outer var. The wait ends only once its view exists, so requireView below
                // does not throw.
                scenario.onActivity {
                    fragment = (it as FragmentActivity).supportFragmentManager
                        .findFragmentById(R.id.fragment_container) as? LoginOrSignupFragment
                }
                fragment?.view != null
            }
            val view = fragment!!.requireView()
            assertEquals(context.getString(R.string.join_now), view.findViewById<TextView>(R.id.title_text).text.toString())
            assertTrue(view.findViewById<android.view.View>(R.id.content_layout).isShown)
            assertTrue(Screens.texts().contains(context.getString(R.string.log_in)))
        }
    }

    /**
     * Reading the lazy server once before the class's tests starts it and sets the API host
     * properties before the application under test is created.
     */
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
