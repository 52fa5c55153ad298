/*
 * A thumbnail strip that differs from its base only in how bitmaps load: every picture, whatever
 * its rating, is fetched with PictureCache.getBitmap as an itemSize square under the view's group
 * id.
 */
package com.evberio.android.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evberio.android.app.content.model.PRPicture;
import com.evberio.android.app.content.provider.PictureCache;

public class ChatThreadHorizontalScrollView extends PRHorizontalScrollView {
    public ChatThreadHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public ChatThreadHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ChatThreadHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * The picture id is passed twice; intentGroupId and itemSize come from the base view's fields.
     */
    @Override
    protected Bitmap loadBitmap(ImageView imageView, final PRPicture prPicture) {
        return PictureCache.getInstance().getBitmap(prPicture.id,prPicture.id,intentGroupId,itemSize,itemSize);
    }
}
