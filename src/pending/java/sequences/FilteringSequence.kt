package sequences

class FilteringSequence<T>(private val sequence: Sequence<T>, private val predicate: (T) -> Boolean) : Sequence<T> {
    override fun iterator(): Iterator<T> {
        return object : Iterator<T> {
            val sourceIterator = sequence.iterator()
            var nextItem: T? = null
            /**
             * State 0 is final: it is reached only when the source has no items left, and
             * advance() is never called again.
             */
            var state = -1 // -1 for unknown, 0 for done, 1 for continue

            // Source items failing the predicate are skipped until a matching item is found or the source ends
            private fun advance() {
                while (sourceIterator.hasNext()) {
                    val item = sourceIterator.next()
                    if (predicate(item)) {
                        state = 1
                        nextItem = item
                        return
                    }
                }
                state = 0
            }


            override fun hasNext(): Boolean {
                if (state == -1)
                    advance()
                return state == 1
            }

            override fun next(): T {
                if (state == -1) // Calling next() without calling hasNext()
                    advance()
                if (state == 0) // No more items
                    throw NoSuchElementException()
                // Clearing nextItem drops the reference to the returned item. The cast is
                // unchecked because T may itself be nullable.
                val result = nextItem
                nextItem = null
                // The next source item is pulled only on the following hasNext() or next() call.
                state = -1 // Now we need to find the next item
                @Suppress("UNCHECKED_CAST")
                return result as T
            }

        }
    }
}
