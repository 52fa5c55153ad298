package com.evberio.android.app.signup

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.databinding.ChoosePictureFormBinding
import app.databinding.FourTextBinding
import app.databinding.SettingsPanelBinding
import app.databinding.SliderFormBinding
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.add_profile_photo.AddProfilePhotoFragment
import com.evberio.android.app.authentication.signup.lets_go_deeper.LetsGoDeeperFragment
import com.evberio.android.app.authentication.signup.lifestyle.LifestyleSignupFragment
import com.evberio.android.app.authentication.signup.resume_signup.ResumeSignupFragment
import com.evberio.android.app.authentication.signup.ui.ActivitySignup
import com.evberio.android.app.profile.data.model.personal_information.Interests
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
import com.evberio.android.app.start.TestDevice
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowLooper

/**
 * A sign-up looking for friendship goes from "let's go deeper" to the lifestyle step (ratings and
 * interests, kept in the sign-up preferences) and from there to the profile photo step.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SignupLifestyleTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs get() = context.getSharedPreferences("romeoSignupPreference", Context.MODE_PRIVATE)

    @Test
    fun friendshipSignupPassesTheLifestyleStep() {
        TestDevice.prepare(context)
        // What the earlier steps of this sign-up kept (SignupPreferencesImpl's file).
        prefs.edit().putString("signupScreenNamePref", "GO_DEEPER")
            .putString("signupModelPref", """{"emailAddress":"friend@example.org","dateOfBirth":"1991-03-02","termsAccepted":true,"latitude":52.52,"longitude":13.4,"lookingFor":["FRIENDSHIP"]}""")
            .commit()

        ActivityScenario.launch<ActivitySignup>(Intent(context, ActivitySignup::class.java)).use { scenario ->
            lateinit var activity: ActivitySignup
            scenario.onActivity { activity = it }
            FourTextBinding.bind(step<ResumeSignupFragment>(activity).requireView()).secondText.performClick()
            SliderFormBinding.bind(step<LetsGoDeeperFragment>(activity).requireView()).headerText.performClick()

            val lifestyle = SettingsPanelBinding.bind(step<LifestyleSignupFragment>(activity).requireView())
            lifestyle.rowOne.label.text.let { assertTrue(it.toString(), it == context.getString(R.string.clubbing_label)) }
            lifestyle.rowOne.radioGroup.check(R.id.radio_button_5)
            lifestyle.actionTwo.performClick()
            tap(context.getString(Interests.values().first().valueResource))
            tap(context.getString(R.string.done))
            lifestyle.titleText.performClick()

            step<AddProfilePhotoFragment>(activity).requireView().let(ChoosePictureFormBinding::bind)
            val kept = prefs.getString("signupModelPref", "")!!
            assertTrue(kept, kept.contains("\"clubbing\":1.0") && kept.contains(Interests.values().first().name))
            assertTrue(prefs.getString("signupScreenNamePref", ""), prefs.getString("signupScreenNamePref", "") == "ADD_PROFILE_PHOTO")
        }
    }

    private inline fun <reified T : Fragment> step(activity: FragmentActivity): T = waitFor(T::class.java.simpleName) {
        val host = activity.supportFragmentManager.findFragmentById(R.id.signup_nav_host_fragment) as NavHostFragment
        host.childFragmentManager.primaryNavigationFragment?.takeIf { it.view != null && it.isResumed } as? T
    }

    /** Taps the shown view with this text (dialogs first), or its clickable parent. */
    private fun tap(text: String) {
        val target = waitFor("\"$text\" shown") {
            fun find(v: View): View? {
                if (!v.isShown) return null
                if (v is TextView && v.text.toString().equals(text, ignoreCase = true)) return v
                if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
                return null
            }
            Screens.windows().reversed().firstNotNullOfOrNull(::find)
        }
        var view = target
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun <T> waitFor(what: String, probe: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            probe()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("$what did not happen; screen: ${Screens.texts()}; server: ${StubBackend.server.requestLog()}")
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
