package app.collections.persistent;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterator over the entries of a [TrieMap]; values set on the returned entries
 * are written back through this iterator.
 */
public final class EntryIterator<K, V> implements Iterator<Map.Entry<K, V>>, A7.a_2 {

    private final TrieCursor<K, V, Map.Entry<K, V>> trieIterator;

    /**
     * Each of the 8 level iterators is given this instance, so entries they produce write back
     * through setEntry.
     */
    public EntryIterator(TrieMap<K, V> map) {
        TrieIterator<K, V, Map.Entry<K, V>>[] iterators = new TrieIterator[8];
        for (int i = 0; i < 8; i++) {
            iterators[i] = new BuilderEntryIterator<>(this);
        }
        this.trieIterator = new TrieCursor<>(map, iterators);
    }

    @Override
    public Map.Entry<K, V> next() {
        return trieIterator.next();
    }

    public final void setEntry(K key, V value) {
        trieIterator.setEntry(key, value);
    }

    @Override
    public boolean hasNext() {
        return trieIterator.hasNext();
    }

    @Override
    public void remove() {
        trieIterator.remove();
    }
}
