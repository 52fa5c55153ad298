package glide.legacy;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Abstract, though it declares no abstract methods, so it must be subclassed.
 */
public abstract class GlideModuleBase {

    // Registers nothing by default; subclasses override to add components.
    public void registerComponents(
            Context context, Glide glide, Registry registry) {

    }
}
