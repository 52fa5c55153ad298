package com.evberio.android.app.authentication.romeosignup.utils.photo

import android.graphics.Bitmap
import android.net.Uri
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject
import mf.w_2
import mf.x_2
import rx.applySchedulers
import utils.BitmapUtils

/**
 * Saves photos to files so they can be used later, e.g. during profile creation.
 */
class PictureHandler @Inject constructor(
    private val pictureFileFactory: PictureFileFactory
) {
    /**
     * Saves [bitmap] to a file on the IO scheduler and reports the outcome on the main thread
     * through [PictureHandlerCallback.onPictureResult] or [PictureHandlerCallback.onSavePictureError].
     *
     * @param callback is a listener invoked when a result is delivered.
     */
    fun savePicture(bitmap: Bitmap, callback: PictureHandlerCallback) {
        val picture = createPictureSingle(bitmap)
        picture.applySchedulers(Schedulers.io(), lf.b_2.f())
            .A(
                callback::onPictureResult,
                callback::onSavePictureError
            )
    }

    private fun createPictureSingle(bitmap: Bitmap): w_2<PictureHandlerResult> =
        w_2.d<PictureHandlerResult> { emitter ->
            savePictureToFile(bitmap, emitter)
        }

    private fun savePictureToFile(
        bitmap: Bitmap,
        emitter: x_2<PictureHandlerResult>
    ) {
        try {
            val file = pictureFileFactory.createFile()
            val bitmapToBeSaved = Bitmap.createBitmap(bitmap)
            BitmapUtils.saveBitmap(bitmapToBeSaved, file)

            // file size in kilobytes
            val sizeLimit = file.length() / 1024
            // The integer division floors the size. 12,289,023 bytes gives 12000 KB and is
            // accepted. 12,289,024 bytes gives 12001 KB and is reported as too large.
            if (sizeLimit > 12000L) {
                // The file has already been written at this point. This result just carries no Uri
                // for it.
                emitter.onSuccess(PictureHandlerResult.FileTooLarge)
            } else {
                emitter.onSuccess(PictureHandlerResult.PictureUri(Uri.fromFile(file)))
            }
        } catch (e: IOException) {
            sg.a_2.v(PictureHandler::class.java.name).e(e)
            // Callers get a plain Exception. The IOException itself is only logged above.
            emitter.onError(Exception())
        }
    }

    interface PictureHandlerCallback {
        fun onSavePictureError(throwable: Throwable)
        fun onPictureResult(pictureResult: PictureHandlerResult)
    }

    /**
     * A save either yields one of these results or goes to onSavePictureError.
     */
    sealed class PictureHandlerResult {
        object FileTooLarge : PictureHandlerResult()
        data class PictureUri(val uri: Uri) : PictureHandlerResult()
    }

    companion object
}
