/*
 * Returns the value in the odd slot after each key, two slots per call.
 */
package app.collections.persistent;

final public class TrieValueIterator<K, V> extends TrieIterator<K, V, V> {

    @Override
    public V next() {
        z.a_2.a(hasNextElement());
        setIndex(getIndex() + 2);

        return (V) getBuffer()[getIndex() - 1];
    }
}
