package app.collections.persistent;

import java.util.Iterator;

/**
 * A read-only set view of the keys of a persistent hash map.
 */
public final class PersistentKeySet<K, V> extends kotlin.collections.k_2<K> implements w.d_2<K> {

    /**
     * The underlying map this key set is based on.
     */
    private final PersistentHashMap<K, V> map;

    /**
     *
     * @param map an underlying map this set is based on.
     */
    public PersistentKeySet(PersistentHashMap<K, V> map) {
        this.map = map;
    }

    /**
     * Checks if this set contains the given key or not.
     *
     * @param element a key to check.
     * @return `true` if this key set contains the given `element`, `false` otherwise.
     */
    @Override
    public boolean contains(Object element) {
        // Unchecked cast, so a key of the wrong type is passed on to containsKey rather than
        // rejected here.
        return map.containsKey((K) element);
    }

    /**
     * The size of the collection, taken from the underlying map.
     */
    @Override
    public int getSize() {
        return map.size();
    }

    /**
     * Returns an iterator over this collection of keys.
     */
    @Override
    public Iterator<K> iterator() {
        // Starts from the root node as read at the time of the call.
        return new PersistentKeyIterator<>(map.getRootNode());
    }
}
