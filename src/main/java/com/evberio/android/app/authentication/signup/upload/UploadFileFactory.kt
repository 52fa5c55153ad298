package com.evberio.android.app.authentication.signup.upload

import com.evberio.android.app.core.EvbeRioApplication
import java.io.File

/**
 * The local file that a picture upload is written to before it is sent (one file in the app's
 * private files directory); it is removed again once the upload has finished.
 */
class UploadFileFactory {
    fun createFile(): File = File(EvbeRioApplication.instance.filesDir, UPLOAD_FILE_NAME)

    companion object {
        private const val UPLOAD_FILE_NAME = "upload_picture"
    }
}
