/*
 * Entry handed out while iterating a TrieMap; setValue writes the new value back through the
 * EntryIterator that produced it.
 */
package app.collections.persistent;

import java.util.Map;

final class MutableMapEntry<K, V> extends TrimPathsContainer<K, V> implements Map.Entry<K, V>, A7.a_2 {
    private final EntryIterator<K, V> map;

    private V value;

    public MutableMapEntry(EntryIterator<K, V> map, K key, V value) {
        super(key, value);
        this.map = map;
        this.value = value;
    }

    public void updateValue(V value) {
        this.value = value;
    }

    @Override
    public V getValue() {
        return this.value;
    }

    @Override
    public V setValue(V newValue) {
        K k = getKey();
        V oldValue = getValue();
        // The local copy changes before the write-back so getValue reflects it at once; the value
        // read first is returned.
        updateValue(newValue);
        map.setEntry(k, newValue);
        return oldValue;
    }
}
