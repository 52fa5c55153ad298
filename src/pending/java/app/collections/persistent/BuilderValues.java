/*
 * Values view over a TrieMap that reads size and membership from the map and iterates its values;
 * clear empties the whole map.
 */
package app.collections.persistent;

import java.util.Collection;
import java.util.Iterator;

public final class BuilderValues<K, V> extends kotlin.collections.g_2<V> implements Collection<V>, A7.b_2 {

    private final TrieMap<K, V> map;

    public BuilderValues(TrieMap<K, V> map) {
        this.map = map;
    }

    /**
     * Always throws [UnsupportedOperationException].
     */
    @Override
    public boolean add(V element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int b() {
        // b() serves as this view's size and mirrors the map's entry count.
        return map.size();
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public boolean contains(Object element) {
        return map.containsValue(element);
    }

    @Override
    public Iterator<V> iterator() {
        return new BuilderValueIterator<>(map);
    }
}
