package options;

import java.io.File;

/**
 * A generic interface for writing data to an output file.
 *
 * @param <T> The type of the data that will be written to the file.
 */
public interface FileEncoder<T> {
    /**
     * Writes the given data to the given output file.
     *
     * @param data    The data to write.
     * @param file    The File to write the data to.
     * @param options The set of options to apply when encoding.
     */
    boolean encode(T data, File file, Options options);
}
