package app.datastore

import android.content.Context
import java.io.File

/**
 * Resolves a DataStore file path under the application-private files directory.
 */
fun Context.dataStoreFile(fileName: String): File {
    // applicationContext makes the result the same for any caller Context.
    return File(
        applicationContext.filesDir,
        "datastore/${fileName}",
    )
}
