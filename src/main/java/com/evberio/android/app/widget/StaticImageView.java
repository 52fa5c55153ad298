package com.evberio.android.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A static image view. Doesn't request a layout when a Bitmap has been set.
 */
public class StaticImageView extends AppCompatImageView {
    private boolean bitmapSet;

    public StaticImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Skips exactly one layout request after setImageBitmap. The flag clears on every call, so
     * later requests go through.
     */
    @Override
    public void requestLayout() {
        if (!bitmapSet) {
            super.requestLayout();
        }
        bitmapSet = false;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmapSet = true;
        super.setImageBitmap(bm);
    }
}
