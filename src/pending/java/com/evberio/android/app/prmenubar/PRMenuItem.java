/*
 * Mutable record for one bar entry: id, count, icon, selection, style, divider flag, anchor
 * position and a label value that the bar uses as a tint colour list. Every factory goes through
 * the package-private constructor, and createItem fills in the default label.
 */
package com.evberio.android.app.prmenubar;

import android.graphics.drawable.Drawable;

public class PRMenuItem {

    public enum ENTRY_POSITION {
        MENU_LEFT,
        MENU_RIGHT,
        SUBMENU_RIGHT
    }

    public final int id;
    public Drawable icon;
    public int count;
    public boolean selected;
    /**
     * -1 means "no style"; the bar replaces it with its default and writes that back here.
     */
    public int styleRes = -1;
    public boolean enabled = true;
    public final boolean divider;
    public ENTRY_POSITION position;
    public final int labelRes;

    /**
     * Defaults: id -1, count -1, left-anchored, no icon.
     */
    PRMenuItem() {
        this(-1, -1, false, false, null, ENTRY_POSITION.MENU_LEFT, 2131099743);
    }

    PRMenuItem(int id, int count, boolean selected, boolean divider, Drawable icon, ENTRY_POSITION position, int labelRes) {
        this.id = id;
        this.count = count;
        this.icon = icon;
        this.selected = selected;
        this.divider = divider;
        this.position = position;
        this.labelRes = labelRes;
    }

    public static PRMenuItem createLeftItem(int id, int count, boolean selected) {
        return createItem(id, count, selected, false, null, ENTRY_POSITION.MENU_LEFT);
    }

    public static PRMenuItem createItem(int id, int count, boolean selected, boolean divider, Drawable icon, ENTRY_POSITION position) {
        return createItemWithLabel(id, count, selected, divider, icon, position, 2131099743);
    }

    public static PRMenuItem createItemWithLabel(int id, int count, boolean selected, boolean divider, Drawable icon, ENTRY_POSITION position, int labelRes) {
        return new PRMenuItem(id, count, selected, divider, icon, position, labelRes);
    }

    @Override
    public String toString() {
        return "{ id " + id + " ENTRY_POSITION  " + position + " }";
    }
}
