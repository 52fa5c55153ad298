/*
 * Chains a fixed, non-empty list of transformations. transform passes each one the previous one's
 * output, starting from the given resource, and returns the last output. The cache key is every
 * member's digest in list order. Equality and hash code come from the list, so the same
 * transformations in another order give a different key and compare unequal.
 */
package options;

import android.content.Context;

import com.bumptech.glide.load.engine.s_2;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Applies several transformations one after another.
 */
public class MultiTransformation<T> implements Transformation<T> {
    private final Collection<? extends Transformation<T>> transformations;

    @SafeVarargs
    public MultiTransformation(Transformation<T>... transformations) {
        // Empty arguments are rejected at construction, so transform always calls at least one
        // transformation.
        if (transformations.length == 0) {
            throw new IllegalArgumentException("MultiTransformation must contain " + "at least one Transformation");
        } else {
            this.transformations = Arrays.asList(transformations);
        }
    }

    @Override
    public s_2<T> transform(Context context, s_2<T> resource, int outWidth, int outHeight) {
        s_2<T> previous = resource;
        Iterator<? extends Transformation<T>> iterator = this.transformations.iterator();

        while (iterator.hasNext()) {
            Transformation<T> transformation = iterator.next();
            s_2<T> transformed = transformation.transform(context, previous, outWidth, outHeight);
            // Release intermediate results that are neither the input nor the new result.
            if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
                previous.a();
            }

            previous = transformed;
        }

        return previous;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        Iterator<? extends Transformation<T>> iterator = this.transformations.iterator();

        while (iterator.hasNext()) {
            Transformation<T> transformation = iterator.next();
            transformation.updateDiskCacheKey(messageDigest);
        }

    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MultiTransformation) {
            MultiTransformation<?> other = (MultiTransformation) o;
            return this.transformations.equals(other.transformations);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.transformations.hashCode();
    }
}
