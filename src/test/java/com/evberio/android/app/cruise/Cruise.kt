package com.evberio.android.app.cruise

import androidx.compose.ui.test.junit4.ComposeTestRule
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.StubBackend
import org.robolectric.shadows.ShadowLooper

/** Waiting for what the cruise screens show once the app's background work comes back. */
object Cruise {

    /** Runs the main looper and Compose while network and paging work comes back. */
    fun idle(compose: ComposeTestRule, millis: Long = 1_000) {
        Screens.idle(compose, millis)
    }

    /** Waits until some window or Compose node shows text; fails with what is shown instead. */
    fun waitForText(compose: ComposeTestRule, text: String, millis: Long = 10_000): List<String> {
        val end = System.currentTimeMillis() + millis
        while (true) {
            ShadowLooper.idleMainLooper()
            compose.waitForIdle()
            val texts = Screens.texts(compose)
            if (texts.any { it.contains(text) }) return texts
            if (System.currentTimeMillis() > end) {
                throw AssertionError("\"$text\" not shown; shown: $texts; requests: ${StubBackend.server.requestLog().takeLast(25)}")
            }
            Thread.sleep(50)
        }
    }
}
