/*
 * Turns a bitmap into a profile picture file and reports the outcome. compressToSingle copies the
 * bitmap, writes it with cropAndCompress to a new file from ProfilePictureFileFactory, and checks
 * the file size. compress subscribes to that Single and reports either the Result or an error to a
 * Callback.
 */
package app.picture

import android.graphics.Bitmap
import android.net.Uri
import logging.Logger
import app.util.extensions.applySingleSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject

/**
 * Writes a picture that should be used as a user's profile picture to a file
 * and rejects it if the file is too large.
 */
class PictureCompressor @Inject constructor(
    private val pictureFileFactory: ProfilePictureFileFactory
) {

    sealed class Result {
        object TooLarge : Result()
        data class PictureUri(val uri: Uri) : Result()
    }

    private fun compressToSingle(bitmap: Bitmap) = Single.create<Result> { emitter ->
        try {
            val destFile = pictureFileFactory.createProfilePictureFile()
            Bitmap.createBitmap(bitmap).cropAndCompress(destFile)
            // reject the picture if the written file is too large
            if (destFile.length() / 1024 > MAX_FILE_SIZE_KB) {
                emitter.onSuccess(Result.TooLarge)
            } else {
                Uri.fromFile(destFile).apply { emitter.onSuccess((Result.PictureUri(this))) }
            }
        } catch (e: IOException) {
            Logger.tag(PictureCompressor::class.java.name).error(e)
            // The IOException is only logged; the callback receives a new Exception with no
            // message.
            emitter.onError(Exception())
        }
    }

    fun compress(bitmap: Bitmap, callback: Callback) {
        // Schedulers.io() and the Android main-thread scheduler are handed to
        // applySingleSchedulers, and the subscribe lambdas relay each outcome to the callback.
        compressToSingle(bitmap)
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe(
                { callback.onResult(it) },
                { callback.onError(it) }
            )
    }

    interface Callback {
        fun onError(throwable: Throwable)
        fun onResult(result: Result)
    }

    companion object {
        private const val MAX_FILE_SIZE_KB = 12000L
    }
}
