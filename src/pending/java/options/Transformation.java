package options;

import android.content.Context;

import com.bumptech.glide.load.engine.s_2;

/**
 * A resource transformation interface.
 *
 * @param <T> The type of the resource held by the s_2.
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
    s_2<T> transform(Context context, s_2<T> resource, int outWidth, int outHeight);
}
