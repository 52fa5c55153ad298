/*
 * Wraps a LinkedHashMap in access order, so each get or put moves that key to the end. As a
 * result, entries() iterates from the least to the most recently used key.
 */
package app.util

class LruCache<K : Any, V : Any>(initialCapacity: Int, loadFactor: Float) {
    private val map = LinkedHashMap<K, V>(initialCapacity, loadFactor, true)

    operator fun get(key: K): V? {
        return map.get(key)
    }

    fun put(key: K, value: V): V? {
        return map.put(key, value)
    }

    fun remove(key: K): V? {
        return map.remove(key)
    }

    /**
     * Returns the map's live entry view, so later changes to the cache show through it.
     */
    fun entries(): Set<Map.Entry<K, V>> {
        return map.entries
    }

    fun isEmpty() = map.isEmpty()
}
