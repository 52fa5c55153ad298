/*
 * Checks that the push token reaches the stub backend's push registrations both at login and after
 * a new-token event. One token is handed to PushToken before sign-in. A different one is then
 * handed over and announced through Pushes.newToken, which runs Firebase's processor and the app's
 * messaging service.
 */
package com.evberio.android.app.push

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.evberio.android.app.auth.PushToken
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
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/** The device's push token reaches the server at login and again when Firebase hands out a new one. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushTokenTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun tokenRegisteredAtLoginAndOnNewToken() {
        val store = StubBackend.server.store()
        // Given before sign-in, since the registration checked below is the one made at login.
        PushToken.give("token-at-login")
        SignedIn.home("push_tina")
        val me = store.findAccount("push_tina")
        assertTrue(Screens.idle(compose, 10_000) { store.pushRegistrations.containsKey("token-at-login") })

        PushToken.give("token-renewed")
        // The same value was just given to PushToken and is now sent as the service's new-token
        // event.
        Pushes.newToken("token-renewed")
        assertTrue(StubBackend.server.requestLog().toString(),
            Screens.idle(compose, 10_000) { store.pushRegistrations.containsKey("token-renewed") })
        // The renewed registration's owner_id must be the signed-in account's id; the !! fails the
        // test if the entry vanished.
        assertEquals(me.id, store.pushRegistrations["token-renewed"]!!.get("owner_id").asString)
    }

    companion object {
        /**
         * Reads StubBackend.server once, before any test in the class, so it is set up before
         * sign-in needs it.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
