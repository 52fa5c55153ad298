/*
 * Checks that a guide link opens in the app's own web view activity when no Custom Tabs service
 * can be bound, and that the page's script bridge answers only while the app's host is loaded. The
 * started intent is captured from the home activity and launched again as its own scenario, whose
 * web view shadow supplies the loaded URL, the headers, the bridge object and the client.
 */
package com.evberio.android.app.travel

import android.app.Activity
import android.preference.PreferenceManager
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import app.core.support.Navigator2
import com.evberio.android.app.R
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.evberio.android.app.travel.travel_overview.ui.SpartacusWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class TravelGuideTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun travelGuidePageOpensInTheAppsWebView() {
        lateinit var home: Activity
        SignedIn.home("gus_guide").onActivity { home = it }
        val url = "https://${StubBackend.server.hostAndPort()}/guide/lisbon"
        // without a Custom Tabs browser the guide opens in the app's own web view
        shadowOf(home.application).declareActionUnbindable("android.support.customtabs.action.CustomTabsService")
        Navigator2.openExternalWebView(home, url, "Lisbon")
        // The shadow hands back the intent Navigator2 started instead of running it, so the test
        // can check its target class and launch it again.
        val started = shadowOf(home).nextStartedActivity
        assertEquals(SpartacusWebViewActivity::class.java.name, started.component?.className)

        // Launching that same intent keeps whatever URL and title Navigator2 put into it.
        val scenario = ActivityScenario.launch<SpartacusWebViewActivity>(started)
        Screens.idle(millis = 500)
        scenario.onActivity { page ->
            val view = page.findViewById<WebView>(R.id.web_view_3)
            val web = shadowOf(view)
            assertEquals(url, web.lastLoadedUrl)
            assertEquals("android", web.lastAdditionalHttpHeaders["X-APP-AGENT"])
            // the page's script bridge reads the app's settings on the app's own host, not after a link elsewhere
            PreferenceManager.getDefaultSharedPreferences(page).edit().putString("guide_city", "lisbon").commit()
            val bridge = web.getJavascriptInterface("bridge")
            // The bridge comes back as a plain object, so getValue is looked up by reflection;
            // making it accessible lets the call through even if the bridge's class is not public.
            val getValue = bridge.javaClass.getMethod("getValue", String::class.java).apply { isAccessible = true }
            assertEquals("lisbon", getValue.invoke(bridge, "guide_city"))
            // The next assertion shows the client loaded the foreign link in this same view, so
            // the null after it is the bridge's answer while that host is loaded.
            web.webViewClient.shouldOverrideUrlLoading(view, "https://elsewhere.example/")
            assertEquals("https://elsewhere.example/", web.lastLoadedUrl)
            assertNull(getValue.invoke(bridge, "guide_city"))
        }
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
