/*
 * Opens settings from home, launches the started intent in its own scenario, then walks through
 * the notifications entry and the preferences page. Notifications must hand off to the system's
 * notification settings for this package. Units and grid type must show their stored values, and
 * any change must be written to a per-account shared preferences file. The account id from the
 * stub server's store names that file, so the assertions read the same preferences the screen
 * writes.
 */
package com.evberio.android.app.home

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.moremenu.openSettings
import com.evberio.android.app.R
import com.evberio.android.app.more_menu.settings.ui.SettingsActivity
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
class SettingsTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun preferencesShowAndSaveUnitsAndGrid() {
        val home = SignedIn.home(user = "set_tings")
        var started: Intent? = null
        // openSettings only starts an activity, and Robolectric does not run started activities,
        // so the intent is taken from the shadow and launched separately.
        home.onActivity { openSettings(it); started = shadowOf(it).nextStartedActivity }
        val scenario = ActivityScenario.launch<SettingsActivity>(started!!)
        ShadowLooper.idleMainLooper()
        lateinit var activity: SettingsActivity
        scenario.onActivity { activity = it }
        fun text(id: Int) = activity.getString(id)
        fun tap(id: Int) {
            // onFirst taps the first node when the same text appears in more than one node.
            compose.onAllNodesWithText(text(id)).onFirst().performClick()
            compose.waitForIdle(); ShadowLooper.idleMainLooper()
        }
        // The file name is the fixed prefix followed by the account's id.
        val userPrefs = activity.getSharedPreferences(
            "planetromeouser" + StubBackend.server.store().findAccount("set_tings").id, Context.MODE_PRIVATE)

        compose.onNodeWithText(text(R.string.settings)).assertExists()
        compose.onNodeWithText(text(R.string.more_menu_account)).assertExists()
        tap(R.string.settings_menu_notifications)
        val notifications = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.action)
        assertEquals(activity.packageName, notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        // preferences: the stored units (metric by default) and grid type, then a change of each
        tap(R.string.settings_menu_preferences)
        compose.onNodeWithText(text(R.string.preferences_units_title)).assertExists()
        // Metric is shown here, before anything has been changed.
        compose.onNodeWithText(text(R.string.preferences_units_metric_summary)).assertExists()
        tap(R.string.preferences_units_title)
        tap(R.string.preferences_units_imperial)
        compose.onNodeWithText(text(R.string.preferences_units_imperial_summary)).assertExists()
        // With a default of true, this passes only if false was actually written.
        assertEquals(false, userPrefs.getBoolean("pref_is_si", true))

        tap(R.string.preferences_radar_grid_title)
        tap(R.string.more_settings_view_type_list)
        compose.onNodeWithText(text(R.string.grid_type_list)).assertExists()
        // With a null default, this passes only if LIST was actually saved.
        assertEquals("LIST", userPrefs.getString("pref_user_list_columns", null))

        // favourite stats open from the preferences
        tap(R.string.preferences_favorite_stats_title)
        compose.onNodeWithText(text(R.string.fav_stats_info_text)).assertExists()
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
