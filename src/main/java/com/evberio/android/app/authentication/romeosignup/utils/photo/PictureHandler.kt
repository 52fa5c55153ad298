package com.evberio.android.app.authentication.romeosignup.utils.photo

import android.graphics.Bitmap
import android.net.Uri
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject
import app.picture.ProfilePictureFileFactory
import app.picture.cropAndCompress
import app.util.extensions.applySingleSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import logging.Logger

/**
 * Saves photos to files so they can be used later, e.g. during profile creation.
 */
class PictureHandler @Inject constructor(
    private val pictureFileFactory: ProfilePictureFileFactory
) {
    /**
     * Saves [bitmap] to a file on the IO scheduler and reports the outcome on the main thread
     * through [PictureHandlerCallback.onPictureResult] or [PictureHandlerCallback.onSavePictureError].
     *
     * @param callback is a listener invoked when a result is delivered.
     */
    fun savePicture(bitmap: Bitmap, callback: PictureHandlerCallback) {
        val picture = createPictureSingle(bitmap)
        picture.applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe(
                callback::onPictureResult,
                callback::onSavePictureError
            )
    }

    private fun createPictureSingle(bitmap: Bitmap): Single<PictureHandlerResult> =
        Single.create<PictureHandlerResult> { emitter ->
            savePictureToFile(bitmap, emitter)
        }

    private fun savePictureToFile(
        bitmap: Bitmap,
        emitter: SingleEmitter<PictureHandlerResult>
    ) {
        try {
            val file = pictureFileFactory.createProfilePictureFile()
            val bitmapToBeSaved = Bitmap.createBitmap(bitmap)
            bitmapToBeSaved.cropAndCompress(file)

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
            Logger.tag(PictureHandler::class.java.name).error(e)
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
