package options;

import com.bumptech.glide.load.engine.s_2;

import java.io.IOException;

/**
 * Decodes a source of type T into a resource of type Z.
 */
public interface ResourceDecoder<T, Z> {

    /**
     * Returns whether this decoder can decode the given source.
     *
     * @param source  The encoded data.
     * @param options Any Options
     * @throws IOException
     */
    boolean accepts(T source, Options options) throws IOException;

    /**
     * Returns a {@link s_2} containing the decoded resource of type {@code Z}.
     *
     * @param source The source data.
     * @param width  The width in pixels of the desired resource.
     * @param height The height in pixels of the desired resource.
     */
    s_2<Z> decode(T source, int width, int height, Options options)
            throws IOException;
}
