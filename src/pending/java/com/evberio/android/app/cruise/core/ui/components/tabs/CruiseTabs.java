/*
 * Lists the three cruise tabs in display order (visitors, visited, likes), each with a string
 * resource id for its header. getTabTitle and getTitle both return that id.
 */
package com.evberio.android.app.cruise.core.ui.components.tabs;

import com.evberio.android.app.R;

import kotlin.enums.a_2;

public enum CruiseTabs {
    VISITORS(R.string.cruise_visitors_header),
    VISITED(R.string.cruise_visited_header),
    LIKES(R.string.cruise_likes_header);

    private static final t7.a_2 $ENTRIES = a_2.a(values());
    private final int title;

    CruiseTabs(int title) {
        this.title = title;
    }

    public static t7.a_2<CruiseTabs> getEntries() {
        return $ENTRIES;
    }

    public final int getTabTitle() {
        return this.title;
    }

    public final int getTitle() {
        return this.title;
    }
}
