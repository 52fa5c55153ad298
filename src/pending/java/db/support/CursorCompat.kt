/*
 * Static helper that sets a Bundle of extras on a Cursor.
 */
package db.support

import android.database.Cursor
import android.os.Bundle

object CursorCompat {
    @JvmStatic
    fun setExtras(cursor: Cursor, extras: Bundle) {
        cursor.extras = extras
    }
}
