/*
 * Each operation returns a new set built on the persistent hash map and leaves the receiver
 * unchanged. Membership and size come from the map, order from the node chain the iterator walks
 * from first. Adding a duplicate or removing an absent element returns the same instance.
 */
package app.collections.persistent2

import app.collections.PersistentSet
import app.collections.persistent.PersistentHashMap
import app.counter.Sentinel

/**
 * Insertion-ordered persistent set: every element maps to a [Node] that links it
 * to its previous and next element, [first] and [last] mark both ends of the chain.
 */
class PersistentHashSet<E>(
    private val first: Any?,
    private val last: Any?,
    private val map: PersistentHashMap<E, Node>
) : AbstractSet<E>(), PersistentSet<E> {
    override fun add(element: E): PersistentSet<E> {
        if (map.containsKey(element)) {
            return this
        }
        if (isEmpty()) {
            return PersistentHashSet(
                element,
                element,
                map.put(element, Node())
            )
        }
        // For [a, b], adding c gives b's node next c and c a node whose previous is b; first stays
        // a and last becomes c.
        val last = map[this.last as E]!!
        return PersistentHashSet(
            first,
            element,
            map
                .put(this.last as E, last.withNext(element))
                .put(element, Node(this.last))
        )
    }

    override fun contains(element: E) = map.containsKey(element)

    override val size
        get() = map.size

    override fun iterator() = PersistentHashSetIterator(first, map)

    override fun remove(element: E): PersistentSet<E> {
        val node = map[element] ?: return this
        var newMap = map.remove(element)
        /* link the removed element's previous and next neighbours to each other */
        if (node.hasPrevious()) {
            val previous = newMap[node.previous() as E]!!
            newMap = newMap.put(
                node.previous() as E,
                previous.withNext(node.next())
            )
        }
        if (node.hasNext()) {
            val next = newMap[node.next() as E]!!
            newMap = newMap.put(
                node.next() as E,
                next.withPrevious(node.previous())
            )
        }
        // Removing b from [a, b, c] links a and c to each other and keeps both ends; removing a
        // moves first to b, removing c moves last to b.
        return PersistentHashSet(
            first = if (!node.hasPrevious()) node.next() else first,
            last = if (!node.hasNext()) node.previous() else last,
            map = newMap
        )
    }

    companion object {
        /**
         * One empty instance, with Sentinel at both ends, is shared by every element type through
         * the cast in emptyOf.
         */
        private val empty: PersistentSet<Any?> =
            PersistentHashSet(Sentinel, Sentinel, PersistentHashMap.emptyOf())

        @Suppress("UNCHECKED_CAST")
        fun <E> emptyOf(): PersistentSet<E> = empty as PersistentSet<E>
    }
}
