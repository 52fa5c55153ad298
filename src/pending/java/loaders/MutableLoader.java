package loaders;

import request.Request2;

/**
 * A Loader that can also store a value for a context and request.
 */
public interface MutableLoader<T, V> extends Loader<T, V> {
    /**
     * Load an object.
     *
     * @param context requesting context
     */
    @Override
    V load(T context, Request2<?> request);

    // Stores a value for the given context and request.
    void store(T context, Request2<?> request, V res);
}
