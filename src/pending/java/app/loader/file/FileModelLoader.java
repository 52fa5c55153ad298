package app.loader.file;

import E1.e_2;
import E1.f_2;

import com.bumptech.glide.load.engine.s_2;

import java.io.File;

/**
 * Decodes a {@link File} into a resource that holds the same {@link File}.
 */
public class FileModelLoader implements f_2<File, File> {


    /**
     * Every File gets a fetcher around that same File; width, height and options play no part.
     */
    @Override
    public s_2<File> b(File model, int width, int height, e_2 options) {
        return new FileDataFetcher(model);
    }

    /**
     * Accepts every File model, so this loader never declines one.
     */
    @Override
    public boolean a(File model, e_2 options) {
        return true;
    }
}
