/*
 * Follows a picked photo from the album list to the server and back into the album row. The test
 * signs in, creates a private Garden album, grants the camera and media permissions and opens the
 * album list. Tapping the row's add-picture button starts a picker for a result, and the test
 * answers it with a 640 by 480 photo file. It then catches the UploadPictureService start intent,
 * builds and starts the service itself with Robolectric, and waits for the uploaded broadcast and
 * a count of 1 on the row. Finally it checks the stored bytes and size, the album's item ids, the
 * broadcast extras and the row's picture strip.
 */
package com.evberio.android.app.media

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import app.picture.PictureChooser
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.UploadPictureService
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UploadPictureTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun pickedPhotoIsUploadedIntoTheAlbumAndShowsThere() {
        val store = StubBackend.server.store()
        SignedIn.home("ulla_upload")
        val me = store.findAccount("ulla_upload")
        val garden = store.addAlbum(me.id, "Garden", null, "PRIVATE")
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The permissions are granted before the tap, so the add-picture path does not stop at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val photo = Media.photo("garden.jpg", Color.rgb(40, 160, 60), 640, 480)
        val activity = Media.openAlbumList(me.id, expect = "Garden")

        // the result broadcasts of the upload service
        val broadcasts = mutableListOf<Intent>()
        // Collects every intent the local broadcast manager delivers for the two registered
        // actions, in arrival order.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcasts += intent }
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter().apply {
            // Each full action name is ACTION plus a suffix; the assertions below match only on
            // the suffix, with endsWith.
            addAction(ACTION + "PICTURE_UPLOADED")
            addAction(ACTION + "UPLOAD_PICTURE_PROGESS")
        })

        // add a picture to the album: the picker (camera or gallery) answers with the test's photo
        Media.rowOf(activity, "Garden").findViewById<android.view.View>(R.id.album_add_picture).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The started request must carry PictureChooser's request code.
        assertEquals(PictureChooser.pickRequestCode, pick.requestCode)
        // Answers the pending request with RESULT_OK and the photo's file URI, as a camera or
        // gallery would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        var start: Intent? = null
        // Each nextStartedService call removes one intent from the queue, so each poll drains the
        // queue and keeps the first intent whose component is UploadPictureService.
        Media.idle(until = {
            generateSequence { shadowOf(app).nextStartedService }
                .firstOrNull { it.component?.className == UploadPictureService::class.java.name }
                ?.let { start = it }
            start != null
        })
        assertNotNull("the upload service was not started", start)

        // Robolectric does not run a started service by itself, so the test builds one from the
        // captured intent and calls onStartCommand with flags 0 and start id 1.
        val service = Robolectric.buildService(UploadPictureService::class.java, start!!).create().startCommand(0, 1)
        // The service must have posted a foreground notification on the picture_upload channel.
        assertEquals("picture_upload", shadowOf(service.get()).lastForegroundNotification.channelId)
        // Both conditions are needed: the broadcast alone does not show that the album row has
        // already redrawn its count.
        Media.idle(until = { broadcasts.any { it.action!!.endsWith("PICTURE_UPLOADED") } && countOf(activity, "Garden") == "1" }, millis = 15_000)

        // the server stored the bytes (a JPEG of the photo's size) and the picture is in the album
        val stored = store.pictures.values.single { it.get("owner_id").asString == me.id }
        val id = stored.get("id").asString
        assertTrue(garden.getAsJsonArray("item_ids").map { it.asString }.contains(id))
        val bytes = store.pictureBytes[id]!!
        val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // The stored bytes must decode to the photo's original 640 by 480.
        assertEquals(640 to 480, decoded.width to decoded.height)
        assertEquals(640, stored.get("width").asInt)

        // progress and the uploaded picture were broadcast
        assertTrue(broadcasts.any { it.action!!.endsWith("UPLOAD_PICTURE_PROGESS") })
        val uploaded = broadcasts.first { it.action!!.endsWith("PICTURE_UPLOADED") }
        assertEquals(id, uploaded.getParcelableExtra<PictureDom>("KEY_UPLOADED_PICTURE")!!.id)
        assertEquals(garden.get("id").asString, uploaded.getStringExtra("KEY_FOLDER_ID"))

        // the album list shows the new picture in the album
        assertEquals("1", countOf(activity, "Garden"))
        val strip = Media.rowOf(activity, "Garden").findViewById<ViewGroup>(R.id.album_pictures)
        assertEquals(1, strip.childCount)
    }

    /**
     * Returns null instead of throwing while the row or its count view is missing, so the wait
     * above can poll it.
     */
    private fun countOf(activity: com.evberio.android.app.media_viewer.picture_management.albums.ui.AlbumListActivity, name: String) =
        runCatching { Media.rowOf(activity, name).findViewById<TextView>(R.id.album_picture_count).text.toString() }.getOrNull()

    companion object {
        // Prefix of the upload service's broadcast actions; the suffixes are added when the
        // receiver is registered.
        const val ACTION = "com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action."

        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
