// Stand-in for androidx.recyclerview:recyclerview-selection's SelectionTracker (that artifact is not
// served). Written from its callers (SelectRalroTecActivity, RalroTecAdapter, RalroTecPresenter): the
// tracker keeps the selected keys in insertion order, toggles an item when it is tapped (through an
// OnItemTouchListener and the ItemDetailsLookup), asks the SelectionPredicate, tells the observers and
// rebinds the changed rows of the adapter.
package androidx.recyclerview.selection;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public abstract class SelectionTracker<K> {

    public abstract void addObserver(SelectionObserver<K> observer);

    public abstract boolean hasSelection();

    public abstract Selection<K> getSelection();

    public abstract boolean isSelected(K key);

    public abstract boolean select(K key);

    public abstract boolean deselect(K key);

    public abstract boolean setItemsSelected(Iterable<K> keys, boolean selected);

    public abstract boolean clearSelection();

    public abstract void onSaveInstanceState(Bundle state);

    public abstract void onRestoreInstanceState(Bundle state);

    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(K key, boolean selected) {
        }

        /**
         * This stub never calls onSelectionRefresh; the library's tracker calls it when the
         * selection is refreshed, such as after the adapter's data set changes.
         */
        public void onSelectionRefresh() {
        }

        public void onSelectionChanged() {
        }

        public void onSelectionRestored() {
        }
    }

    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(K key, boolean nextState);

        public abstract boolean canSetStateAtPosition(int position, boolean nextState);

        public abstract boolean canSelectMultiple();
    }

    /** Predicate used when the caller sets none: everything, several at once. */
    static <K> SelectionPredicate<K> selectAnything() {
        return new SelectionPredicate<K>() {
            @Override
            public boolean canSetStateForKey(K key, boolean nextState) {
                return true;
            }

            @Override
            public boolean canSetStateAtPosition(int position, boolean nextState) {
                return true;
            }

            @Override
            public boolean canSelectMultiple() {
                return true;
            }
        };
    }

    public static final class Builder<K> {
        private final String selectionId;
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private final StorageStrategy<K> storage;
        private SelectionPredicate<K> predicate = selectAnything();

        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            // Only the id is checked here; the library's Builder also rejects a null view, key
            // provider, details lookup or storage strategy.
            if (selectionId == null || selectionId.trim().isEmpty()) {
                throw new IllegalArgumentException("selectionId must not be empty");
            }
            this.selectionId = selectionId;
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
            this.storage = storage;
        }

        public Builder<K> withSelectionPredicate(SelectionPredicate<K> predicate) {
            this.predicate = predicate;
            return this;
        }

        public SelectionTracker<K> build() {
            DefaultSelectionTracker<K> tracker = new DefaultSelectionTracker<>(selectionId, recyclerView,
                    keyProvider, storage, predicate);
            tracker.attach(detailsLookup);
            return tracker;
        }
    }

    static final class DefaultSelectionTracker<K> extends SelectionTracker<K> {
        private final Selection<K> selection = new Selection<>();
        private final List<SelectionObserver<K>> observers = new ArrayList<>();
        private final String selectionId;
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final StorageStrategy<K> storage;
        private final SelectionPredicate<K> predicate;

        DefaultSelectionTracker(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                StorageStrategy<K> storage, SelectionPredicate<K> predicate) {
            this.selectionId = selectionId;
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.storage = storage;
            this.predicate = predicate;
        }

        void attach(final ItemDetailsLookup<K> detailsLookup) {
            final GestureDetector detector = new GestureDetector(recyclerView.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            return onTap(detailsLookup, e, false);
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                            onTap(detailsLookup, e, true);
                        }
                    });
            // This stub registers no adapter data observer, so unlike the library it keeps
            // selected keys whose items have left the adapter.
            recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    detector.onTouchEvent(e);
                    return false;
                }
            });
        }

        private boolean onTap(ItemDetailsLookup<K> detailsLookup, MotionEvent e, boolean longPress) {
            ItemDetailsLookup.ItemDetails<K> details = detailsLookup.getItemDetails(e);
            if (details == null) {
                return false;
            }
            K key = details.getSelectionKey();
            if (key == null) {
                return false;
            }
            // A tap toggles when the item says so or while something is selected; a long press always does.
            if (!longPress && !details.inSelectionHotspot(e) && !hasSelection()) {
                return false;
            }
            int position = details.getPosition();
            boolean next = !isSelected(key);
            if (!predicate.canSetStateAtPosition(position, next)) {
                return false;
            }
            boolean changed = next ? select(key) : deselect(key);
            return changed;
        }

        @Override
        public void addObserver(SelectionObserver<K> observer) {
            observers.add(observer);
        }

        @Override
        public boolean hasSelection() {
            return !selection.isEmpty();
        }

        @Override
        public Selection<K> getSelection() {
            return selection;
        }

        @Override
        public boolean isSelected(K key) {
            return selection.contains(key);
        }

        @Override
        public boolean select(K key) {
            if (selection.contains(key) || !predicate.canSetStateForKey(key, true)) {
                return false;
            }
            if (!predicate.canSelectMultiple() && !selection.isEmpty()) {
                for (K old : new ArrayList<>(selection.keys)) {
                    removeKey(old);
                }
            }
            selection.keys.add(key);
            onItemStateChanged(key, true);
            notifySelectionChanged();
            return true;
        }

        @Override
        public boolean deselect(K key) {
            if (!selection.contains(key) || !predicate.canSetStateForKey(key, false)) {
                return false;
            }
            removeKey(key);
            notifySelectionChanged();
            return true;
        }

        private void removeKey(K key) {
            selection.keys.remove(key);
            onItemStateChanged(key, false);
        }

        @Override
        public boolean setItemsSelected(Iterable<K> keys, boolean selected) {
            boolean changed = false;
            for (K key : keys) {
                if (selected) {
                    if (selection.contains(key) || !predicate.canSetStateForKey(key, true)) {
                        continue;
                    }
                    if (!predicate.canSelectMultiple() && !selection.isEmpty()) {
                        for (K old : new ArrayList<>(selection.keys)) {
                            removeKey(old);
                        }
                    }
                    selection.keys.add(key);
                    onItemStateChanged(key, true);
                    changed = true;
                } else if (selection.contains(key) && predicate.canSetStateForKey(key, false)) {
                    removeKey(key);
                    changed = true;
                }
            }
            if (changed) {
                notifySelectionChanged();
            }
            return changed;
        }

        @Override
        public boolean clearSelection() {
            if (selection.isEmpty()) {
                return false;
            }
            for (K key : new ArrayList<>(selection.keys)) {
                removeKey(key);
            }
            notifySelectionChanged();
            return true;
        }

        private void onItemStateChanged(K key, boolean selected) {
            int position = keyProvider.getPosition(key);
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            // The library's tracker sends a selection-change payload with this notification so
            // rows can update in part; this stub sends none, so each changed row is fully rebound.
            if (adapter != null && position != RecyclerView.NO_POSITION) {
                adapter.notifyItemChanged(position);
            }
            for (SelectionObserver<K> observer : new ArrayList<>(observers)) {
                observer.onItemStateChanged(key, selected);
            }
        }

        private void notifySelectionChanged() {
            for (SelectionObserver<K> observer : new ArrayList<>(observers)) {
                observer.onSelectionChanged();
            }
        }

        private String stateKey() {
            return "androidx.recyclerview.selection:" + selectionId;
        }

        @Override
        public void onSaveInstanceState(Bundle state) {
            if (state == null || selection.isEmpty()) {
                return;
            }
            storage.write(state, stateKey(), selection.keys);
        }

        @Override
        public void onRestoreInstanceState(Bundle state) {
            if (state == null || !state.containsKey(stateKey())) {
                return;
            }
            List<K> restored = storage.read(state, stateKey());
            selection.keys.clear();
            for (K key : restored) {
                if (predicate.canSetStateForKey(key, true)) {
                    selection.keys.add(key);
                }
            }
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            for (SelectionObserver<K> observer : new ArrayList<>(observers)) {
                observer.onSelectionRestored();
            }
        }
    }
}
