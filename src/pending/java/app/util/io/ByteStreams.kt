/*
 * copyTo moves an InputStream into an OutputStream through one reused buffer. readBytes uses it to
 * gather a whole stream into a byte array. Neither function closes a stream.
 */
package app.util.io

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

@Throws(IOException::class)
fun InputStream.copyTo(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var bytesCopied: Long = 0
    val buffer = ByteArray(bufferSize)
    var bytes = read(buffer)
    // A negative read result marks the end of the stream. Example: 10000 bytes through a 4096-byte
    // buffer are written as 4096, 4096 and 1808, and 10000 is returned.
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        bytesCopied += bytes
        bytes = read(buffer)
    }
    return bytesCopied
}

fun InputStream.readBytes(): ByteArray {
    // available() only sets the starting capacity when it is larger than DEFAULT_BUFFER_SIZE, and
    // the buffer still grows as needed.
    val buffer = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, this.available()))
    copyTo(buffer)
    return buffer.toByteArray()
}
