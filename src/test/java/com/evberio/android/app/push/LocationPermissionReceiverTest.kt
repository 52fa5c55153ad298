/*
 * Checks that a local broadcast reporting a missing system permission makes the current activity
 * request the location permissions. After sign-in the test idles the main looper and takes the
 * foreground activity from the application. It then sends the broadcast through
 * LocalBroadcastManager, waits until Robolectric's shadow records a permission request, and
 * compares the permissions asked for.
 */
package com.evberio.android.app.push

import android.Manifest
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LocationPermissionReceiverTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun missingLocationPermissionIsRequested() {
        SignedIn.home("push_lena")
        Screens.idle(compose, 500)
        // Read after the idle, so this is the screen that SignedIn.home reached; the !! fails the
        // test if no activity is tracked.
        val home = (Pushes.app as EvbeRioApplication).currentActivity!!
        // what the location trackers send without the permission; UiErrorHandler's receiver asks for it
        assertTrue(LocalBroadcastManager.getInstance(Pushes.app)
            .sendBroadcast(Intent("ACTION_SYSTEM_PERMISSION_NOT_GRANTED").putExtra("EXTRA_PERMISSION", 123)))
        assertTrue(Screens.idle(compose, 3_000) { shadowOf(home).lastRequestedPermission != null })
        val asked = shadowOf(home).lastRequestedPermission
        // Exactly these two permissions, fine location before coarse, in this order.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), asked.requestedPermissions.toList())
    }

    companion object {
        /**
         * Reads StubBackend.server once, before any test in the class, so it is set up before
         * sign-in needs it.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
