/*
 * The char version of the byte helpers: copyTo moves a Reader into a Writer through one reused
 * buffer, and readText gathers everything into a String. Neither function closes a stream.
 */
package app.util.io

import java.io.IOException
import java.io.Reader
import java.io.StringWriter
import java.io.Writer

@Throws(IOException::class)
fun Reader.copyTo(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var charsCopied: Long = 0
    val buffer = CharArray(bufferSize)
    var chars = read(buffer)
    // Stops when read returns a negative count at end of input.
    while (chars >= 0) {
        out.write(buffer, 0, chars)
        charsCopied += chars
        chars = read(buffer)
    }
    return charsCopied
}

@Throws(IOException::class)
fun Reader.readText(): String {
    val buffer = StringWriter()
    copyTo(buffer)
    return buffer.toString()
}
