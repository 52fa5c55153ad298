/*
 * Lists the three cruise tabs in display order, each holding a string resource id for its title.
 * getTabTitle and getTitle return that same id, and entries is built once from values() when the
 * enum loads.
 */
package com.evberio.android.app.cruise.tabs;

import kotlin.enums.a_2;

public enum CruiseTabs {
    VISITORS(2132019869),
    VISITED(2132019870),
    LIKES(2132017897);
    
    private static final enums.EnumEntries<CruiseTabs> entries = a_2.a(CruiseTabs.values());
    private final int title;

    private CruiseTabs(int title) {
        this.title = title;
    }

    public static enums.EnumEntries<CruiseTabs> getEntries() {
        return entries;
    }

    public final int getTabTitle() {
        return this.title;
    }

    public final int getTitle() {
        return this.title;
    }
}
