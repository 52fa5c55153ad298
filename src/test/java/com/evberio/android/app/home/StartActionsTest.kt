/*
 * Checks that, on a second counted launch, signing in to home copies the system notification
 * channel settings into the app's preferences. Two registerLaunch calls stand for the earlier
 * launch and this one. Channels with importance NONE, MIN and HIGH, and the stored messages
 * preference, are set up before home starts, so they must exist before SignedIn.home. The
 * assertions expect footprints and visitors off and messages on.
 */
package com.evberio.android.app.home

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import startaction.StartActionRunner

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartActionsTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun secondLaunchCopiesSystemChannelSettingsIntoPreferences() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val prefs = EvbeRioPreferences.getInstance()
        // an earlier launch and this one, counted by the splash's call
        StartActionRunner.registerLaunch(prefs)
        StartActionRunner.registerLaunch(prefs)
        // the user turned footprints and visitors off in the system settings, messages stay on
        val manager = context.getSystemService(NotificationManager::class.java)
        // NONE and MIN are expected to read as off, and HIGH as on.
        manager.createNotificationChannel(NotificationChannel("footprints", "Footprints", NotificationManager.IMPORTANCE_NONE))
        manager.createNotificationChannel(NotificationChannel("visitors", "Visitors", NotificationManager.IMPORTANCE_MIN))
        manager.createNotificationChannel(NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_HIGH))
        // The stored messages preference starts off, while its channel is HIGH.
        prefs.setMessagesNotificationEnabled(false)

        SignedIn.home(user = "start_actions")
        // Idling lets the work posted while home starts run before the preferences are read.
        ShadowLooper.idleMainLooper()

        assertEquals(false, prefs.isFootprintNotificationEnabled)
        assertEquals(false, prefs.isVisitorsNotificationEnabled)
        assertEquals(true, prefs.isNotificationEnabled)
        assertEquals(true, EvbeRioPreferences.isPushNotificationsEnabled())
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
