/*
 * Builds marshallers that turn protobuf-lite messages into ProtoInputStreams and parse streams
 * back into messages. Parsing takes one of three paths. An unread ProtoInputStream from the same
 * parser hands back its held message. A stream implementing O_2 with a known size up to 4 MiB is
 * read fully into a per-thread reusable buffer. Any other stream is parsed directly. The extension
 * registry is a volatile static shared by all marshallers, and copy backs ProtoInputStream's drain
 * to an OutputStream.
 */
package app.rpc.protobuf;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import io.grpc.MethodDescriptor;
import io.grpc.O_2;
import io.grpc.Status;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Marshaller for protocol buffer messages.
 */
public final class ProtoLiteUtils {


    /**
     * Volatile so a registry replaced at runtime is seen by parses on every thread.
     */
    volatile static ExtensionRegistryLite registry = ExtensionRegistryLite.getEmptyRegistry();

    /**
     * Get the marshaller for a protobuf type.
     */
    public static <T extends MessageLite> MethodDescriptor.c_2<T> marshaller(
            T defaultInstance) {
        // A recursion limit of -1 keeps the protobuf default, since only values of 0 or more are
        // applied.
        return new ProtoLiteMarshaller<T>(defaultInstance, -1);
    }

    private static final class ProtoLiteMarshaller<T extends MessageLite> implements MethodDescriptor.c_2<T> {
        // Per-thread parse buffer, held weakly so it can be reclaimed
        private static final ThreadLocal<Reference<byte[]>> reusableBuffer = new ThreadLocal<>();

        private final T defaultInstance;
        private final Parser<T> parser;
        private final int recursionLimit;

        ProtoLiteMarshaller(T defaultInstance, int recursionLimit) {
            this.defaultInstance =
                    checkNotNull(defaultInstance, "defaultInstance cannot be null");
            // The parser comes from the default instance, and its identity is what b compares
            // against ProtoInputStream.getParser.
            this.parser = (Parser<T>) defaultInstance.getParserForType();
            this.recursionLimit = recursionLimit;
        }

        @Override
        public InputStream a(T value) {
            return newStream(value);
        }

        @Override
        public T b(InputStream stream) {
            // When the stream is an unread ProtoInputStream built by this marshaller, its message
            // is returned as is, with no serialize-and-parse round trip.
            if (stream instanceof ProtoInputStream) {
                ProtoInputStream protoStream = (ProtoInputStream) stream;
                if (protoStream.getParser() == parser) {
                    try {
                        @SuppressWarnings("unchecked")
                        T message = (T) ((ProtoInputStream) stream).getMessage();
                        return message;
                    } catch (IllegalStateException ignored) {
                        // Stream must have been read from already
                    }
                }
            }
            CodedInputStream cis = null;
            try {
                if (stream instanceof O_2) {
                    int size = stream.available();
                    // 4 * 1024 * 1024 = 4194304 bytes. A reported size of 0 yields the default
                    // instance, while a negative or larger size falls through to parsing the
                    // stream directly.
                    if (size > 0 && size <= 4 * 1024 * 1024) {
                        ThreadLocal<Reference<byte[]>> ref = reusableBuffer;
                        byte[] buf;
                        Reference<byte[]> bufRef = ref.get();
                        // The cached buffer is reused only if it is still reachable and at least
                        // size long. Because it can be longer, the parser is limited to buf[0,
                        // size).
                        if (bufRef == null || (buf = bufRef.get()) == null || buf.length < size) {
                            buf = new byte[size];
                            ref.set(new WeakReference<>(buf));
                        }

                        int remaining = size;
                        // Loops because one read may return fewer bytes than asked. For example,
                        // size 10 may arrive as 6 and then 4.
                        while (remaining > 0) {
                            int position = size - remaining;
                            int count = stream.read(buf, position, remaining);
                            if (count == -1) {
                                break;
                            }
                            remaining -= count;
                        }

                        // If the stream ends early, available() overstated the length; with 6 of
                        // 10 bytes read, the message is "size inaccurate: 10 != 6".
                        if (remaining != 0) {
                            int position = size - remaining;
                            throw new RuntimeException("size inaccurate: " + size + " != " + position);
                        }
                        cis = CodedInputStream.newInstance(buf, 0, size);
                    } else if (size == 0) {
                        return defaultInstance;
                    }
                }
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
            if (cis == null) {
                cis = CodedInputStream.newInstance(stream);
            }
            // Pre-create the CodedInputStream so that we can remove the size limit restriction
            // when parsing.
            cis.setSizeLimit(Integer.MAX_VALUE);
            // Applied after the size limit so both settings are on the stream before parsing
            // starts.
            if (recursionLimit >= 0) {
                cis.setRecursionLimit(recursionLimit);
            }
            try {
                return parseFrom(cis);
            } catch (InvalidProtocolBufferException ipbe) {
                throw Status.s.r("Invalid protobuf byte sequence").q(ipbe).d();
            }
        }

        public InputStream newStream(T value) {
            return new ProtoInputStream(value, parser);
        }

        private T parseFrom(CodedInputStream cis) throws InvalidProtocolBufferException {
            T message = parser.parseFrom(cis, registry);
            try {
                // Confirms the parse stopped at end of input rather than on an end-group tag. On
                // mismatch the partly parsed message is attached to the thrown exception.
                cis.checkLastTagWas(0);
                return message;
            } catch (InvalidProtocolBufferException e) {
                e.setUnfinishedMessage(message);
                throw e;
            }
        }

    }

    /**
     * Copies in 8192-byte chunks until read returns -1 and returns the total byte count. It does
     * not close either stream.
     */
    static long copy(InputStream from, OutputStream to) throws IOException {
		checkNotNull(from, "inputStream cannot be null!");
		checkNotNull(to, "outputStream cannot be null!");

		byte[] buf = new byte[8192];
		long total = 0;
		while (true) {
			int r = from.read(buf);
			if (r == -1) {
				break;
			}
			to.write(buf, 0, r);
			total += r;
		}

		return total;
	}

}
