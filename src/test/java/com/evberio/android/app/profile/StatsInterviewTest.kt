/*
 * Checks the stats interview against the stub server. Remote config and two registered launches
 * let the home screen's start action open StatsInterviewActivity. Its gender answer is sent to the
 * server and then shown in the profile editor. A second run of the same interview intent picks a
 * photo on the picture card and checks that it is uploaded as the user's picture. The test moves
 * from card to card by tapping the subtitle and finds each card by the fragment tags WelcomeStat,
 * GenderStat and SelectPictureStat. Time moves forward by idling the main looper, first by a fixed
 * 11 seconds and then by polling Screens.idle.
 */
package com.evberio.android.app.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.widget.RadioButton
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.media.Media
import com.evberio.android.app.media_viewer.picture_management.albums.data.UploadPictureService
import com.evberio.android.app.profile.edit.ui.EditProfileActivity
import com.evberio.android.app.profile.interview.ui.StatsInterviewActivity
import com.evberio.android.app.push.Pushes
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import startaction.StartActionRunner
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StatsInterviewTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun theStartActionOpensTheInterviewAndAnAnswerIsSaved() {
        // remote config turns the interview on; this is the second launch (the splash counts them)
        FirebaseRemoteConfig.getInstance().setFetchedValues(mapOf("show_stats_interview" to true))
        val prefs = EvbeRioPreferences.getInstance()
        StartActionRunner.registerLaunch(prefs)
        StartActionRunner.registerLaunch(prefs)
        Pushes.startProcessLifecycle()
        val home = SignedIn.home("stella_stats")
        val me = ProfileScreens.store.findAccount("stella_stats")
        lateinit var activity: HomeActivity
        // home's activity is kept so that later steps can read the activities and services it
        // started through its shadow.
        home.onActivity { activity = it }

        // the start action runs 10 s after home scheduled it, loads the own profile and opens the interview
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        var started: Intent? = null
        Screens.idle(compose, 10_000) {
            // generateSequence pops started intents until one is null. firstOrNull stops at the
            // first interview intent, so any others started before it are dropped.
            generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == StatsInterviewActivity::class.java.name }?.let { started = it }
            started != null
        }
        assertTrue(StubBackend.server.requestLog().toString(), started != null)
        // A var, because the same intent is launched again for the second run further down.
        var interview = ActivityScenario.launch<StatsInterviewActivity>(started!!)

        // the welcome card first, then (after the picture card, if the profile has no picture) the gender card
        fun next() = interview.onActivity { it.binding.subtitleText.performClick() }
        // Returns the view of the fragment with that tag, or null while that fragment is not added
        // or has no view yet.
        fun card(name: String): android.view.View? {
            var view: android.view.View? = null
            interview.onActivity { view = it.supportFragmentManager.findFragmentByTag(name)?.view }
            return view
        }
        assertTrue(Screens.texts().toString(), Screens.idle(compose, 5_000) { card("WelcomeStat") != null && Screens.texts().contains("Welcome") })
        val man = activity.getString(R.string.gender_man)
        // Looks up the localized "man" text inside the gender card. filterIsInstance keeps only
        // radio buttons, so a label with the same text is skipped.
        fun option(): RadioButton? = card("GenderStat")?.let { v ->
            val out = ArrayList<android.view.View>()
            v.findViewsWithText(out, man, android.view.View.FIND_VIEWS_WITH_TEXT)
            out.filterIsInstance<RadioButton>().firstOrNull()
        }
        fun tags(): List<String?> { var t = emptyList<String?>(); interview.onActivity { t = it.supportFragmentManager.fragments.map { f -> f.tag } }; return t }
        // At most two taps. Without a picture the path is welcome, then picture, then gender. If
        // the gender card shows after the first tap, the second round does nothing.
        repeat(2) { if (card("GenderStat") == null) { next(); Screens.idle(compose, 1_000) } }
        assertTrue(tags().toString() + Screens.texts(), Screens.idle(compose, 5_000) { option() != null && Screens.texts().contains("Your gender") })

        // the answer is stored on the server when the next card comes
        interview.onActivity { option()!!.performClick() }
        // The click is allowed to settle before next() moves on, which is when the answer goes to
        // the server.
        Screens.idle(compose, 1_000)
        next()
        // A lambda, so each call reads the store afresh and the poll sees the server's update.
        val personal = { ProfileScreens.store.profile(me.id).getAsJsonObject("personal") }
        fun gender() = personal().getAsJsonObject("gender_orientation")?.get("gender")?.asString
        Screens.idle(compose, 10_000) { gender() == "MAN" }
        assertEquals(StubBackend.server.requestLog().toString(), "MAN", gender())
        // The answer must reach the server through a PUT on the own profile, not only appear in
        // the local state.
        assertTrue(StubBackend.server.requestLog().any { it.startsWith("PUT /v4/profiles/me") })

        // closing the interview opens the own profile for editing, which shows the answer
        interview.onActivity { it.supportFragmentManager.fragments.last().requireView().findViewById<android.view.View>(R.id.image_view).performClick() }
        // The click above is on the close control of the last fragment. The wait then picks up the
        // editor it starts.
        var edit: Intent? = null
        Screens.idle(compose, 5_000) {
            // nextStartedActivity pops the intent, so a later poll would return null. The elvis
            // operator keeps the first non-null result.
            interview.onActivity { a -> edit = edit ?: shadowOf(a).nextStartedActivity }
            edit != null
        }
        assertEquals(EditProfileActivity::class.java.name, edit!!.component!!.className)
        val profile = ActivityScenario.launch<EditProfileActivity>(edit!!)
        fun rows(): List<String> {
            var texts = emptyList<String>()
            // recycler_view_3 is read through listTexts on a tall layout, so rows further down are
            // drawn too.
            profile.onActivity { texts = ProfileScreens.listTexts(it.findViewById(R.id.recycler_view_3)) }
            return texts
        }
        Screens.idle(compose, 10_000) { rows().contains(man) }
        assertTrue(rows().toString(), rows().contains(man))

        // the interview again: the user, who has no profile picture, picks a photo on the picture
        // card and closes the interview at once; the photo is uploaded as the profile picture
        interview = ActivityScenario.launch(started!!)
        // card, tags and next all read from interview, so after the relaunch they see the new
        // activity.
        assertTrue(Screens.idle(compose, 5_000) { card("WelcomeStat") != null })
        next()
        // A single tap from welcome must reach the picture card, because this user still has no
        // picture.
        assertTrue(tags().toString(), Screens.idle(compose, 5_000) { card("SelectPictureStat") != null })
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        card("SelectPictureStat")!!.findViewById<android.view.View>(R.id.statPicture_slot).performClick()
        val photo = Uri.fromFile(Media.photo("me.jpg", Color.BLUE))
        // The tap on the slot started an activity for a result. receiveResult answers it with
        // RESULT_OK and the photo Uri, as a picker would.
        interview.onActivity {
            val pick = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        }
        // image_view on the picture card closes the interview right after the pick.
        card("SelectPictureStat")!!.findViewById<android.view.View>(R.id.image_view).performClick()
        // Pops started services until the first UploadPictureService intent appears.
        val upload = generateSequence { shadowOf(activity.application).nextStartedService }
            .firstOrNull { it.component?.className == UploadPictureService::class.java.name }
        assertEquals("the picked photo is not uploaded", photo, upload?.getParcelableExtra<Uri>("EXTRA_PICTURE_URL"))
        // Robolectric does not run a started service by itself. The test builds it from the
        // captured intent and delivers the command with flags 0 and start id 1.
        Robolectric.buildService(UploadPictureService::class.java, upload).create().startCommand(0, 1)
        fun mine() = ProfileScreens.store.pictures.values.filter { it.get("owner_id").asString == me.id }
        Screens.idle(compose, 15_000) { mine().isNotEmpty() }
        // Exactly one picture owned by the user, so a duplicate upload would fail here.
        assertEquals(StubBackend.server.requestLog().toString(), 1, mine().size)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
