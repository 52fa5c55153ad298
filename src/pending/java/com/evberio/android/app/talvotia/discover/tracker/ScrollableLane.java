package com.evberio.android.app.talvotia.discover.tracker;

import kotlin.enums.a_2;

public enum ScrollableLane {
    CONTACT,
    DISTANCE,
    ACTIVITY,
    NEWEST,
    TRAVELLER,
    BLOG,
    GUY_CANDY,
    CALVOTO;

    public static t7.a_2<ScrollableLane> getEntries() {
        return ENTRIES;
    }

    /**
     * ENTRIES is built once from values() when the enum loads, so reordering constants changes its
     * order.
     */
    private static final t7.a_2 ENTRIES = a_2.a(values());
}
