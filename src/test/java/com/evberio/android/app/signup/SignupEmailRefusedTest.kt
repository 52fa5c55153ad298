/*
 * Checks that the first sign-up step refuses an e-mail address another account already uses. It
 * seeds that account, launches the sign-up activity and ticks the step's checkbox. It then types
 * the same address and lets 600 ms of main looper time pass. waitFor is given blocks that return
 * null until ready, first to get the step's view and then to read the field's error text. The
 * error wording is compared exactly, and the step's label must stay disabled.
 */
package com.evberio.android.app.signup

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.databinding.CheckboxRowBinding
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.lets_start.LetsStartFragment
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

/** The first sign-up step: the server refuses an e-mail address that another account uses; Next stays off. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SignupEmailRefusedTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun usedEmailIsRefused() {
        TestDevice.prepare(context)
        StubBackend.server.store().addAccount("early_bird", "early@example.org", "Early#2026")
        ActivityScenario.launch<ActivitySignup>(Intent(context, ActivitySignup::class.java)).use { scenario ->
            lateinit var activity: FragmentActivity
            scenario.onActivity { activity = it }
            // The block is null until the nav host's primary fragment is a LetsStartFragment with
            // a view, so binding waits for the step to be shown.
            val start = CheckboxRowBinding.bind(waitFor("first step") {
                val host = activity.supportFragmentManager.findFragmentById(R.id.signup_nav_host_fragment) as NavHostFragment
                (host.childFragmentManager.primaryNavigationFragment as? LetsStartFragment)?.view
            })
            start.checkBox.isChecked = true
            start.includedRow.editTextInputField.setText("early@example.org")
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
            // The error is read as a string or null, so waiting ends once the server's refusal has
            // been placed on the field.
            val error = waitFor("e-mail refused") { start.includedRow.textInputLayout.error?.toString() }
            assertEquals("This e-mail address is already used.", error)
            // labelText is the control the class comment calls Next; it must stay disabled after
            // the refusal.
            assertFalse(start.labelText.isEnabled)
        }
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
