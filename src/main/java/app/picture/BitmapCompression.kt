package app.picture

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Crops the picture to its centred square and writes it as a JPEG into [file].
 */
@Throws(IOException::class)
fun Bitmap.cropAndCompress(file: File) {
    val side = minOf(width, height)
    val square = Bitmap.createBitmap(this, (width - side) / 2, (height - side) / 2, side, side)
    FileOutputStream(file).use { out ->
        if (!square.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw IOException("could not compress the picture")
    }
}
