/*
 * Lazily applies transformer to each source item as it is pulled. Each iterator() call starts a
 * fresh pass over the source.
 */
package sequences

class MappingSequence<T, R>(private val sequence: Sequence<T>, private val transformer: (T) -> R) : Sequence<R> {

    override fun iterator(): Iterator<R> {
        return object : Iterator<R> {
            val sourceIterator = sequence.iterator()
            override fun hasNext() = sourceIterator.hasNext()

            override fun next(): R {
                return transformer(sourceIterator.next())
            }
        }
    }

    /**
     * Hands the original source and the transformer to FlatteningSequence, rather than passing
     * this sequence.
     */
    fun <E> flatMap(iterator: (R) -> Iterator<E>): Sequence<E> {
        return FlatteningSequence(sequence, transformer, iterator)
    }
}
