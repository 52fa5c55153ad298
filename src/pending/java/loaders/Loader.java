package loaders;

import request.Request2;

/**
 * Produces a value for a context and a request of any type.
 */
public interface Loader<T, V> {
    /**
     * Load an object.
     *
     * @param context requesting context
     */
    V load(T context, Request2<?> request);
}
