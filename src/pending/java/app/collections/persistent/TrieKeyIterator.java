/*
 * Returns the key at each even buffer slot, skipping its paired value.
 */
package app.collections.persistent;

public final class TrieKeyIterator<K, V> extends TrieIterator<K, V, K> {

    @Override
    public K next() {
        z.a_2.a(hasNextElement());
        setIndex(getIndex() + 2);
        return (K) getBuffer()[getIndex() - 2];
    }
}
