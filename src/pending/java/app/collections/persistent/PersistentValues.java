package app.collections.persistent;

import java.util.Iterator;

/**
 * A read-only collection view of the values of a persistent hash map.
 */
public final class PersistentValues<K, V> extends kotlin.collections.b_2<V> implements w.b_2<V> {

    /**
     * An underlying persistent map.
     */
    private final PersistentHashMap<K, V> map;

    public PersistentValues(PersistentHashMap<K, V> map) {
        this.map = map;
    }

    @Override
    public boolean contains(Object element) {
        // Looks up by value rather than by key.
        return map.containsValue(element);
    }

    @Override
    public int getSize() {
        return map.size();
    }

    @Override
    public Iterator<V> iterator() {
        // Iteration starts from the map's root node, as in PersistentKeySet.
        return new PersistentValueIterator<>(map.getRootNode());
    }

}
