package com.evberio.android.app.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a bitmap in an image view, fading it in over the given time
 * (DisplaySectionedPicturesActivity, 400 ms).
 */
public final class ImageViewHelper {

    private ImageViewHelper() {
    }

    public static void setBitmap(ImageView view, Bitmap bitmap, int fadeMillis) {
        view.setImageBitmap(bitmap);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(fadeMillis).start();
    }
}
