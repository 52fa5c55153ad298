/*
 * A PRMenuItem that holds an ordered list of items; getSubItems returns a new copy of that list on
 * every call.
 */
package com.evberio.android.app.core.ui.components.prmenubar;

import java.util.ArrayList;
import java.util.List;

class PRSubMenuItem extends PRMenuItem {
    private final List<PRMenuItem> submenuItems = new ArrayList<>();

    public boolean addSubItem(PRMenuItem item) {
        return this.submenuItems.add(item);
    }

    List<PRMenuItem> getSubItems() {
        return new ArrayList<PRMenuItem>(this.submenuItems);
    }
}
