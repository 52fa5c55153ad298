// Stand-in for androidx.recyclerview:recyclerview-selection's ItemDetailsLookup (that artifact is not
// served): finds the item (position, key) under a touch event.
package androidx.recyclerview.selection;

import android.view.MotionEvent;

public abstract class ItemDetailsLookup<K> {

    public abstract ItemDetails<K> getItemDetails(MotionEvent e);

    public abstract static class ItemDetails<K> {
        public abstract int getPosition();

        public abstract K getSelectionKey();

        /** Whether a tap at this point toggles the item's selection directly. */
        public boolean inSelectionHotspot(MotionEvent e) {
            return false;
        }
    }
}
