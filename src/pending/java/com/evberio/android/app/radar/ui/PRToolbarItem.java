/*
 * Holds the mutable settings of one toolbar entry (icon, title and id resources plus the
 * plus-item, divider and selection flags) with value-based equality, hashing and a readable string
 * form.
 */
package com.evberio.android.app.radar.ui;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

public final class PRToolbarItem {
    public static final int $stable = 8;

    @DrawableRes
    public int iconId;
    @StringRes
    public int titleId;
    @IdRes
    public int itemId;
    public boolean isPlusItem;
    public boolean hasDivider;
    public boolean isSelected;

    /**
     * Two items are equal only when all six fields match; the instanceof check makes a null
     * argument return false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PRToolbarItem)) {
            return false;
        }
        PRToolbarItem item = (PRToolbarItem) o;
        if (iconId != item.iconId) {
            return false;
        }
        if (titleId != item.titleId) {
            return false;
        }
        if (itemId != item.itemId) {
            return false;
        }
        if (isPlusItem != item.isPlusItem) {
            return false;
        }
        if (hasDivider != item.hasDivider) {
            return false;
        }
        return isSelected == item.isSelected;
    }

    /**
     * Folds the six fields with multiply-by-31 in the same order that equals compares them, so
     * equal items hash alike. The fields are public and mutable, so the hash follows any later
     * field change.
     */
    @Override
    public int hashCode() {
        return ((((Integer.hashCode(iconId) * 31 + Integer.hashCode(titleId)) * 31 + Integer.hashCode(itemId)) * 31
                + Boolean.hashCode(isPlusItem)) * 31 + Boolean.hashCode(hasDivider)) * 31 + Boolean.hashCode(isSelected);
    }

    @Override
    public String toString() {
        return "PRToolbarItem(iconId=" + iconId + ", titleId=" + titleId + ", itemId=" + itemId + ", isPlusItem="
                + isPlusItem + ", hasDivider=" + hasDivider + ", isSelected=" + isSelected + ")";
    }
}
