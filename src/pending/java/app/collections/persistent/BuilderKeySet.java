/*
 * Mutable key-set view over a TrieMap: size, lookups, removals and clear all go straight to the
 * map, and iteration walks its keys.
 */
package app.collections.persistent;

import java.util.Iterator;
import java.util.Set;

public final class BuilderKeySet<K, V> extends kotlin.collections.j_2<K> implements Set<K>, A7.f_2 {

    private final TrieMap<K, V> map;

    public BuilderKeySet(TrieMap<K, V> map) {
        this.map = map;
    }

    @Override
    public boolean add(K element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public boolean contains(Object element) {
        return map.containsKey((K) element);
    }

    @Override
    public int getSize() {
        return map.size();
    }

    @Override
    public Iterator<K> iterator() {
        return new BuilderKeyIterator<K, V>(map);
    }

    @Override
    public boolean remove(Object element) {
        // Checking containsKey first makes the result report whether the key was present, rather
        // than resting on the value map.remove returns, which may be null.
        if (map.containsKey((K) element)) {
            map.remove((K) element);
            return true;
        } else {
            return false;
        }
    }
}
