package options;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

/**
 * A resource transformation interface.
 *
 * @param <T> The type of the resource held by the Resource.
 */
public interface Transformation<T> extends Key {
    /**
     * Returns a resource containing the transformed resource.
     *
     * @param context   Context
     * @param resource  The resource to transform.
     * @param outWidth  The ideal width of the transformed resource.
     * @param outHeight The ideal height of the transformed resource.
     */
    Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);
}
