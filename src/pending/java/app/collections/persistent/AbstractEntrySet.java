/*
 * Base for entry-set views that turns away null and non-entry arguments before passing lookups and
 * removals to the subclass's containsEntryImpl and removeEntryImpl.
 */
package app.collections.persistent;

import java.util.Map;

public abstract class AbstractEntrySet<E extends Map.Entry<? extends K, ? extends V>, K, V> extends kotlin.collections.j_2<E> {
    public final boolean containsEntry(E element) {
        if (element == null) {
            return false;
        }
        return containsEntryImpl(element);
    }

    public abstract boolean containsEntryImpl(Map.Entry<? extends K, ? extends V> entry);

    @Override
    public final boolean contains(Object element) {
        // Anything that is not a Map.Entry, null included, answers false without reaching the
        // subclass.
        if (!(element instanceof Map.Entry)) {
            return false;
        }

        // Erasure leaves the cast to E unchecked at runtime, so any Map.Entry gets through; the
        // Impl methods take any entry of K and V.
        return containsEntry((E) element);
    }

    public final boolean removeEntry(E element) {
        if (element == null) {
            return false;
        }
        return removeEntryImpl(element);
    }

    public abstract boolean removeEntryImpl(Map.Entry<? extends K, ? extends V> entry);

    @Override
    public final boolean remove(Object element) {
        if (!(element instanceof Map.Entry)) {
            return false;
        }

        return removeEntry((E) element);
    }

}
