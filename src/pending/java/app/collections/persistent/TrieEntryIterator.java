/*
 * Reads each key and the value after it from the node buffer and returns them as a new
 * TrimPathsContainer, two slots per call.
 */
package app.collections.persistent;

import java.util.Map;

public final class TrieEntryIterator<K, V>
        extends TrieIterator<K, V, Map.Entry<? extends K, ? extends V>> {

    @Override
    public Map.Entry<K, V> next() {
        z.a_2.a(hasNextElement());
        setIndex(getIndex() + 2);

        return new TrimPathsContainer(getBuffer()[getIndex() - 2], getBuffer()[getIndex() - 1]);
    }
}
