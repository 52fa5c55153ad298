/*
 * Checks reporting another account's picture after a captcha. With the remote-config flag enabled,
 * the report button appears in the feed. Confirming the abuse dialog must open a WebView. The test
 * posts a completion message straight to the JavaScript interface the app registered on it under
 * the name Android. The signed-in account's stored profile must then gain a reverification object
 * carrying the picture's auth_token and the posted token, and the WebView must go away.
 */
package com.evberio.android.app.media

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import com.evberio.android.app.core.utils.captcha.CaptchaInterface
import com.evberio.android.app.cruise.Others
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReportPictureTest {

    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Any query failure counts as not found, so the helper works as a polling condition.
     */
    private fun has(matcher: androidx.compose.ui.test.SemanticsMatcher) =
        runCatching { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)

    /**
     * Searches every window depth-first, dialogs included, and returns the first WebView found, or
     * null when none exists.
     */
    private fun webView(): WebView? {
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return Screens.windows().firstNotNullOfOrNull(::find)
    }

    @Test
    fun reportTheirPictureAfterTheCaptcha() {
        // The flag is set and activated before the album is opened.
        FirebaseRemoteConfig.getInstance().setFetchedValues(mapOf("show_report_picture_on_feed" to true))
        FirebaseRemoteConfig.getInstance().activate()
        val store = StubBackend.server.store()
        val home = SignedIn.home("rex_reporter")
        val me = store.findAccount("rex_reporter")
        val (owner, _) = Others.account("ova_owner")
        val album = store.addAlbum(owner.id, "Garden", null, "PUBLIC")
        val picture = store.addPicture(owner.id, album.get("id").asString, null, Media.photo("g.jpg", Color.YELLOW).readBytes())

        Media.openTheirAlbum(home, owner.id, album.get("id").asString, "Garden")
        Media.idle(until = { has(hasContentDescription("Report picture button")) }, millis = 15_000)
        compose.onNode(hasContentDescription("Report picture button")).performClick()
        Media.idle(until = { has(hasText("Abuse confirm")) })
        compose.onNode(hasText("Abuse confirm")).performClick()
        Screens.idle(compose, millis = 8_000, until = { webView() != null })
        assertTrue(Screens.windows().map { it.javaClass.name }.toString() + Screens.texts(compose), webView() != null)
        // the captcha page's part: its completion posts the solved token to the app's bridge
        val bridge = shadowOf(webView()!!).getJavascriptInterface("Android") as CaptchaInterface
        // The posted data string is what must later arrive as the report's security_token.
        bridge.postMessage("""{"type":"captchaCompleted","data":"solved-captcha"}""")

        // Waits on the store, so the report counts as sent only once the profile has the
        // reverification entry.
        Media.idle(until = { store.profile(me.id).has("reverification") }, millis = 10_000)
        val report = store.profile(me.id).getAsJsonObject("reverification")
        assertEquals(picture.get("auth_token").asString, report.get("auth_token").asString)
        assertEquals("solved-captcha", report.get("security_token").asString)
        // The WebView disappearing from all windows shows that the captcha view closed after the
        // report.
        Media.idle(until = { webView() == null })
        assertTrue(Screens.texts(compose).toString(), webView() == null)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
