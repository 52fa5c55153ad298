/*
 * Creates a file in the app's private files directory named profile_picture followed by the
 * current epoch milliseconds, so calls made in different milliseconds get distinct files.
 */
package app.picture

import android.content.Context
import java.io.File
import javax.inject.Inject

class ProfilePictureFileFactory @Inject constructor(
    private val appContext: Context
) {
    fun createProfilePictureFile(): File =
        File(appContext.filesDir, PICTURE_FILE_NAME + System.currentTimeMillis())
    companion object {
        private const val PICTURE_FILE_NAME = "profile_picture"
    }
}
