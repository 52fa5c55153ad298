// Stand-in for androidx.recyclerview:recyclerview-selection's Selection (that artifact is not served):
// the read-only view of the selected keys that SelectRalroTecActivity / RalroTecPresenter read.
package androidx.recyclerview.selection;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class Selection<K> implements Iterable<K> {
    final Set<K> keys = new LinkedHashSet<>();

    Selection() {
    }

    public int size() {
        return keys.size();
    }

    public boolean contains(K key) {
        return keys.contains(key);
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    @Override
    public Iterator<K> iterator() {
        return java.util.Collections.unmodifiableSet(keys).iterator();
    }
}
