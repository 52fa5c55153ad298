package com.evberio.android.app.content.provider;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.core.data.model.PictureDom;

import app.image.PictureLoader;

/**
 * Written from its callers (the class stands in no tree): the older code's picture cache. getBitmap
 * (GCMIntentService) gives a square picture of the given size for a picture token: from memory when
 * it was loaded before under the same prefix, else loaded at once through Glide from the uri the
 * built PictureLoader resolves for the token. It must not be called on the main thread.
 */
public final class PictureCache {

    private static PictureCache instance;

    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private PictureCache() {
    }

    public static synchronized PictureCache getInstance() {
        if (instance == null) {
            instance = new PictureCache();
        }
        return instance;
    }

    public Bitmap getBitmap(String prefix, String token, int size) throws Exception {
        String key = prefix + token + "_" + size;
        Bitmap bitmap = memory.get(key);
        if (bitmap == null) {
            EvbeRioApplication app = EvbeRioApplication.getInstance();
            bitmap = Glide.with(app).asBitmap()
                    .load(PictureLoader.INSTANCE.resolveUri(new PictureDom(token, token, token), size, size).getUri())
                    .submit(size, size)
                    .get();
            if (bitmap != null) {
                memory.put(key, bitmap);
            }
        }
        return bitmap;
    }
}
