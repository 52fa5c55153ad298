/*
 * Walks a friendship sign-up from the go-deeper step to the home screen and checks that the server
 * keeps the lifestyle answers. It first writes the sign-up preference file so the activity resumes
 * at go-deeper with a saved model. It then drives each step through its view binding: the sliders,
 * whose drawn labels are captured by a recording Canvas, and the lifestyle rating and first
 * interest. After those come a generated photo delivered as a picker result, user name and
 * password, and the profile text with a captcha message posted to its JavaScript interface. Before
 * the photo step the preference model must hold the answers, and after the activity closes the
 * stub server's new profile must hold them too.
 */
package com.evberio.android.app.signup

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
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
import app.databinding.ProfileDetailsBinding
import app.databinding.SignupFormBinding2
import app.databinding.FourTextBinding
import app.databinding.SettingsPanelBinding
import app.databinding.SliderFormBinding
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.add_profile_photo.AddProfilePhotoFragment
import com.evberio.android.app.authentication.signup.choose_username.ChooseUsernameAndPassFragment
import com.evberio.android.app.authentication.signup.create_profile.CreateProfileFragment
import com.evberio.android.app.authentication.signup.lets_go_deeper.LetsGoDeeperFragment
import com.evberio.android.app.authentication.signup.lifestyle.LifestyleSignupFragment
import com.evberio.android.app.authentication.signup.resume_signup.ResumeSignupFragment
import com.evberio.android.app.authentication.signup.ui.ActivitySignup
import com.evberio.android.app.core.utils.captcha.CaptchaInterface
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.profile.data.model.personal_information.Interests
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.Screens.waitFor
import com.evberio.android.app.start.StubBackend
import com.evberio.android.app.start.TestDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * A sign-up looking for friendship goes from "let's go deeper" to the lifestyle step (ratings and
 * interests, kept in the sign-up preferences), then through photo, user name and profile to home;
 * the server keeps the lifestyle answers in the new profile.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SignupLifestyleTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A getter, so each use opens the preference file afresh and sees whatever the sign-up wrote
     * last.
     */
    private val prefs get() = context.getSharedPreferences("romeoSignupPreference", Context.MODE_PRIVATE)

    @Test
    fun friendshipSignupPassesTheLifestyleStep() {
        TestDevice.prepare(context)
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        // What the earlier steps of this sign-up kept (SignupPreferencesImpl's file).
        prefs.edit().putString("signupScreenNamePref", "GO_DEEPER")
            .putString("signupModelPref", """{"emailAddress":"friend@example.org","dateOfBirth":"1991-03-02","termsAccepted":true,"latitude":52.52,"longitude":13.4,"lookingFor":["FRIENDSHIP"]}""")
            .commit()

        ActivityScenario.launch<ActivitySignup>(Intent(context, ActivitySignup::class.java)).use { scenario ->
            lateinit var activity: ActivitySignup
            scenario.onActivity { activity = it }
            // A saved screen makes the resume step appear first; tapping its second text leads to
            // the go-deeper step.
            FourTextBinding.bind(step<ResumeSignupFragment>(activity).requireView()).secondText.performClick()
            val deeper = SliderFormBinding.bind(step<LetsGoDeeperFragment>(activity).requireView())
            // The sliders start in feet and inches and pounds, as their labels say: 170 cm shows as 5'7" and 70 kg as 154 lbs.
            deeper.volumeSlider.setMinValueAnimated(170f, false)
            // For the trace below: 170 cm is 66.9 in, shown as 5'7", and 70 kg times 2.2046 is
            // 154.3, shown as 154 lbs.
            deeper.brightnessSlider.setMinValueAnimated(70f, false)
            val shown = StringBuilder()
            // This canvas records each drawText call's text followed by '|' instead of drawing it,
            // so the sliders' labels can be read as strings.
            val canvas = object : Canvas(Bitmap.createBitmap(1080, 400, Bitmap.Config.ARGB_8888)) {
                override fun drawText(text: String, x: Float, y: Float, paint: Paint) { shown.append(text).append('|') }
            }
            deeper.volumeSlider.draw(canvas)
            deeper.brightnessSlider.draw(canvas)
            assertTrue(shown.toString(), shown.contains("5'7\" ft/in|") && shown.contains("154 lbs|"))
            deeper.headerText.performClick()

            val lifestyle = SettingsPanelBinding.bind(step<LifestyleSignupFragment>(activity).requireView())
            lifestyle.rowOne.label.text.let { assertTrue(it.toString(), it == context.getString(R.string.clubbing_label)) }
            // This is the choice the saved model later holds as clubbing 1.0.
            lifestyle.rowOne.radioGroup.check(R.id.radio_button_5)
            lifestyle.actionTwo.performClick()
            tap(context.getString(Interests.values().first().valueResource))
            tap(context.getString(R.string.done))
            lifestyle.titleText.performClick()

            // Photo, user name and password, profile: the steps SignupTest walks, then home.
            val photo = ChoosePictureFormBinding.bind(step<AddProfilePhotoFragment>(activity).requireView())
            // The model is read on arriving at the photo step, after the lifestyle step has
            // written it.
            val kept = prefs.getString("signupModelPref", "")!!
            assertTrue(kept, kept.contains("\"clubbing\":1.0") && kept.contains(Interests.values().first().name))
            photo.pictureView3.performClick()
            val pick = waitFor("picture picker") { shadowOf(activity).nextStartedActivityForResult }
            // The picker intent is only recorded, so a result with the generated PNG's file URI is
            // delivered by hand.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture())))
            // takeIf turns false into null, so waitFor keeps polling until the continue control is
            // enabled.
            waitFor("photo placed") { photo.titleView.isEnabled.takeIf { it } }
            photo.titleView.performClick()
            val names = ProfileDetailsBinding.bind(step<ChooseUsernameAndPassFragment>(activity).requireView())
            // Fields are filled in order (user name, password, repeated password), each only after
            // it becomes enabled.
            for ((field, text) in listOf(names.imageSection to "new_friend", names.firstSection to "Green#Valley88", names.secondSection to "Green#Valley88")) {
                waitFor("field open") { field.root.isEnabled.takeIf { it } }
                field.input.requestFocus()
                field.input.setText(text)
                // 1.6 s of looper time passes after each entry before the next field is awaited.
                ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS)
            }
            waitFor("credentials accepted") { names.titleView.isEnabled.takeIf { it } }
            names.titleView.performClick()
            val create = SignupFormBinding2.bind(step<CreateProfileFragment>(activity).requireView())
            create.signupField.editText!!.setText("Looking for friends")
            create.headerText.performClick()
            // The captcha interface is looked up under the name "Android" on the step's WebView;
            // the wait ends once it is registered.
            val captcha = waitFor("security check") { shadowOf(create.webView).getJavascriptInterface("Android") as? CaptchaInterface }
            // A completion message with a token is posted straight to the interface, as the page's
            // script would post it.
            captcha.postMessage("""{"type":"captchaCompleted","data":"solved-token"}""")
            var landing: Intent? = null
            val end = System.currentTimeMillis() + 30_000
            // For up to 30 s of wall time the looper advances 1 ms per pass. All recorded intents
            // are drained each time, and only one with a component counts as the landing screen.
            while (landing == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
                landing = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }
            }
            assertEquals(HomeActivity::class.java.name, landing?.component?.className)
        }
        val store = StubBackend.server.store()
        // Read after the scenario has closed, from the profile the server created for the chosen
        // user name.
        val hobby = store.profile(store.findAccount("new_friend").id).getAsJsonObject("hobby")
        assertTrue(hobby.toString(), hobby.get("clubbing").asFloat == 1.0f && hobby.toString().contains(Interests.values().first().name))
    }

    /**
     * A 1200×1200 single-colour PNG in the cache directory, used as the picked photo.
     */
    private fun picture(): File = File(context.cacheDir, "friend.png").also { file ->
        Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40, 160, 90)) }
            .compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
