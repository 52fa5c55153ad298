package com.evberio.android.app.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper

/** Reads what the windows of the running program show: their texts, and a picture of them. */
object Screens {

    /** The root views of every window that is showing, bottom first (activity, then dialogs). */
    fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }

    /** The texts of the shown views and of the Compose nodes, in order, without repeats. */
    fun texts(compose: ComposeTestRule? = null): List<String> {
        val out = LinkedHashSet<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        windows().forEach(::walk)
        compose?.let { rule ->
            runCatching {
                rule.onAllNodes(SemanticsMatcher("any node") { true }, useUnmergedTree = true)
                    .fetchSemanticsNodes(atLeastOneRootRequired = false)
                    .forEach { node ->
                        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
                        node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
                    }
            }
        }
        return out.filter { it.isNotBlank() }
    }

    /**
     * Runs the main looper (and Compose, given its rule) while the app's background work comes back,
     * until [until] holds or [millis] pass; tells whether [until] held.
     */
    fun idle(compose: ComposeTestRule? = null, millis: Long = 3_000, until: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + millis
        do {
            ShadowLooper.idleMainLooper()
            compose?.waitForIdle()
            if (until()) return true
            Thread.sleep(25)
        } while (System.currentTimeMillis() < end)
        return false
    }

    /**
     * Lets [millis] of the Compose clock pass, as a user pausing does: delays and debounces in the
     * screens' effects run (the clock moves only by frames otherwise). A DsInputField reports its empty
     * start value once, 500 ms after it shows; text typed before that is then reported as "" again.
     */
    fun pass(compose: ComposeTestRule, millis: Long) {
        compose.mainClock.advanceTimeBy(millis)
        idle(compose, 0)
    }

    /** Runs the main looper until [probe] gives a value, 30 s at most; fails telling what shows and what the server got. */
    fun <T> waitFor(what: String, probe: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            probe()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("$what did not happen; screen: ${texts()}; server: ${StubBackend.server.requestLog()}")
    }

    /** Moves the main looper's clock 16 ms at a time (and Compose, given its rule) until [done] holds, 15 s at most. */
    fun stepUntil(compose: ComposeTestRule?, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            compose?.let { runCatching { it.waitForIdle() } }
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            Thread.sleep(25)
        }
        assertTrue("${StubBackend.server.requestLog()} ${texts(compose)}", done())
    }

    /** Draws the shown windows, dialogs centred over the activity, into a PNG file. */
    fun screenshot(file: File) {
        val views = windows()
        val base = views.firstOrNull() ?: return
        val width = base.width.coerceAtLeast(1)
        val height = base.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        views.forEachIndexed { i, v ->
            canvas.save()
            if (i > 0) canvas.translate((width - v.width) / 2f, (height - v.height) / 2f)
            v.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
