/*
 * Wraps a request body so that each chunk OkHttp writes passes through an inner counting sink,
 * which reports the percent sent so far to the callback.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

class ProgressRequestBody(
    private val delegate: RequestBody,
    private val onPercentageUpdate: (Int) -> Unit
) : RequestBody() {

    override fun contentLength(): Long = try {
        delegate.contentLength()
    } catch (e: IOException) {
        e.printStackTrace()
        -1
    }

    override fun contentType(): MediaType? = delegate.contentType()

    override fun writeTo(sink: BufferedSink) {
        // Flushing pushes the last buffered bytes through the counting sink before writeTo
        // returns.
        CountingSink(sink).buffer().also(delegate::writeTo).flush()
    }

    inner class CountingSink(delegate: Sink) : ForwardingSink(delegate) {
        private val contentLength = this@ProgressRequestBody.contentLength()
        private var bytesWritten = 0.0
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            bytesWritten += byteCount
            // The Double count keeps the division fractional: 512 of 2048 bytes gives 0.25,
            // reported as 25.
            onPercentageUpdate(((bytesWritten / contentLength) * 100).toInt())
        }
    }
}
