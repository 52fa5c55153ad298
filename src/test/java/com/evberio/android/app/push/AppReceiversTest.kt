/*
 * Checks two receivers with one signed-in home. UiErrorHandler.showError must end in a snackbar
 * with the tracking error text. A locale-changed broadcast, sent after switching Robolectric's
 * qualifiers to German, must set DateFormatter's locale. The snackbar check polls the texts on
 * screen; the locale check idles 500 ms and reads the language once.
 */
package com.evberio.android.app.push

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.imageformat.DateFormatter
import com.evberio.android.app.R
import com.evberio.android.app.core.utils.UiErrorHandler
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/** The receivers that the application registers: error messages as snackbars, locale changes. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppReceiversTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun errorBroadcastShowsSnackbarAndLocaleChangeSetsDateLocale() {
        SignedIn.home("push_rita")
        // The message is resolved from resources before the switch to German, so it matches the
        // text the snackbar shows.
        val message = Pushes.app.getString(R.string.error_tracking)
        UiErrorHandler.showError(Pushes.app, R.string.error_tracking, "AppReceiversTest", "tracking failed")
        assertTrue(Screens.texts(compose).toString(), Screens.idle(compose) { message in Screens.texts(compose) })

        RuntimeEnvironment.setQualifiers("de")
        // setPackage limits the broadcast to the application's own receivers.
        Pushes.app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED).setPackage(Pushes.app.packageName))
        Screens.idle(compose, 500)
        assertEquals("de", DateFormatter.locale.language)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
