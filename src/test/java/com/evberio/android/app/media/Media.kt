package com.evberio.android.app.media

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.R
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity
import com.evberio.android.app.media_viewer.picture_management.albums.ui.AlbumListActivity
import com.evberio.android.app.start.Screens
import java.io.File

/** What the tests of this part share: waiting for background work, the album list, test pictures. */
object Media {
    /** Runs the main looper until [until] holds or [millis] pass. */
    fun idle(until: () -> Boolean = { false }, millis: Long = 4_000) {
        Screens.idle(millis = millis, until = until)
    }

    /** Opens the own album list as the more menu and the profile editor do, once it shows [expect]. */
    fun openAlbumList(userId: String, expect: String): AlbumListActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), AlbumListActivity::class.java)
            .putExtra("display_album_folders_activity_user_id", userId)
        lateinit var activity: AlbumListActivity
        ActivityScenario.launch<AlbumListActivity>(intent).onActivity { activity = it }
        idle(until = { expect in Screens.texts() })
        return activity
    }

    /** The row of the album list that shows this album name. */
    fun rowOf(activity: AlbumListActivity, name: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.album_list)
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            if (row.findViewById<TextView>(R.id.album_name).text.toString() == name) return row
        }
        throw AssertionError("no row $name in ${Screens.texts()}")
    }

    /** Opens another member's album in the media viewer as a profile does (MediaViewerActivity.startTheirPicture). */
    fun openTheirAlbum(home: ActivityScenario<HomeActivity>, ownerId: String, albumId: String, name: String) {
        var opened: Intent? = null
        home.onActivity {
            MediaViewerActivity.startTheirPicture(it, PRAlbum(albumId, ownerId, AccessPolicy.PUBLIC, name))
            opened = org.robolectric.Shadows.shadowOf(it).nextStartedActivity
        }
        ActivityScenario.launch<MediaViewerActivity>(opened!!)
    }

    /** A JPEG photo made by the test: a plain colour with a stripe, width x height. */
    fun photo(name: String, color: Int, width: Int = 640, height: Int = 480): File {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        for (x in 0 until width) for (y in height / 3 until height / 2) bitmap.setPixel(x, y, Color.WHITE)
        val file = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }
}
