package app.collections.persistent;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over a trie that keeps one level iterator per depth of the trie.
 */
public abstract class PersistentTrieBaseIterator<K, V, T> implements Iterator<T>, A7.a_2 {

    /**
     * One level iterator per trie depth. index is the depth currently being read.
     */
    private final TrieIterator<K, V, T>[] iterators;

    private int index;

    private boolean hasMore;

    public PersistentTrieBaseIterator(
            TrieNode<K, V> rootNode,
            TrieIterator<K, V, T>[] iterators
    ) {
        this.iterators = iterators;
        this.hasMore = true;

        // Only the first entryCount*2 buffer slots hold key-value pairs. For example, 3 entries
        // read slots 0 to 5, and later slots are left to node traversal.
        this.iterators[0].reset(rootNode.getBuffer(), rootNode.getEntryCount() * 2);
        index = 0;
        // Positions on the first element now, so hasNext is correct before any call to next.
        moveToNextValid();
    }

    /**
     * Throws a [NoSuchElementException] when there are no more elements.
     */
    private void checkHasNext() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
    }

    /**
     * Moves to a level iterator that has an element to read; if none is left,
     * the iteration is marked as finished.
     */
    private void moveToNextValid() {
        if (iterators[index].hasNextElement()) {
            // The current iterator has more elements
            return;
        }

        // Walks back up from the current depth toward the root, trying each level's next child
        // node.
        for (int i = index; i > -1; i--) {
            int newIndex = findNextIndex(i);
            if (newIndex == -1 && iterators[i].hasNextNode()) {
                iterators[i].moveToNextNode();
                newIndex = findNextIndex(i);
            }

            if (newIndex != -1) {
                // Take this iterator and continue moving
                index = newIndex;
                return;
            }

            // Reset this level to the empty node
            if (i > 0) {
                // The parent's current node is this exhausted child, so it is stepped past before
                // this level is cleared.
                iterators[i - 1].moveToNextNode();
            }
            iterators[i].reset(TrieNode.Companion.getEmpty().getBuffer(), 0);
        }

        // Reached only when the root level has nothing left.
        hasMore = false;
    }

    /**
     * Starting at level i, descends into child nodes until an iterator with an element
     * is found and returns its level, or -1 if there is none.
     *
     * @param i A starting index for finding a suitable iterator.
     */
    private int findNextIndex(int i) {
        if (iterators[i].hasNextElement()) {
            return i;
        }

        if (iterators[i].hasNextNode()) {
            TrieNode<? extends K, ? extends V> node = iterators[i].currentNode();

            // at this level the whole buffer of the node is read
            if (i == 6) {
                // Requires the iterators array to hold at least 8 levels. EntryIterator allocates
                // exactly 8.
                iterators[i + 1].reset(node.getBuffer(), node.getBuffer().length);
            } else {
                iterators[i + 1].reset(node.getBuffer(), node.getEntryCount() * 2);
            }

            // Recursion depth is bounded by the number of levels.
            return findNextIndex(i + 1);
        }

        return -1;
    }

    protected final K currentKey() {
        checkHasNext();
        return iterators[index].currentKey();
    }

    protected final TrieIterator<K, V, T>[] getIterators() {
        return iterators;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    protected final void setIndex(int index) {
        this.index = index;
    }

    @Override
    public T next() {
        checkHasNext();
        T value = iterators[index].next();
        // Advances after reading, so hasNext already reflects the following element.
        moveToNextValid();
        return value;
    }

    /**
     * @throws UnsupportedOperationException always
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
