/*
 * A mutable record for one menu entry: resource ids for id, title and text color, an icon,
 * selected and visible flags, a placement (ENTRY_POSITION) and the layout used to inflate its
 * view. The factory methods fill in defaults. withIcon adds the default text color resource, and
 * ofTitle also sets no icon, no icon padding and MENU_LEFT. A layoutResId of -1 lets PRMenuBar
 * choose its default layout.
 */
package com.evberio.android.app.core.ui.components.prmenubar;

import android.graphics.drawable.Drawable;

public class PRMenuItem {
    public final int id;
    /**
     * Not final, because the overflow entry takes the title of the left item picked from its
     * popup.
     */
    public int titleResId;
    /**
     * Changed after creation by PRMenuItemView.setChecked and PRMenuBar.setSelectedSubmenu.
     */
    public boolean selected;
    public Drawable icon;
    /**
     * Read by PRMenuAdapter: hidden items are left out of the count, and their rows stay
     * INVISIBLE.
     */
    public boolean visible = true;
    public ENTRY_POSITION position;
    public final boolean iconPadded;
    public int layoutResId = -1;
    public final int textColorResId;

    /**
     * Used by PRSubMenuItem; the item has no title or icon and is placed MENU_LEFT.
     */
    PRMenuItem() {
        this(-1, -1, false, false, null, ENTRY_POSITION.MENU_LEFT, 2131099736);
    }

    PRMenuItem(int id, int titleResId, boolean selected, boolean iconPadded, Drawable icon, ENTRY_POSITION position, int textColorResId) {
        this.id = id;
        this.titleResId = titleResId;
        this.icon = icon;
        this.selected = selected;
        this.iconPadded = iconPadded;
        this.position = position;
        this.textColorResId = textColorResId;
    }

    public static PRMenuItem ofTitle(int id, int titleResId, boolean selected) {
        return PRMenuItem.withIcon(id, titleResId, selected, false, null, ENTRY_POSITION.MENU_LEFT);
    }

    public static PRMenuItem withIcon(int id, int titleResId, boolean selected, boolean iconPadded, Drawable icon, ENTRY_POSITION position) {
        return PRMenuItem.create(id, titleResId, selected, iconPadded, icon, position, 2131099736);
    }

    public static PRMenuItem create(int id, int titleResId, boolean selected, boolean iconPadded, Drawable icon, ENTRY_POSITION position, int textColorResId) {
        return new PRMenuItem(id, titleResId, selected, iconPadded, icon, position, textColorResId);
    }

    @Override
    public String toString() {
        return "{ id " + this.id + " ENTRY_POSITION  " + this.position + " }";
    }

    public enum ENTRY_POSITION {
        MENU_LEFT,
        MENU_RIGHT,
        SUBMENU_RIGHT
    }

}
