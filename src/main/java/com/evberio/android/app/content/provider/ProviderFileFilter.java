package com.evberio.android.app.content.provider;

/**
 * Used by its caller (TransferAppDataService asks it which files
 * of the app's files directory a backup carries): the files that the older provider's picture
 * cache (PictureCache) stores there, its stored pictures and footprints.
 */
public final class ProviderFileFilter {

    static final String PICTURE_PREFIX = "picture_";
    static final String FOOTPRINT_PREFIX = "footprint_";

    private ProviderFileFilter() {
    }

    public static boolean isProviderFile(String fileName) {
        return fileName != null && (fileName.startsWith(PICTURE_PREFIX) || fileName.startsWith(FOOTPRINT_PREFIX));
    }
}
