/*
 * Checks that app images load through the app's Glide setup. A picture uploaded to the stub store
 * is resolved to a URI by PictureLoader, fetched by Glide as a file from the home activity, and
 * compared byte for byte with the upload. The stub request log must then show a GET under /img/
 * carrying the picture's url token. Every Glide loader registered for GlideUrl must be an
 * OkHttpUrlLoader. Afterwards the stored image-format timestamp is moved seven hours back, and a
 * fresh PictureFormatManager.init must fetch the image formats again.
 */
package com.evberio.android.app.media

import android.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.image.PictureLoader
import app.imageformat.PictureFormatManager
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.cruise.Others
import com.evberio.android.app.start.Screens
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GlideModuleTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun picturesLoadThroughTheAppsGlideModule() {
        val store = StubBackend.server.store()
        val home = SignedIn.home("gil_glide")
        val (owner, _) = Others.account("oma_owner")
        val bytes = Media.photo("h.jpg", Color.CYAN).readBytes()
        val picture = store.addPicture(owner.id, null, null, bytes)
        // The url token is what the request-log check further down looks for.
        val token = picture.get("url_token").asString
        // the url the app builds from the image formats the server gave
        val uri = PictureLoader.resolveUri(PictureDom(picture.get("id").asString, null, token), -1, -1).uri

        var result: Any? = null
        home.onActivity { activity ->
            Glide.with(activity).asFile().load(uri).listener(object : RequestListener<File> {
                // Each callback records its outcome in result, falling back to a marker string
                // when no exception is given. Returning false leaves Glide's own handling of the
                // request unchanged.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>, first: Boolean): Boolean {
                    result = e ?: "failed"; return false
                }
                override fun onResourceReady(resource: File, model: Any, target: Target<File>?, source: DataSource, first: Boolean): Boolean {
                    result = resource; return false
                }
            }).submit()
        }
        // Polls until one of the two callbacks has run.
        Screens.idle(compose, millis = 15_000, until = { result != null })
        // The message includes the URI and, on failure, Glide's root causes.
        assertTrue("$uri $result ${(result as? GlideException)?.rootCauses}", result is File)
        assertArrayEquals(bytes, (result as File).readBytes())
        assertTrue(StubBackend.server.requestLog().any { it.startsWith("GET /img/") && token in it })
        // the app's module replaced Glide's URL loader with the OkHttp one of the app's glide client
        val loaders = Glide.get(ApplicationProvider.getApplicationContext()).registry
            .getModelLoaders(GlideUrl(uri.toString()))
        // isNotEmpty is needed because all would hold on an empty list.
        assertTrue(loaders.toString(), loaders.isNotEmpty() && loaders.all { it is OkHttpUrlLoader })

        // once the cached formats expire while the app still runs, they are fetched again
        fun formatFetches() = StubBackend.server.requestLog().count { it.startsWith("GET /v4/settings/interface/image-formats") }
        val prefs = EvbeRioPreferences.getInstance()!!
        // Waits for the first format fetch to record its timestamp, then 500 ms more so requests
        // still in flight land before the baseline count is taken.
        Screens.idle(compose, millis = 10_000, until = { prefs.lastPictureFormatUpdate > 0 })
        Screens.idle(compose, millis = 500)
        val fetched = formatFetches()
        // Sets the last update to 7 × 3,600,000 ms = 25,200,000 ms (seven hours) ago; the test
        // relies on that age counting as expired.
        prefs.setLastPictureFormatUpdate(System.currentTimeMillis() - 7 * 3_600_000L)
        // Runs the format initialisation again while the app is running, which should now see the
        // stale timestamp.
        home.onActivity { PictureFormatManager.init(it, it.settingsService) }
        // Passes once at least one more image-formats request than the baseline is logged.
        Screens.idle(compose, millis = 10_000, until = { formatFetches() > fetched })
        assertTrue(StubBackend.server.requestLog().toString(), formatFetches() > fetched)
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
