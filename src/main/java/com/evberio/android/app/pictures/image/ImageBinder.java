package com.evberio.android.app.pictures.image;

import android.net.Uri;
import android.view.ViewGroup;

import com.evberio.android.app.core.data.model.PictureType;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds pictures to the older screens' Fresco views. A footprint's picture is the footprint picture
 * type's URI, in the size of
 * the view.
 */
public final class ImageBinder {
    private static final int DEFAULT_SIZE = 150;

    private ImageBinder() {
    }

    public static void loadFootprint(SimpleDraweeView view, String footprintId) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = params != null && params.width > 0 ? params.width : DEFAULT_SIZE;
        int height = params != null && params.height > 0 ? params.height : DEFAULT_SIZE;
        Uri uri = new PictureType.Footprint(footprintId).toUri(null, height, width);
        view.setImageURI(uri);
    }
}
