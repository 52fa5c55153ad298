/*
 * Lazily serializes a protobuf message for stream consumers. It starts out holding the message.
 * The first read that cannot take the whole message at once turns it into an in-memory byte
 * stream, and later reads come from that stream. State only moves forward: message, then
 * parsedStream, then neither. Once the message is dropped, getMessage throws, which lets the
 * marshaller reuse the object directly only if nothing has been read yet. a(OutputStream) writes
 * the held message without building the intermediate byte array.
 */
package app.rpc.protobuf;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import io.grpc.O_2;
import io.grpc.v_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An InputStream backed by a protobuf. {@link #a(OutputStream)} writes the message
 * straight to the target stream.
 */
@SuppressWarnings("InputStreamSlowMultibyteRead")
final class ProtoInputStream extends InputStream implements v_2, O_2 {
    private final Parser<?> parser;
    private ByteArrayInputStream parsedStream;
    private MessageLite message;

    /**
     * The parser is kept so the marshaller can check by identity that this stream holds its own
     * message type.
     */
    ProtoInputStream(MessageLite message, Parser<?> parser) {
        this.message = message;
        this.parser = parser;
    }

    // Drains the whole content into the target and returns the number of bytes written
    @SuppressWarnings("unchecked")
    @Override
    public int a(OutputStream target) throws IOException {
        int written;
        if (message != null) {
            // The size is taken before writing and the message is dropped afterwards, so a second
            // drain finds nothing and returns 0.
            written = message.getSerializedSize();
            message.writeTo(target);
            message = null;
        } else if (parsedStream != null) {
            written = (int) ProtoLiteUtils.copy(parsedStream, target);
            parsedStream = null;
        } else {
            written = 0;
        }
        return written;
    }

    @Override
    public int available() {
        if (message != null) {
            // Before any read this is the full serialized size, which the marshaller uses to size
            // its buffer.
            return message.getSerializedSize();
        } else if (parsedStream != null) {
            return parsedStream.available();
        } else {
            return 0;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (message != null) {
            int size = message.getSerializedSize();
            // An empty message ends the stream immediately and clears both sources.
            if (size == 0) {
                message = null;
                parsedStream = null;
                return -1;
            }
            // For example, a 100-byte message read with len 4096 is serialized straight into b and
            // returns 100. With len 50 it falls back to the byte stream, and this call returns its
            // first 50 bytes.
            if (len >= size) {
                CodedOutputStream stream = CodedOutputStream.newInstance(b, off, size);
                message.writeTo(stream);
                stream.flush();
                // Throws if fewer than size bytes were written, so a short serialization cannot
                // pass as complete.
                stream.checkNoSpaceLeft();

                message = null;
                parsedStream = null;
                return size;
            } else {
                // Buffer too small: serialize the message into an in-memory stream
                parsedStream = new ByteArrayInputStream(message.toByteArray());
                message = null;
            }
        }
        if (parsedStream != null) {
            return parsedStream.read(b, off, len);
        } else {
            return -1;
        }
    }

    @Override
    public int read() {
        if (message != null) {
            // A single-byte read always falls back to the byte stream, since the message cannot be
            // written one byte at a time.
            parsedStream = new ByteArrayInputStream(message.toByteArray());
            message = null;
        }
        if (parsedStream != null) {
            return parsedStream.read();
        } else {
            return -1;
        }
    }

    MessageLite getMessage() {
        if (message != null) {
            return message;
        }
        throw new IllegalStateException("message not available");
    }

    Parser<?> getParser() {
        return parser;
    }
}
