/*
 * Inline wrapper that presents a ShortArray as a read-only collection of UShort values, converting
 * each element's bits on access.
 */
package unsigned

@JvmInline
value class UShortArray(val storage: ShortArray) : Collection<UShort> {
    operator fun get(index: Int): UShort = storage[index].toUShort()

    override val size: Int get() = storage.size

    override fun contains(element: UShort): Boolean = storage.contains(element.toShort())

    /**
     * The cast to Collection<*> lets the is-check reject elements that are not UShort at runtime
     * before they are converted and searched for.
     */
    override fun containsAll(elements: Collection<UShort>): Boolean =
        (elements as Collection<*>).all { it is UShort && storage.contains(it.toShort()) }

    override fun isEmpty(): Boolean = storage.isEmpty()

    /**
     * Each call returns a fresh iterator with its own index starting at 0; next() past the end
     * throws with the index as message.
     */
    override fun iterator(): Iterator<UShort> = object : Iterator<UShort> {
        var index = 0
        override fun hasNext(): Boolean =
            index < storage.size

        override fun next(): UShort =
            if (index < storage.size) storage[index++].toUShort() else throw NoSuchElementException(index.toString())
    }
}
