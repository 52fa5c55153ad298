/*
 * Starts the app from its launcher intent and accepts the cookie consent. It waits for
 * LoginOrSignupFragment to have a view in the fragment container, then clicks its two views. Each
 * click is checked by the class name of the activity it starts: LoginActivity first, then
 * ActivitySignup.
 */
package com.evberio.android.app.auth

import android.app.Activity
import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.R
import com.evberio.android.app.authentication.login.ui.LoginActivity
import com.evberio.android.app.authentication.signup.ui.ActivitySignup
import com.evberio.android.app.start.StubBackend
import com.evberio.android.app.start.TestDevice
import loginsignup.LoginOrSignupFragment
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginOrSignupTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun logInOpensLoginAndJoinNowOpensSignup() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        TestDevice.prepare(context)
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // The launcher intent is launched as a plain Activity, since only the cookie consent and
        // the fragment container are used, not the activity's class.
        ActivityScenario.launch<Activity>(launch).use { scenario ->
            val agree = context.getString(R.string.cookieconsent_agree)
            // The consent text has to appear before anything else is reached; the wait allows 15
            // seconds and tolerates having no Compose root yet.
            compose.waitUntil(15_000) {
                compose.onAllNodesWithText(agree).fetchSemanticsNodes(atLeastOneRootRequired = false).isNotEmpty()
            }
            compose.onNodeWithText(agree).performClick()
            var activity: FragmentActivity? = null
            compose.waitUntil(15_000) {
                scenario.onActivity { activity = it as FragmentActivity }
                (activity!!.supportFragmentManager.findFragmentById(R.id.fragment_container) as? LoginOrSignupFragment)?.view != null
            }
            val view = activity!!.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
            val shadow = shadowOf(activity)
            // Drops starts recorded so far, such as those from the launch, so the next read is the
            // one the click causes.
            shadow.clearNextStartedActivities()
            view.findViewById<android.view.View>(R.id.content_layout).performClick()
            assertEquals(LoginActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
            view.findViewById<android.view.View>(R.id.title_text).performClick()
            // The signup start may be recorded on the activity or on the application, so the
            // activity's queue is read first and the application's second.
            val signup = shadow.nextStartedActivity ?: shadowOf(context as android.app.Application).nextStartedActivity
            assertEquals(ActivitySignup::class.java.name, signup.component!!.className)
        }
    }

    companion object {
        /**
         * Any work done on the stub server's first access happens here, before the class's first
         * test.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
