/*
 * Checks that home offers a newer release and downloads it. Three releases are published on the
 * stub server, and the package manager is set to report an installed 3.41.0 that was just updated,
 * with preferences and an old database file as they were after 3.40. After sign-in the test checks
 * that the database file is gone. It waits up to 15 s for an alert whose message mentions 3.4, and
 * checks that the text starts with 3.42.0. It then taps the positive button and checks the single
 * DownloadManager request it queues: its URL, title and description.
 */
package com.evberio.android.app.home

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.start.SignedIn
import com.evberio.android.app.start.StubBackend
import com.evberio.android.stubs.server.handlers.AppUpdateHandlers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppUpdateTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun homeOffersANewerReleaseAndDownloadsIt() {
        // The first release is the one the test expects to see offered and downloaded.
        val url = "https://downloads.example.org/app/1100000600.apk"
        AppUpdateHandlers.publish(StubBackend.server.store(), url, 1100000600, "3.42.0", "New version 3.42.0", false, 21)
        // an older release and one the device can't install are not offered
        AppUpdateHandlers.publish(StubBackend.server.store(), "https://downloads.example.org/app/old.apk", 1100000500, "3.40.0", "Old", false, 21)
        AppUpdateHandlers.publish(StubBackend.server.store(), "https://downloads.example.org/app/next.apk", 1100000700, "4.0.0", "Next", false, 99)
        val app = ApplicationProvider.getApplicationContext<Context>()
        // The shadow package manager is set to report that this app may request package installs.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // the app was just updated from 3.40 to 3.41 on a device that still holds the old database file
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // A long version code of 2 and a last update time of now make the installed build look
        // freshly updated.
        info.versionName = "3.41.0"; info.longVersionCode = 2; info.lastUpdateTime = System.currentTimeMillis()
        EvbeRioPreferences.putString("PREF_LAST_WHATS_NEW_VERSION_NAME", "3.40.0")
        EvbeRioPreferences.putInt("PREF_WHATISNEW_VERSION_SHOWED", 1)
        // An empty file under the program's database name is created, so its later absence shows
        // that it was deleted.
        app.openOrCreateDatabase("evberio-room.db", Context.MODE_PRIVATE, null).close()

        val scenario = SignedIn.home(user = "up_date")
        lateinit var home: HomeActivity
        scenario.onActivity { home = it }
        // the major update removes the old database file
        assertFalse(app.getDatabasePath("evberio-room.db").exists())
        // Only showing AlertDialogs whose message contains 3.4 are considered. The first such
        // dialog is taken as the update offer.
        fun updateDialog() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .firstOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.contains("3.4") == true }
        val until = System.currentTimeMillis() + 15_000
        // The offer depends on a request to the stub server, so the loop sleeps 50 ms and runs the
        // main looper until the dialog appears or 15 s have passed.
        while (updateDialog() == null && System.currentTimeMillis() < until) {
            Thread.sleep(50); ShadowLooper.idleMainLooper()
        }
        val dialog = updateDialog()!!
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The message has to start with the version and an opening parenthesis and end with the
        // update-available string, so both parts are checked separately.
        assertTrue(message, message.startsWith("3.42.0 ("))
        assertTrue(message, message.endsWith(home.getString(R.string.update_available_msg)))

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Running the looper lets the click's handler queue the download before the request count
        // is read.
        ShadowLooper.idleMainLooper()
        // one download enqueued, its id kept for the completion broadcast
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Exactly one request must be queued, so neither of the other two releases may be
        // downloaded as well.
        assertEquals(1, downloads.requestCount)
        // The request is looked up by the id stored in preferences, so a stored id that differs
        // from the queued download fails the lookup.
        val request = downloads.getRequest(EvbeRioPreferences.getInstance().uncutUpdateDownloadId)
        assertEquals(url, shadowOf(request).uri.toString())
        assertEquals(home.getString(R.string.update_downloading_title), shadowOf(request).title)
        // The description is formatted with the offered version name.
        assertEquals(home.getString(R.string.update_downloading_desc, "3.42.0"), shadowOf(request).description)
    }

    companion object {
        /**
         * Reading the stub server first ensures its setup has run before releases are published to
         * its store.
         */
        @BeforeClass @JvmStatic fun startServer() { StubBackend.server }
    }
}
