/*
 * Mutable holder for one radar toolbar entry: icon and title resource ids, an item id, and the
 * flags isPlusItem, hasDivider and isSelected. Equality, hashing and the text form all cover the
 * six fields.
 */
package app.radar.adapter;

public final class RadarToolbarItem {
    public int iconId;
    public int titleId;
    public int itemId;
    public boolean isPlusItem;
    public boolean hasDivider;
    public boolean isSelected;

    /**
     * Compares every field, so two items that differ only in isSelected are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RadarToolbarItem)) {
            return false;
        }
        RadarToolbarItem other = (RadarToolbarItem) o;
        if (iconId != other.iconId) {
            return false;
        }
        if (titleId != other.titleId) {
            return false;
        }
        if (itemId != other.itemId) {
            return false;
        }
        if (isPlusItem != other.isPlusItem) {
            return false;
        }
        if (hasDivider != other.hasDivider) {
            return false;
        }
        return isSelected == other.isSelected;
    }

    @Override
    public int hashCode() {
        // Folds the six fields in declaration order with multiplier 31, matching equals. The
        // fields are public and mutable, so changing one after the item is stored in a hash set
        // changes its hash.
        return ((((Integer.hashCode(iconId) * 31 + Integer.hashCode(titleId)) * 31 + Integer.hashCode(itemId)) * 31
                + Boolean.hashCode(isPlusItem)) * 31 + Boolean.hashCode(hasDivider)) * 31 + Boolean.hashCode(isSelected);
    }

    @Override
    public String toString() {
        return "PRToolbarItem(iconId=" + iconId + ", titleId=" + titleId + ", itemId=" + itemId + ", isPlusItem="
                + isPlusItem + ", hasDivider=" + hasDivider + ", isSelected=" + isSelected + ")";
    }
}
