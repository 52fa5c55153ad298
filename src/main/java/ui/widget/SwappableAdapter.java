package ui.widget;

import android.widget.BaseAdapter;

/**
 * Extension of a BaseAdapter with the requirement to swap items.
 */
public abstract class SwappableAdapter<E> extends BaseAdapter {

    protected boolean dataChanged = false;

    private void setItemAt(final int position, final E selected) {
        final E old = readItem(position);
        setItem(position, selected);
    }

    protected abstract E readItem(int position);

    protected abstract boolean setItem(int position, E old);

    public boolean isDataChanged() {
        return this.dataChanged;
    }

    /**
     * Swaps the positions of A[firstPosition] and A[secondPosition].<br/>
     * Sets {@link #dataChanged} = true.
     *
     * @param firstPosition the first position
     * @param secondPosition the second position
     */
    public void swapItems(final int firstPosition, final int secondPosition) {
        // Any out-of-range position makes the swap a silent no-op and leaves dataChanged
        // untouched.
        if (firstPosition >= 0 && firstPosition < this.getCount() &&
                secondPosition >= 0 && secondPosition < this.getCount()) {
            // The first item is saved before being overwritten; otherwise both positions would end
            // up holding the second item.
            final E old = (E) this.getItem(firstPosition);
            this.setItemAt(firstPosition, (E) this.getItem(secondPosition));
            this.setItemAt(secondPosition, old);
            // This is set even when both positions are equal, and it is never cleared in this
            // class.
            this.dataChanged = true;
        }
    }
}
