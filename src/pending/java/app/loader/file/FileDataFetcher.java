package app.loader.file;

import L1.i_2;

import java.io.File;

/**
 * Resource that simply holds a {@link File}.
 */

public class FileDataFetcher extends i_2<File> {
    /**
     * Adds nothing of its own; the File goes to the superclass unchanged.
     */
    public FileDataFetcher(File model) {
        super(model);
    }
}
