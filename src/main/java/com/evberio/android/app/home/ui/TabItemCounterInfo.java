/*
 * Immutable value holding a tab item's id, its count and a highlight flag. equals, hashCode and
 * toString all use all three fields, so two instances match only when every field matches.
 */
package com.evberio.android.app.home.ui;

public final class TabItemCounterInfo {
    /**
     * itemId has no getter; it is read only by equals, hashCode and toString.
     */
    private final int itemId;
    private final int count;
    private final boolean highlighted;

    public TabItemCounterInfo(int itemId, int count, boolean highlighted) {
        this.itemId = itemId;
        this.count = count;
        this.highlighted = highlighted;
    }

    public final int getCount() {
        return this.count;
    }

    public final boolean isHighlighted() {
        return this.highlighted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof TabItemCounterInfo)) {
            return false;
        } else {
            TabItemCounterInfo other = (TabItemCounterInfo)o;
            if (this.itemId != other.itemId) {
                return false;
            } else if (this.count != other.count) {
                return false;
            } else {
                return this.highlighted == other.highlighted;
            }
        }
    }

    @Override
    public int hashCode() {
        // Example: itemId 1, count 2, not highlighted gives (1*31+2)*31+1237 = 1023+1237 = 2260,
        // because Boolean.hashCode(false) is 1237.
        return (Integer.hashCode(this.itemId) * 31 + Integer.hashCode(this.count)) * 31 + Boolean.hashCode(this.highlighted);
    }

    @Override
    public String toString() {
        // The flag is printed under the label isRed.
        return "TabItemCounterInfo(itemId=" + this.itemId + ", count=" + this.count + ", isRed=" + this.highlighted + ")";
    }
}
