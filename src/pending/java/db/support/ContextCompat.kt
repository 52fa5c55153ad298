/*
 * Static helper that returns the Context's no-backup files directory.
 */
package db.support

import android.content.Context

import java.io.File

object ContextCompat {
    @JvmStatic
    fun getNoBackupFilesDir(context: Context): File {
        return context.noBackupFilesDir
    }
}
