package com.evberio.android.app.start

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The starter: Robolectric's host part only. It brings up the stubs/ server, launches the
 * manifest's launcher activity, and for each screen it reaches prints the texts and saves a
 * screenshot under app/target/screens/. It then taps the texts named in -Dstarter.taps
 * (comma-separated, default "Accept") one after the other.
 * Run: mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun run() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        TestDevice.prepare(context)
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        ActivityScenario.launch<Activity>(launch).use {
            var screen = 1
            show(screen++)
            for (tap in System.getProperty("starter.taps", "Accept").split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
                println("== tap \"$tap\"")
                if (!tap(tap)) { println("   (\"$tap\" is not on the screen)"); break }
                show(screen++)
            }
        }
    }

    private fun show(n: Int) {
        settle()
        val file = File("target/screens/screen-$n.png")
        println("== screen $n (${file.path})")
        Screens.texts(compose).forEach { println("   $it") }
        Screens.screenshot(file)
    }

    private fun tap(text: String): Boolean {
        val nodes = compose.onAllNodesWithText(text, ignoreCase = true)
        if (runCatching { nodes.fetchSemanticsNodes(atLeastOneRootRequired = false) }.getOrNull().orEmpty().isNotEmpty()) {
            nodes[0].performClick()
            return true
        }
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString().equals(text, ignoreCase = true)) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var target = Screens.windows().reversed().firstNotNullOfOrNull(::find) ?: return false
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        return true
    }

    /** Lets the main looper, Rx threads and Compose finish what the last step started. */
    private fun settle() {
        repeat(40) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(25)
        }
        runCatching { compose.waitForIdle() }
    }

    companion object {
        // Before Robolectric creates the application, so AppConfig.apiHost() names the server.
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
