package db.support

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri

/**
 * Object providing the functionality for [Cursor].
 */
object CursorNotificationCompat {
    /**
     * Return the system-wide URIs that will signal change notifications for
     * the given cursor.
     */
    @JvmStatic
    fun getNotificationUris(cursor: Cursor): List<Uri> {
        // The !! throws NullPointerException when no notification URIs were set on the cursor,
        // rather than returning null.
        return cursor.notificationUris!!
    }

    /**
     * Set the system-wide URIs that will signal change notifications for
     * the given cursor.
     */
    @JvmStatic
    fun setNotificationUris(cursor: Cursor, cr: ContentResolver, uris: List<Uri>) {
        cursor.setNotificationUris(cr, uris)
    }
}
