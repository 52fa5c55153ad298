/*
 * Walks a new user through every sign-up step against the stub server, then checks the stored
 * account and profile. Setup grants permissions and enables location. It gives the server a
 * location for the device and caches a place name for it. `joinNow` then drives the launcher
 * screen's consent and join button to get the sign-up intent. Each step is reached through `step`,
 * filled through its view binding and left through its next view. Shared helpers (`waitFor`,
 * `tap`) idle the main looper between actions. After the security check, the test waits for the
 * home activity intent. It then reads the account and profile back from the server's store.
 */
package com.evberio.android.app.signup

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.databinding.CheckboxRowBinding
import app.databinding.ChoosePictureFormBinding
import app.databinding.FragmentChooseLocationSignupBinding
import app.databinding.ProfileDetailsBinding
import app.databinding.RangeFilterBinding
import app.databinding.SignupFormBinding2
import app.databinding.SliderFormBinding
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.add_profile_photo.AddProfilePhotoFragment
import com.evberio.android.app.authentication.signup.choose_username.ChooseUsernameAndPassFragment
import com.evberio.android.app.authentication.signup.create_profile.CreateProfileFragment
import com.evberio.android.app.authentication.signup.describe_yourself.DescribeYourselfFragment
import com.evberio.android.app.authentication.signup.lets_go_deeper.LetsGoDeeperFragment
import com.evberio.android.app.authentication.signup.lets_start.LetsStartFragment
import com.evberio.android.app.authentication.romeosignup.chooselocation.ChooseLocationSignupFragment
import com.evberio.android.app.authentication.signup.ui.ActivitySignup
import com.evberio.android.app.core.utils.captcha.CaptchaInterface
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.location.address.data.model.UserAddress
import com.evberio.android.app.profile.data.model.personal_information.BodyType
import com.evberio.android.app.profile.data.model.personal_information.LookingFor
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.Screens.waitFor
import com.evberio.android.app.start.StubBackend
import com.evberio.android.app.start.TestDevice
import com.google.gson.JsonObject
import loginsignup.LoginOrSignupFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * From the login-or-signup screen's "join now" through every step of the sign-up graph: each step
 * keeps what it collects in the sign-up preferences, the server checks e-mail and user name, and
 * the last step creates the account (POST v4/account) and opens home.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignupTest {

    /**
     * An empty Compose rule attaches to whatever Compose content the launched activities show;
     * `joinNow` uses it for the consent dialog.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A getter, so every use reads the store of the running stub server.
     */
    private val store get() = StubBackend.server.store()

    @Test
    fun joinNowWalksEveryStepAndCreatesTheAccount() {
        TestDevice.prepare(context)
        // Granted up front so that the location, camera and gallery steps proceed without
        // permission dialogs.
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        shadowOf(context.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // Where the server places this device by its IP, and that place's name in the device's
        // address cache (the geocoding client can't connect without Google Play services).
        store.guestLocation = JsonObject().apply { addProperty("lat", 52.52); addProperty("long", 13.40) }
        // The cached coordinates equal the server's guest location, so the location step can show
        // the cached place name for the device.
        EvbeRioPreferences.getInstance().cacheAddress(UserLocation(lat = 52.52, lon = 13.40, isSensor = false),
            UserAddress().apply { setLocationName("Berlin"); setCountryName("Germany"); updateState(UserAddress.ADDRESS_DELIVERED, System.currentTimeMillis()) },
            "signup")

        // Obtained before the sign-up scenario starts; the launcher scenario is already closed
        // when this returns.
        val signupIntent = joinNow()
        ActivityScenario.launch<ActivitySignup>(signupIntent).use { scenario ->
            lateinit var activity: ActivitySignup
            scenario.onActivity { activity = it }

            // Let's start: e-mail (checked by the server), birth date, terms.
            val start = CheckboxRowBinding.bind(step<LetsStartFragment>(activity).requireView())
            // The e-mail is set in the field; the 600 ms clock advance that follows lets its
            // delayed server check run.
            start.includedRow.editTextInputField.setText("new.sam@example.org")
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
            // Clicking the view bound as nameView opens the birth-date dialog.
            start.nameView.performClick()
            // The top-most shown window is searched, which is the dialog just opened over the
            // activity.
            val dateDialog = waitFor("date picker") { Screens.windows().lastOrNull()?.let { findDatePicker(it) } }
            // DatePicker months are zero-based, so month 4 is kept as the fifth month, which the
            // later check on the stored model expects.
            dateDialog.updateDate(1990, 4, 17)
            // `tap` looks in dialogs first and clicks the nearest clickable ancestor of the
            // matching text, so this confirms the date dialog.
            tap(context.getString(R.string.yes))
            start.checkBox.isChecked = true
            // `takeIf { it }` turns false into null, so waitFor keeps polling until Next is
            // enabled.
            waitFor("next enabled") { start.labelText.isEnabled.takeIf { it } }
            // Emptying the e-mail with the keyboard turns Next off; typing it again turns it back on.
            start.includedRow.editTextInputField.setText("")
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
            assertFalse(start.labelText.isEnabled)
            start.includedRow.editTextInputField.setText("new.sam@example.org")
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
            waitFor("next enabled again") { start.labelText.isEnabled.takeIf { it } }
            // Next is clicked only after the re-typed e-mail has been checked again.
            start.labelText.performClick()

            // Describe yourself: what the user looks for, picked in the sign-up picker dialog.
            val describe = RangeFilterBinding.bind(step<DescribeYourselfFragment>(activity).requireView())
            // The age slider keeps its own height, so Next shows below it.
            waitFor("next laid out") { describe.titleText.height.takeIf { it > 0 } }
            describe.secondOption.performClick()
            // The label comes from the enum's own resource, so the tapped text matches what the
            // picker shows.
            tap(context.getString(LookingFor.SEXDATES.valueResource))
            tap(context.getString(R.string.done))
            waitFor("looking-for chosen") { describe.titleText.isEnabled.takeIf { it } }
            describe.titleText.performClick()

            // Location: the device location (the server's location for this device) with its place name.
            val location = FragmentChooseLocationSignupBinding.bind(step<ChooseLocationSignupFragment>(activity).requireView())
            // Continue stays disabled until the step has a location, which here comes from the
            // server's guest location and the cached address.
            waitFor("location found") { location.continueButton.isEnabled.takeIf { it } }
            location.continueButton.performClick()

            // Let's go deeper: the body type from its picker.
            val deeper = SliderFormBinding.bind(step<LetsGoDeeperFragment>(activity).requireView())
            deeper.secondOption.performClick()
            tap(context.getString(BodyType.SLIM.valueResource))
            deeper.headerText.performClick()

            // Profile photo: picked through the system picker the step starts.
            val photo = step<AddProfilePhotoFragment>(activity)
            val photoForm = ChoosePictureFormBinding.bind(photo.requireView())
            // This view starts the system picture picker; idling lets the request reach the shadow
            // activity.
            photoForm.pictureView3.performClick()
            ShadowLooper.idleMainLooper()
            // Null until the picker request is recorded; the returned record carries the intent
            // that the result must answer.
            val pick = waitFor("picture picker") { shadowOf(activity).nextStartedActivityForResult }
            // The result answers the recorded request intent with RESULT_OK and a file Uri for a
            // generated PNG.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture())))
            waitFor("photo placed") { photoForm.titleView.isEnabled.takeIf { it } }
            photoForm.titleView.performClick()

            // User name and password, each checked by the server.
            val names = ProfileDetailsBinding.bind(step<ChooseUsernameAndPassFragment>(activity).requireView())
            names.imageSection.input.requestFocus()
            names.imageSection.input.setText("new_sam")
            // Until the server accepts the user name, the password section stays disabled.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
            waitFor("user name accepted") { names.firstSection.root.isEnabled.takeIf { it } }
            names.firstSection.input.requestFocus()
            names.firstSection.input.setText("Blue#Harbour77")
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
            names.secondSection.input.requestFocus()
            names.secondSection.input.setText("Blue#Harbour77")
            // The longer advance covers the second password field and any delayed handling of both
            // fields before Next is awaited.
            ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS)
            waitFor("credentials accepted") { names.titleView.isEnabled.takeIf { it } }
            val kept = context.getSharedPreferences("romeoSignupPreference", Context.MODE_PRIVATE).getString("signupModelPref", "")!!
            // The kept sign-up model is the assertion message, so a failure shows what the earlier
            // steps stored.
            assertTrue(kept, kept.contains("new.sam@example.org") && kept.contains("1990-05-17") && kept.contains("SEXDATES"))
            names.titleView.performClick()

            // Create profile: the headline, then the security check's answer, then the account.
            val create = SignupFormBinding2.bind(step<CreateProfileFragment>(activity).requireView())
            create.signupField.editText!!.setText("New in town, glad to be here")
            create.headerText.performClick()
            val webView = create.webView
            // Null until the step registers its JavaScript interface under "Android" on the
            // WebView; the cast also checks its type.
            val captcha = waitFor("security check") { shadowOf(webView).getJavascriptInterface("Android") as? CaptchaInterface }
            // Stands in for the page's message that the check was completed; the token is whatever
            // the stub server accepts.
            captcha.postMessage("""{"type":"captchaCompleted","data":"solved-token"}""")
            // The main thread answers at once, as a device's does: the sign-up chain on the io thread
            // reads the new current account (posted to the main thread) for its next request.
            var landing: Intent? = null
            // Bounded at 30 s, like waitFor.
            val end = System.currentTimeMillis() + 30_000
            while (landing == null && System.currentTimeMillis() < end) {
                // One millisecond at a time, so posts from the io thread run as soon as they
                // arrive.
                ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
                // Skips what the steps started before (the picture chooser).
                landing = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }
            }
            // A missing landing screen fails with the shown texts and the server's request log.
            assertNotNull("no landing screen; ${Screens.texts()}; ${StubBackend.server.requestLog()}", landing)
            assertEquals(HomeActivity::class.java.name, landing!!.component!!.className)
        }

        // Read after the scenario is closed; the account is looked up by the user name typed
        // earlier.
        val account = store.findAccount("new_sam")
        assertNotNull("account stored: ${StubBackend.server.requestLog()}", account)
        assertEquals("new.sam@example.org", account!!.email)
        assertEquals("1990-05-17", account.birthdate)
        assertEquals("Blue#Harbour77", account.password) // what a later login is checked against
        // The profile is kept under the account's id, separately from the account fields.
        val profile = store.profile(account.id)
        assertEquals("New in town, glad to be here", profile.get("headline").asString)
        assertTrue(profile.toString(), profile.getAsJsonObject("personal").toString().contains("SEXDATES"))
    }

    /** The login-or-signup screen (after the consent answer), its "join now" and the intent it starts. */
    private fun joinNow(): Intent {
        // The package's launch intent opens the app's launcher activity; `!!` fails the test if
        // there is none.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        ActivityScenario.launch<Activity>(launch).use { scenario ->
            val agree = context.getString(R.string.cookieconsent_agree)
            // With atLeastOneRootRequired false, the check returns an empty list instead of
            // throwing before any Compose root exists; the wait stops after 15 s.
            compose.waitUntil(15_000) {
                compose.onAllNodesWithText(agree).fetchSemanticsNodes(atLeastOneRootRequired = false).isNotEmpty()
            }
            compose.onNodeWithText(agree).performClick()
            lateinit var activity: FragmentActivity
            val fragment = waitFor("login or signup") {
                // Each poll takes the scenario's current activity again before reading its
                // fragment container.
                scenario.onActivity { activity = it as FragmentActivity }
                (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? LoginOrSignupFragment)?.takeIf { it.view != null }
            }
            // The title_text view of the login-or-signup screen is the join button.
            fragment.requireView().findViewById<View>(R.id.title_text).performClick()
            // The start may be recorded on the activity or on the application; the activity's
            // record is read first.
            return shadowOf(activity).nextStartedActivity ?: shadowOf(context as Application).nextStartedActivity
        }
    }

    /**
     * Depth first, in child order; it returns the first DatePicker found.
     */
    private fun findDatePicker(v: View): DatePicker? {
        if (v is DatePicker) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findDatePicker(v.getChildAt(i))?.let { return it }
        return null
    }

    /**
     * A 1200 by 1200 single-colour PNG in the cache directory, written anew on each call.
     */
    private fun picture(): File = File(context.cacheDir, "camera_roll.png").also { file ->
        val bitmap = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.rgb(40, 120, 200))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        /**
         * The server starts once, before any test of the class.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
