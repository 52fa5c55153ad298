/*
 * Delivers a PaymentStatusChanged push with isPlus true for the signed-in account, and checks that
 * the locally held account turns Plus while no notification is posted.
 */
package com.evberio.android.app.push

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.account.db.AccountProvider
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/** A payment-status push makes the signed-in account a Plus member, with no notification. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlusStatusPushTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun paymentStatusPushMakesAccountPlus() {
        Pushes.allowNotifications()
        SignedIn.home("push_paula")
        val me = StubBackend.server.store().findAccount("push_paula")
        // The starting state is asserted, so a later true can only come from the push.
        assertFalse(AccountProvider.getInstance().account.isPlusUser)

        Pushes.deliver(mapOf("eventName" to "PaymentStatusChanged", "userId" to me.id, "isPlus" to "true"))

        // The flag is polled on the main looper for up to 5,000 ms rather than read once.
        assertTrue(Screens.idle(compose, 5_000) { AccountProvider.getInstance().account.isPlusUser })
        // Notifications were allowed at the start, so an empty list means none was posted, not
        // that posting was blocked; the list is printed on failure.
        assertTrue(Pushes.notifications().toString(), Pushes.notifications().isEmpty())
    }

    companion object {
        /**
         * Reads StubBackend.server once, before any test in the class, so it is set up before
         * sign-in or the push needs it.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
