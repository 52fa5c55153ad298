/*
 * Level iterator that reads paired key and value slots from a trie node buffer and returns entries
 * tied to the owning EntryIterator.
 */
package app.collections.persistent;

import java.util.Map;

public final class BuilderEntryIterator<KT, VT> extends TrieIterator<KT, VT, Map.Entry<KT, VT>> {

    private final EntryIterator<KT, VT> map;

    public BuilderEntryIterator(EntryIterator<KT, VT> map) {
        this.map = map;
    }

    @Override
    public Map.Entry<KT, VT> next() {
        z.a_2.a(hasNextElement());
        // Keys sit at even slots with their value right after, so an index of 4 becomes 6 and the
        // pair comes from slots 4 and 5.
        setIndex(getIndex() + 2);

        return new MutableMapEntry<KT, VT>(
                map,
                (KT) getBuffer()[getIndex() - 2],
                (VT) getBuffer()[getIndex() - 1]
        );
    }
}
