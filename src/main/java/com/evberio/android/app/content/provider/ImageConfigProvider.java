package com.evberio.android.app.content.provider;

import com.evberio.android.app.core.data.settings.model.ImageSize;

import app.imageformat.PictureFormatManager;

/**
 * The picture format (size and url base)
 * in which the older screens load the small account and profile pictures. The formats are the
 * ones the PictureFormatManager keeps; the picture format of the older code is the
 * ImageSize.
 */
public final class ImageConfigProvider {

    /**
     * The side, in pixels, of the small square account and profile pictures.
     */
    public static final int PREVIEW_SIZE = 150;

    private static ImageConfigProvider instance;

    private ImageConfigProvider() {
    }

    public static synchronized ImageConfigProvider getInstance() {
        if (instance == null) {
            instance = new ImageConfigProvider();
        }
        return instance;
    }

    /**
     * The format of an account's picture.
     */
    public ImageSize getPictureFormat() {
        return PictureFormatManager.INSTANCE.getPictureSize(PREVIEW_SIZE, PREVIEW_SIZE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * The format of a profile's preview picture.
     */
    public ImageSize getPreviewConfig() {
        return getPictureFormat();
    }
}
