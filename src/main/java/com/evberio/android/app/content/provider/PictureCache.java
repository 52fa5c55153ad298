package com.evberio.android.app.content.provider;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.LruCache;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.evberio.android.app.content.model.PRPicture;
import com.evberio.android.app.content.model.PictureVariants;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.R;
import com.evberio.android.app.services.PictureService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.image.PictureLoader;
import timber.log.Timber;

/**
 * The older code's picture cache.
 * getBitmap (GCMIntentService) gives a square picture of the given size for a picture token: from
 * memory when it was loaded before under the same prefix, else loaded at once through Glide from
 * the uri the PictureLoader resolves for the token. It must not be called on the main thread.
 * <p>
 * For PictureService it keeps the pictures (by id and size) and footprints (by id and width) it
 * loaded: in memory, ready for display; in the app's cache directory ("cached") and in its files
 * directory ("stored") as PNG files. It also keeps the picture and footprint variants the server
 * offers and the pictures it was told about.
 * <p>
 * For the older screens (BaseUserActivity, DisplaySectionedPicturesActivity) it hands out the
 * picture of a request (an id the screen picks, in a group the screen releases when it closes):
 * the picture when it is ready in memory, else it asks PictureService for it, which broadcasts
 * PICTURE_CACHED with the request id when the picture is there.
 */
public final class PictureCache {

    private static final String TAG = "PictureCache";

    private static PictureCache instance;

    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Map<String, PRPicture> pictures = new ConcurrentHashMap<>();

    /** Request id -> picture id, of the requests made through getBitmap(PRPicture, ...). */
    private final Map<String, String> requests = new ConcurrentHashMap<>();
    /** Group -> its request ids. */
    private final Map<String, Set<String>> groups = new ConcurrentHashMap<>();

    private volatile PictureVariants pictureVariants;
    private volatile PictureVariants footprintVariants;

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

    /**
     * The picture for a request: the one ready in memory for this size, else one ready in another
     * size (PictureService keeps the size of the variant it chose), else null; then PictureService
     * is asked to load it (persist: also keep it in the app's storage), and it broadcasts
     * PICTURE_CACHED with the request id when it is ready. A null request id is the picture's id.
     */
    public Bitmap getBitmap(PRPicture picture, String requestId, String groupId, int width, int height, boolean persist) {
        if (picture == null) {
            return null;
        }
        String id = requestId != null ? requestId : picture.getId();
        requests.put(id, picture.getId());
        if (groupId != null) {
            Set<String> group = groups.get(groupId);
            if (group == null) {
                group = ConcurrentHashMap.newKeySet();
                groups.put(groupId, group);
            }
            group.add(id);
        }
        Bitmap bitmap = readyPicture(picture.getId(), width, height);
        if (bitmap == null) {
            EvbeRioApplication app = EvbeRioApplication.getInstance();
            app.startService(PictureService.newPictureIntent(app, picture, id, groupId, width, height, persist));
        }
        return bitmap;
    }

    /**
     * The picture of a request made through getBitmap (or of a picture id), ready in memory for
     * this size, else in another size; null when none is ready.
     */
    public Bitmap getCachedBitmap(String requestId, int width, int height) {
        String pictureId = requests.get(requestId);
        return readyPicture(pictureId != null ? pictureId : requestId, width, height);
    }

    /**
     * Drops a request that PictureService has not started yet.
     */
    public void cancelLoading(String requestId) {
        EvbeRioApplication app = EvbeRioApplication.getInstance();
        Intent intent = new Intent(app, PictureService.class);
        intent.setAction("com.evberio.android.app.services.ClearableIntentService.action.REMOVE_ID");
        intent.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.ID", requestId);
        app.startService(intent);
    }

    /**
     * Forgets the requests of a group and drops those that PictureService has not started yet.
     */
    public void release(String groupId) {
        Set<String> group = groups.remove(groupId);
        if (group != null) {
            for (String id : group) {
                requests.remove(id);
            }
        }
        EvbeRioApplication app = EvbeRioApplication.getInstance();
        app.startService(PictureService.newRemoveGroupIntent(app, groupId));
    }

    /**
     * What a cell of the given size shows in place of a picture.
     */
    public Drawable getPlaceholder(int size) {
        Drawable placeholder = ContextCompat.getDrawable(EvbeRioApplication.getInstance(), R.drawable.grid_item_placeholder);
        if (placeholder != null) {
            placeholder.setBounds(0, 0, size, size);
        }
        return placeholder;
    }

    private Bitmap readyPicture(String pictureId, int width, int height) {
        if (pictureId == null) {
            return null;
        }
        Bitmap bitmap = memory.get(pictureKey(pictureId, width, height));
        if (bitmap == null) {
            String prefix = ProviderFileFilter.PICTURE_PREFIX + Uri.encode(pictureId) + "_";
            for (Map.Entry<String, Bitmap> entry : memory.snapshot().entrySet()) {
                if (entry.getKey().startsWith(prefix)) {
                    return entry.getValue();
                }
            }
        }
        return bitmap;
    }

    public PictureVariants getPictureVariants() {
        return pictureVariants;
    }

    public void setPictureVariants(PictureVariants variants) {
        pictureVariants = variants;
    }

    public boolean hasPictureVariants() {
        return pictureVariants != null;
    }

    public PictureVariants getFootprintVariants() {
        return footprintVariants;
    }

    public void setFootprintVariants(PictureVariants variants) {
        footprintVariants = variants;
    }

    /**
     * Keeps the latest data (tokens) of a picture, by its id.
     */
    public void updatePicture(PRPicture picture) {
        if (picture != null) {
            pictures.put(picture.getId(), picture);
        }
    }

    /**
     * Keeps a picture in memory, ready for display; with cache also in the app's cache directory,
     * with file also in its files directory.
     */
    public void putPicture(String pictureId, int width, int height, Bitmap bitmap, boolean cache, boolean file) {
        String key = pictureKey(pictureId, width, height);
        memory.put(key, bitmap);
        if (cache) {
            write(new File(cacheDir(), key), bitmap);
        }
        if (file) {
            write(new File(storageDir(), key), bitmap);
        }
    }

    public boolean isPictureReady(String pictureId, int width, int height) {
        return memory.get(pictureKey(pictureId, width, height)) != null;
    }

    /**
     * The picture kept in memory for this size, or null.
     */
    public Bitmap getReadyPicture(String pictureId, int width, int height) {
        return memory.get(pictureKey(pictureId, width, height));
    }

    public boolean isPictureCached(String pictureId, int width, int height) {
        return new File(cacheDir(), pictureKey(pictureId, width, height)).isFile();
    }

    public boolean isPictureStored(String pictureId, int width, int height) {
        return new File(storageDir(), pictureKey(pictureId, width, height)).isFile();
    }

    public Bitmap loadCachedPicture(String pictureId, int width, int height) {
        return read(new File(cacheDir(), pictureKey(pictureId, width, height)));
    }

    public Bitmap loadStoredPicture(String pictureId, int width, int height) {
        return read(new File(storageDir(), pictureKey(pictureId, width, height)));
    }

    /**
     * Keeps a footprint in memory; with persist also in the app's files directory.
     */
    public void putFootprint(String footprintId, int width, Bitmap bitmap, boolean persist) {
        String key = footprintKey(footprintId, width);
        memory.put(key, bitmap);
        if (persist) {
            write(new File(storageDir(), key), bitmap);
        }
    }

    public boolean isFootprintCached(String footprintId, int width) {
        return memory.get(footprintKey(footprintId, width)) != null;
    }

    public boolean isFootprintStored(String footprintId, int width) {
        return new File(storageDir(), footprintKey(footprintId, width)).isFile();
    }

    public Bitmap loadStoredFootprint(String footprintId, int width) {
        return read(new File(storageDir(), footprintKey(footprintId, width)));
    }

    private static String pictureKey(String pictureId, int width, int height) {
        return ProviderFileFilter.PICTURE_PREFIX + Uri.encode(pictureId) + "_" + width + "x" + height + ".png";
    }

    private static String footprintKey(String footprintId, int width) {
        return ProviderFileFilter.FOOTPRINT_PREFIX + Uri.encode(footprintId) + "_" + width + ".png";
    }

    private static File cacheDir() {
        return directory(new File(EvbeRioApplication.getInstance().getCacheDir(), "pictures"));
    }

    /**
     * The files directory itself: the stored pictures and footprints go into app backups with the
     * other files of the provider (ProviderFileFilter).
     */
    private static File storageDir() {
        return EvbeRioApplication.getInstance().getFilesDir();
    }

    private static File directory(File dir) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Timber.tag(TAG).w("Can not create %s", dir);
        }
        return dir;
    }

    private static void write(File target, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Timber.tag(TAG).w(e, "Can not write %s", target);
        }
    }

    private static Bitmap read(File source) {
        return source.isFile() ? BitmapFactory.decodeFile(source.getAbsolutePath()) : null;
    }
}
