package db.support

import android.app.ActivityManager
import android.database.Cursor
import android.net.Uri

object SystemCompat {
    /**
     * Returns the system-wide URI that will signal change notifications for
     * the given cursor.
     */
    @JvmStatic
    fun getNotificationUri(cursor: Cursor): Uri {
        return cursor.notificationUri
    }

    @JvmStatic
    fun isLowRamDevice(activityManager: ActivityManager): Boolean {
        return activityManager.isLowRamDevice
    }
}
