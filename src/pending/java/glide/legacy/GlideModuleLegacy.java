/*
 * Declares two callbacks: one receives a GlideBuilder to set options, and the other receives Glide
 * and its Registry to register components.
 */
package glide.legacy;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface GlideModuleLegacy {

    void applyOptions(Context context, GlideBuilder builder);

    void registerComponents(Context context, Glide glide, Registry registry);
}
