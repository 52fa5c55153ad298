/*
 * Checks that a sign-up resumed at the user-name step shows the server's refusal of a name another
 * account holds. The test stores that account on the stub server and saves the step name in the
 * sign-up preferences, then launches the sign-up activity. It continues from the resume screen and
 * types the name. It then waits for the field's error, which arrives after the typing delay and
 * the server round trip. Finally it compares the error with the string resource and checks that
 * the password section and the continue view stay disabled.
 */
package com.evberio.android.app.signup

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.databinding.FourTextBinding
import app.databinding.ProfileDetailsBinding
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.choose_username.ChooseUsernameAndPassFragment
import com.evberio.android.app.authentication.signup.resume_signup.ResumeSignupFragment
import com.evberio.android.app.authentication.signup.ui.ActivitySignup
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.Screens.waitFor
import com.evberio.android.app.start.StubBackend
import com.evberio.android.app.start.TestDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * An interrupted sign-up resumes at the step it had reached; there the server refuses a user name
 * that another account holds, the field shows why and the password stays locked.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SignupTakenNameTest {

    /**
     * The Robolectric application context, used here for preferences, strings and the launch
     * intent.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun resumedSignupRefusesATakenUserName() {
        TestDevice.prepare(context)
        // The account must exist before the name is typed, so that the server's user-name check
        // finds it; its e-mail and password play no part in the assertions.
        StubBackend.server.store().addAccount("taken_name", "taken@example.org", "Other#2026")
        // What an earlier run of the sign-up left behind (SignupPreferencesImpl's file).
        context.getSharedPreferences("romeoSignupPreference", Context.MODE_PRIVATE).edit()
            .putString("signupScreenNamePref", "CHOOSE_USERNAME").commit()

        // `use` closes the scenario at the end of the block, even when an assertion throws.
        ActivityScenario.launch<ActivitySignup>(Intent(context, ActivitySignup::class.java)).use { scenario ->
            lateinit var activity: ActivitySignup
            // onActivity hands over the running activity; `activity` must be set here before
            // `current(activity)` reads it, or lateinit throws.
            scenario.onActivity { activity = it }
            // waitFor keeps idling the main looper until the cast succeeds, so a wrong screen
            // fails after its 30 s limit with the shown texts and the server log.
            val resume = waitFor("resume screen") { current(activity) as? ResumeSignupFragment }
            // The view bound as secondText on the resume screen is the one this test relies on to
            // continue at the saved step.
            FourTextBinding.bind(resume.requireView()).secondText.performClick()

            val step = waitFor("user name step") { current(activity) as? ChooseUsernameAndPassFragment }
            val fields = ProfileDetailsBinding.bind(step.requireView())
            // The field takes focus before the text is set, as it would when a user types into it.
            fields.imageSection.input.requestFocus()
            fields.imageSection.input.setText("taken_name")
            // Moving the main looper's clock 600 ms lets work that the text change posted with a
            // delay run; waitFor then idles while the server answers.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
            // The error stays null until the refusal is applied, so the probe returns null and the
            // wait goes on.
            val error = waitFor("user name refused") { fields.imageSection.layout.error?.toString() }
            assertEquals(context.getString(R.string.signup_error_username_in_use), error)
            assertFalse(fields.firstSection.root.isEnabled)
            assertFalse(fields.titleView.isEnabled)
        }
    }

    /**
     * Unlike `step` in SignupSteps, this does not require the fragment to be resumed; a fragment
     * is returned once it has a view, and callers filter it by type with `as?`.
     */
    private fun current(activity: FragmentActivity): Fragment? {
        val host = activity.supportFragmentManager.findFragmentById(R.id.signup_nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment?.takeIf { it.view != null }
    }

    companion object {
        /**
         * Runs once before any test of the class.
         */
        @BeforeClass @JvmStatic fun startServer() {
            // Crashlytics' handler ends the JVM (System.exit) on an uncaught background exception when no default handler was set before it.
            if (Thread.getDefaultUncaughtExceptionHandler() == null) {
                // Only installed when no default handler exists; it prints the thread name and
                // stack trace and lets the run go on.
                Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("Uncaught in ${t.name}:"); e.printStackTrace() }
            }
            // The first read of StubBackend.server happens here, before any activity of the class
            // starts.
            StubBackend.server
        }
    }
}
